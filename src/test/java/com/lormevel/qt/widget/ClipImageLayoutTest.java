package com.lormevel.qt.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The avatar crop: the square under the frame, with the image kept over all of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

	@Test
	public void clipIsTheFramedSquareAndTheImageCannotLeaveTheFrame() {
		// A wide image, red on its left half and blue on its right half.
		Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 100, 100);
		canvas.drawColor(Color.RED);
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication(), null);
		layout.setImage(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), picture));
		layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 500);

		// The frame is the width less 20 dp on each side, and the image is centred under it.
		Bitmap clip = layout.clip();
		assertEquals(260, clip.getWidth());
		assertEquals(260, clip.getHeight());
		assertEquals(Color.RED, clip.getPixel(10, 130));
		assertEquals(Color.BLUE, clip.getPixel(250, 130));

		// Dragged far to the right, the image stops with its left edge on the frame's.
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 250, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 1000, 250, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1000, 250, 0));
		clip = layout.clip();
		assertEquals(260, clip.getWidth());
		assertEquals(Color.RED, clip.getPixel(0, 130));
		assertEquals(Color.RED, clip.getPixel(250, 130));
	}
}
