/*
 * Scratch-card view: a TextView whose text is hidden under an opaque cover bitmap that the user
 * wipes away with a finger. Callers must call setView, setWidget and setMyHeight before init,
 * because init allocates the cover at widget by height and the worker thread reports to the
 * listener. Touch moves erase strokes into the cover and post a numbered message to a background
 * Looper thread. That thread counts fully transparent pixels, and past 35 percent it calls the
 * listener and stops drawing the cover. againLotter restores the cover for a new round.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.ui.GuaGuaLe;

public class MyView extends TextView {
	private Bitmap mBitmap;
	private float x;
	private float y;
	private float ox;
	private float oy;
	private Path mPath;
	private Paint mPaint;
	/**
	 * The cover bitmap is shared between the UI thread, which erases into it, and the worker
	 * thread, which reads its pixels under a lock on the bitmap.
	 */
	int color = 0XFFD6D6D6;
	private Canvas tempCanvas;
	private int widget;
	private boolean isComplete = false;
	private GuaGuaLe mActivity;
	private OnComplete listener;
	private int height;
	Handler mHandler;
	MyThread mThread;
	int messageCount;
	int pixels[];

	/**
	 * Resets the round: the counter and completion flag are cleared and the cover image is drawn
	 * over the whole area. The text is then replaced and the listener is told to hide its button.
	 */
	public void againLotter(String str) {
		messageCount = 0;
		isComplete = false;
		tempCanvas.drawRoundRect(new RectF(0, 0, widget, height), 30, 30,
				mPaint);
		tempCanvas.drawBitmap(
				BitmapFactory.decodeResource(this.getResources(),
						R.drawable.gua_area), null,
				new RectF(0, 0, widget, height), null);
		this.setText(Html.fromHtml(str));
		listener.hideButton();
	}

	public MyView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
	}

	public void setView(GuaGuaLe guagua) {
		try {
			mActivity = guagua;
			listener = mActivity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setWidget(int mywidget) {
		widget = mywidget;
	}

	public void setMyHeight(int height) {
		this.height = height;
	}

	public void init(AttributeSet attrSet) {
		mPath = new Path();
		mPaint = new Paint();
		mPaint.setColor(0XFFFF0000);
		// Alpha 0 with DST_IN keeps the destination multiplied by zero alpha, so every stroke
		// turns the covered pixels fully transparent, i.e. value 0.
		mPaint.setAlpha(0);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(50);
		mBitmap = Bitmap
				.createBitmap(widget, height, Bitmap.Config.ARGB_8888);
		tempCanvas = new Canvas();
		tempCanvas.setBitmap(mBitmap);
		againLotter("亲~就差一点点！别气馁！洗洗手再来！");
		// Stops any worker from an earlier init before starting a new one.
		quitThread();
		mThread = new MyThread();
		mThread.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the worker after a detach and reattach, but only once init has created the
		// bitmap.
		if (mBitmap != null && mThread == null) {
			mThread = new MyThread();
			mThread.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		quitThread();
		super.onDetachedFromWindow();
	}

	private void quitThread() {
		if (mHandler != null) {
			mHandler.getLooper().quit();
		}
		mThread = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isComplete) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDown(event);
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(event);
				break;

		}
		// Always consuming the event keeps the MOVE events coming after DOWN.
		return true;
	}

	private void touchMove(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		// Curves to the current point with the previous point's midpoint as control; e.g. ox 10
		// and x 30 give control x 20.
		mPath.quadTo((x + ox) / 2, (y + oy) / 2, x, y);
		tempCanvas.drawPath(mPath, mPaint);
		ox = x;
		oy = y;
		invalidate();
		computeScale();
	}

	private void touchDown(MotionEvent event) {
		x = event.getX();
		y = event.getY();
		ox = x;
		oy = y;
		mPath.reset();
		mPath.moveTo(ox, oy);

	}

	// Posts a numbered message; only the latest one triggers the scratched-area check
	private void computeScale() {
		// mHandler is assigned inside the worker's run, so the worker started by init must already
		// be running.
		Message mMessage = mHandler.obtainMessage(0);
		mMessage.obj = ++messageCount;
		mHandler.sendMessage(mMessage);
	}

	class MyThread extends Thread {
		public MyThread() {
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					// A message counts only if it is the latest one; older queued checks are
					// skipped, so at most one scan runs per burst of moves.
					if (((Integer) msg.obj) == messageCount) {
						synchronized (mBitmap) {
							if (pixels == null) {
								pixels = new int[mBitmap.getWidth()
										* mBitmap.getHeight()];
							}
							mBitmap.getPixels(pixels, 0, widget, 0, 0, widget,
									height);
						}
						int sum = pixels.length;
						int num = 0;
						for (int i = 0; i < sum; i++) {
							if (pixels[i] == 0) {
								num++;
							}
						}
						// Completes once more than 35 percent of pixels are cleared; e.g. a
						// 400×200 cover needs over 28000 zero pixels.
						if ((((double) num / sum) * 100) > 35) {
							listener.complete();
							isComplete = true;
							// Runs on the worker thread, so a redraw is posted rather than
							// invalidated directly; onDraw then skips the cover.
							postInvalidate();
						}
					}
				}
			};
			Looper.loop();
		}
	}

	/**
	 * complete is called from the worker thread; hideButton is called on every againLotter.
	 */
	public interface OnComplete {
		public void complete();

		public void hideButton();
	}

}
