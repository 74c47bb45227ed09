/*
 * Wraps an activity's window content in this FrameLayout and lets a ViewDragHelper slide that
 * content right from the left edge. Touch events pass through onInterceptTouchEvent and
 * onTouchEvent into the helper. Its callback clamps the drag, records mScrollPercent and finishes
 * the activity once the content is fully off screen, while computeScroll drives the settle
 * animation frame by frame. drawChild reads the same percent to fade a scrim over the uncovered
 * strip. attachToActivity must run first, because mContentView and mActivity stay null until then.
 */
package com.lormevel.qt.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets a drag from the left edge slide it away; a drag past a
 * third of the width, or a fling to the right, finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	/**
	 * Release point, as a fraction of the width, past which the content settles off screen instead
	 * of back; for a 1080px view that is 324px.
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private final ViewDragHelper mDragHelper;
	private Activity mActivity;
	private View mContentView;
	private boolean mEnable = true;
	/**
	 * Content offset over its width: 0 at rest and 1 when fully slid away. It is written on every
	 * position change and read by drawChild and onViewReleased.
	 */
	private float mScrollPercent;
	private int mScrimColor = 0x99000000;

	public SwipeBackLayout(Context context) {
		super(context);
		mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
		mDragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mDragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setScrimColor(int color) {
		mScrimColor = color;
		invalidate();
	}

	/** Moves the window's content into this layout, which takes its place in the decor. */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		int background = a.getResourceId(0, 0);
		a.recycle();
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child holds the whole window content; it is moved under this layout,
		// and this layout takes its place in the decor.
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		decorChild.setBackgroundResource(background);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		// Slides the content to x = width, where onViewPositionChanged sees a percent of 1 and
		// finishes the activity.
		mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mEnable && mContentView != null && mDragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable || mContentView == null) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == mContentView && mScrollPercent > 0) {
			// Only the alpha byte fades: 0x99 (153) at a percent of 0.5 gives 76, and it reaches 0
			// at a full slide.
			int alpha = (int) ((mScrimColor >>> 24) * (1 - mScrollPercent));
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor(alpha << 24 | (mScrimColor & 0xffffff));
		}
		return ret;
	}

	private class ViewDragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View view, int pointerId) {
			return view == mContentView && mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return child.getWidth();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the left edge within 0..width, so a left of -20 becomes 0 and the content
			// never moves left of rest.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mScrollPercent = (float) left / changedView.getWidth();
			invalidate();
			if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
				mActivity.finish();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Any rightward fling, or a drop past SCROLL_THRESHOLD, settles at x = width;
			// otherwise the content goes back to 0. A slow release at 200px of 1080 (about 0.19)
			// returns.
			int left = xvel > 0 || mScrollPercent > SCROLL_THRESHOLD ? releasedChild.getWidth() : 0;
			mDragHelper.settleCapturedViewAt(left, 0);
			invalidate();
		}
	}
}
