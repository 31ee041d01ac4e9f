/*
 * Draws its drawable through an image matrix that updateMatrix rebuilds from three values: zoom,
 * set by pinching through the ScaleGestureDetector, and panX/panY, moved by one-finger drags. Each
 * rebuild fits the image centred in the view, scales it about the view centre and clamps the pan
 * to the image's overflow, so a new drawable or a size change only needs another rebuild.
 */
package com.jalrolix.voffice.lib.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The app's copy of MikeOrtiz's TouchImageView: an image fitted in the view that pinches to zoom
 * (1x to 4x) and pans with one finger while zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private float lastX;
    /**
     * Last position of the tracking finger; each move event's pan delta is measured from it.
     */
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public boolean isZoomed() {
        return zoom > 1f;
    }

    public void resetZoom() {
        setZoom(1f);
    }

    /**
     * Clamps to the range 1 to 4: 0.5 becomes 1 and 6 becomes 4. Dropping back to 1 also clears
     * the pan, so the image returns to centre.
     */
    public void setZoom(float scale) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        if (zoom == 1f) {
            panX = 0;
            panY = 0;
        }
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed and centred.
        zoom = 1f;
        panX = 0;
        panY = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds once the view has a size; before that, updateMatrix returns early.
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only while zoomed and not mid-pinch, so finger moves during a scale gesture
                // do not also shift the image.
                if (isZoomed() && !scaleDetector.isInProgress()) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking moves to the other (index 1 if index 0
                // left, else 0), so the next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        matrix.setRectToRect(source, view, Matrix.ScaleToFit.CENTER);
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        // Panning stops where the image's edge meets the view's edge.
        RectF shown = new RectF(source);
        matrix.mapRect(shown);
        // Half the overflow on each side: in a 1000 px wide view with the image fitted to 1000 px,
        // zoom 2 shows 2000 px, so panX stays within -500 to 500.
        float maxX = Math.max(0, (shown.width() - getWidth()) / 2);
        float maxY = Math.max(0, (shown.height() - getHeight()) / 2);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        matrix.postTranslate(panX, panY);
        setImageMatrix(matrix);
    }
}
