/*
 * A Universal Image Loader displayer that wraps each loaded bitmap in a CircleDrawable. The
 * drawable paints a circle through a clamped BitmapShader. Whenever its bounds change, it
 * recomputes the radius and a shader matrix that scales the bitmap's shorter side to the circle's
 * diameter and centres it. The circle then cuts off the overflow of the longer side.
 */
package com.lormevel.qt.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image as a circle: the centre square of the bitmap, scaled to the smaller side of
 * the view.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new CircleDrawable(bitmap));
	}

	static class CircleDrawable extends Drawable {
		private final Bitmap bitmap;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final BitmapShader shader;
		private float radius;

		CircleDrawable(Bitmap bitmap) {
			this.bitmap = bitmap;
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			// Half the shorter side, so the circle also fits non-square bounds.
			radius = Math.min(bounds.width(), bounds.height()) / 2f;
			// For example, bounds of 100×80 and a 400×200 bitmap give radius 40 and scale 80/200 =
			// 0.4. The bitmap is drawn at 160×80, centred, and its ends fall outside the circle.
			float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(bounds.exactCenterX() - bitmap.getWidth() * scale / 2,
					bounds.exactCenterY() - bitmap.getHeight() * scale / 2);
			shader.setLocalMatrix(matrix);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			// Reports a square the size of the bitmap's shorter side, the part the circle can
			// show.
			return Math.min(bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public int getIntrinsicHeight() {
			return getIntrinsicWidth();
		}

		@Override
		public int getOpacity() {
			// Translucent because everything outside the circle is left unpainted.
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
