/*
 * Holds one ImageView drawn through a matrix, and draws a shade around a centred square frame with
 * a white border on top. onLayout sizes the frame. On the first layout after setImage, or after a
 * size change, it scales the image to cover the frame and centres it. Touch input edits the same
 * matrix: the ScaleGestureDetector zooms around the fingers' focus, and moves of the fingers'
 * average point pan. Every touch change passes through applyMatrix before the view sees it.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The avatar clipper: an image that the user zooms with two fingers and moves with one under a
 * square frame as wide as the view less a margin on each side. The image always covers the frame,
 * and clip() returns the part inside it.
 */
public class ClipImageLayout extends FrameLayout {
	private final ImageView imageView;
	private final Matrix matrix = new Matrix();
	private final Paint shade = new Paint();
	private final Paint border = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private final int margin;
	private final RectF frame = new RectF();
	private boolean placed;
	private float lastX, lastY;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The frame's margin on each side is 20dp, converted to pixels for this screen.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shade.setColor(0xaa000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Caps the zoom so the scale never passes four times the cover scale, e.g. cover
				// 0.5 and current 1.8 cap the factor at 2/1.8 ≈ 1.11.
				float scale = Math.min(detector.getScaleFactor(), 4 * coverScale() / currentScale());
				matrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setImage(Drawable drawable) {
		imageView.setImageDrawable(drawable);
		// Clearing placed makes the next onLayout fit the new image even when the size has not
		// changed.
		placed = false;
		requestLayout();
	}

	/** The part of the image inside the frame, as a square bitmap of the frame's size. */
	public Bitmap clip() {
		// Renders the image view at the layout's size, then cuts out the frame. Both sides use
		// frame.width() because the frame is square. The view must be laid out with a nonzero
		// size, as createBitmap rejects zero sizes.
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		imageView.draw(new Canvas(whole));
		return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.width());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// For example, width 1080 with a 60px margin gives side 960 and a frame top of (height −
		// 960) / 2.
		float side = getWidth() - 2 * margin;
		frame.set(margin, (getHeight() - side) / 2, margin + side, (getHeight() + side) / 2);
		// The side > 0 check skips fitting in a view narrower than both margins.
		if ((changed || !placed) && hasImage() && side > 0) {
			Drawable d = imageView.getDrawable();
			float scale = coverScale();
			matrix.setScale(scale, scale);
			matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2,
					frame.centerY() - d.getIntrinsicHeight() * scale / 2);
			imageView.setImageMatrix(matrix);
			placed = true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), frame.top, shade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
		canvas.drawRect(frame, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!hasImage()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		// Averages all pointers, so a finger going down or up moves the average without jumping
		// the image: lastX and lastY are reset on every event that is not a move.
		float x = 0, y = 0;
		int n = event.getPointerCount();
		for (int i = 0; i < n; i++) {
			x += event.getX(i) / n;
			y += event.getY(i) / n;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			matrix.postTranslate(x - lastX, y - lastY);
			applyMatrix();
		}
		// The lifted finger still counts in this event, so it is taken out of the average. For
		// example, pointers at x 100 and 300 average 200; lifting the second gives (200·2 − 300)/1
		// = 100.
		if (action == MotionEvent.ACTION_POINTER_UP) {
			int up = event.getActionIndex();
			x = (x * n - event.getX(up)) / (n - 1);
			y = (y * n - event.getY(up)) / (n - 1);
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private boolean hasImage() {
		Drawable d = imageView.getDrawable();
		return d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0;
	}

	/** The scale at which the image just covers the frame. */
	private float coverScale() {
		Drawable d = imageView.getDrawable();
		return Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// The matrix only scales uniformly and translates, so MSCALE_X is the zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the image at least as large as the frame and over all of it, then shows it. */
	private void applyMatrix() {
		float cover = coverScale();
		// A scale below cover is raised around the frame centre.
		if (currentScale() < cover) {
			float scale = cover / currentScale();
			matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
		}
		Drawable d = imageView.getDrawable();
		RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(image);
		// Once the scale is at least cover, the mapped image is at least as large as the frame, so
		// at most one edge per axis can fall inside it. That edge is pulled back to the frame.
		float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
		float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}
}
