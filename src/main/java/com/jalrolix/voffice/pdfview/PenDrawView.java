/*
 * Freehand drawing view: touches build a smoothed red Path, and each finished stroke is committed
 * into an off-screen bitmap that draw paints first. onSizeChanged must run before draw or touchUp,
 * since it creates the bitmap and its canvas.
 */
package com.jalrolix.voffice.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class PenDrawView extends View {

	Canvas canvas;
	Bitmap bitmap;

	Path path;
	/**
	 * Static, so constructing another PenDrawView replaces these paints for all instances.
	 */
	static Paint bitmapPaint, strokePaint;
	private float lastX, lastY;
	/**
	 * Minimum movement, in pixels on either axis, before a move extends the path.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	
	public PenDrawView(Context context) {
		super(context);
		
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(Color.RED);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(20);
		
		path = new Path();
		bitmapPaint = new Paint();
		bitmapPaint.setColor(Color.RED);
	}

	private void touchUp() {
		path.lineTo(lastX, lastY);
		// The stroke is painted into the bitmap, then the path is reset, so draw shows it from the
		// bitmap from then on.
		canvas.drawPath(path, strokePaint);
		path.reset();
	}

	private void touchDown(float x, float y) {
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void touchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves to the midpoint of the last and new points, with the last point as control.
			// For example, last (0,0) and touch (10,4): dx 10 reaches 4, so a quad to (5,2) is
			// added.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(path, strokePaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			break;
		// Other actions, such as cancel, are consumed without a redraw.
		default:
			return true;
		}
		invalidate();
		return true;
	}
}
