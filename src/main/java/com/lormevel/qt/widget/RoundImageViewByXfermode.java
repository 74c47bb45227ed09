package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image inside a circle: a circle is drawn into a layer, and the image,
 * in a second layer, is laid over it with SRC_IN, which keeps it only where the circle is.
 */
public class RoundImageViewByXfermode extends ImageView {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint imagePaint = new Paint();

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
		canvas.saveLayer(0, 0, getWidth(), getHeight(), imagePaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.restoreToCount(layer);
	}
}
