/*
 * Draws a Gallery's children with an effect that grows with their distance from the centre, up to
 * the action distance. effectAmount turns each child's position into a signed amount from -1 to 1.
 * getChildStaticTransformation uses that amount to set the child's alpha, Y-axis turn and scale,
 * and drawChild uses it again to draw the child through a desaturating layer. The setters only
 * store values, and the new values apply when the children are next drawn.
 */
package com.jalrolix.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * The app's copy of David Schreiber's FancyCoverFlow: a Gallery whose items fade, lose colour,
 * shrink and turn the further they are from the centre. The effect reaches its full amount at the
 * action distance from the centre (Integer.MAX_VALUE: half the flow's width plus half the item's).
 */
public class FancyCoverFlow extends Gallery {

    /**
     * Sentinel value: while actionDistance equals it, effectAmount works out the distance from the
     * widths rather than using it as pixels, so a real distance of this size cannot be set.
     */
    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    /**
     * Alpha at full effect: 0.3 draws an item at or beyond the action distance at 30% opacity.
     */
    private float unselectedAlpha = 0.3f;
    /**
     * The default of 1 means no colour loss, so drawChild takes its plain path until this is
     * lowered.
     */
    private float unselectedSaturation = 1f;
    private float unselectedScale = 0.75f;
    private float scaleDownGravity = 0.5f;
    /**
     * Degrees of Y-axis turn at full effect; 0 skips the camera step entirely.
     */
    private int maxRotation = 75;
    private int actionDistance = ACTION_DISTANCE_AUTO;
    /**
     * These three objects are reused for every child on every draw, so they must stay on the UI
     * thread; camera.save and camera.restore return the camera to its prior state after each use.
     */
    private final Camera camera = new Camera();
    private final Paint saturationPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, Gallery never calls getChildStaticTransformation, and only the saturation
        // effect would show.
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /** 0 shrinks items towards their top, 1 towards their bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /** -1 .. 1: how far the child is from the centre, relative to the action distance. */
    private float effectAmount(View child) {
        // Example of the automatic distance: a flow 1000 px wide with a child 200 px wide gives a
        // distance of 600 px.
        float distance = actionDistance == ACTION_DISTANCE_AUTO
                ? (getWidth() + child.getWidth()) / 2f : actionDistance;
        // A zero or negative set distance would divide by zero or flip the sign, so such a child
        // gets no effect at all.
        if (distance <= 0) {
            return 0;
        }
        // Positive left of centre, negative right: in the 1000/200 case, a child whose centre is
        // at x=800 gets (500-800)/600 = -0.5.
        float offset = (getWidth() / 2f - (child.getLeft() + child.getWidth() / 2f)) / distance;
        // Clamped, so items past the action distance get the full effect and no more.
        return Math.max(-1f, Math.min(1f, offset));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effectAmount(child);
        float amount = Math.abs(effect);
        // The framework passes t in, so clear() drops any earlier alpha or matrix before the new
        // values are set.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        // Example: amount 0.5 with unselectedAlpha 0.3 gives 1 - 0.7*0.5 = 0.65.
        t.setAlpha(1f - (1f - unselectedAlpha) * amount);
        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        if (maxRotation != 0) {
            camera.save();
            // Turns by -effect * maxRotation degrees: effect 0.5 with the default 75 gives -37.5.
            camera.rotateY(-effect * maxRotation);
            camera.getMatrix(matrix);
            camera.restore();
            // The camera turns about the child's top-left corner, so the pre- and
            // post-translations move that pivot to the child's centre.
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        // At full effect with the default 0.75, the child is drawn at 75% size; at the centre,
        // zoom is 1.
        float zoom = 1f - (1f - unselectedScale) * amount;
        // The scale pivot is horizontally centred, and vertically it sits at scaleDownGravity of
        // the height.
        matrix.postScale(zoom, zoom, width / 2f, height * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(effectAmount(child));
        // At full saturation, either because unselectedSaturation is 1 or because the child is
        // centred, the child is drawn without the cost of an offscreen layer.
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        // A new filter is built for each drawn child, so it carries this child's own saturation.
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // The child is drawn into an offscreen layer whose paint carries the filter, and
        // restoreToCount composites it back desaturated.
        int saved = canvas.saveLayer(null, saturationPaint);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return more;
    }

    /**
     * Lets callers write FancyCoverFlow.LayoutParams; it adds nothing to Gallery's.
     */
    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
