/*
 * Stacks the adapter's pages vertically, each the view's full size, with page p at top p × height,
 * and shows a page by scrolling the view's content instead of moving children. populate() keeps
 * items for the current page and one page on each side, destroying the rest. setCurrentItem
 * repopulates and starts the Scroller, and computeScroll then advances it frame by frame. mItems
 * maps each live position to the adapter's key object, which onLayout matches to children through
 * isViewFromObject.
 */
package com.lormevel.qt.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked top to bottom, each the pager's size. Only the current page and its neighbours
 * exist; setCurrentItem slides to a page with mScroller.
 */
public class VerticalViewPager extends ViewGroup {

	private static final int SCROLL_DURATION = 600;

	private Scroller mScroller;
	private PagerAdapter mAdapter;
	private int mCurItem;
	private final SparseArray<Object> mItems = new SparseArray<Object>();

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * The old adapter destroys every object it created before the new one takes over, and the view
	 * resets to page 0 at scroll 0.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			for (int i = 0; i < mItems.size(); i++) {
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
			}
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScroller.abortAnimation();
		scrollTo(0, 0);
		populate();
	}

	public void setCurrentItem(int item) {
		if (mAdapter == null) {
			return;
		}
		// Clamps into range, e.g. item 7 with 5 pages becomes 4; with no pages the result is 0.
		mCurItem = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		populate();
		int startY = getScrollY();
		// Scrolls from the current offset, which may be mid-animation, e.g. scrollY 0, height 800,
		// item 2 gives dy 1600.
		mScroller.startScroll(0, startY, 0, mCurItem * getHeight() - startY, SCROLL_DURATION);
		invalidate();
	}

	private void populate() {
		if (mAdapter == null) {
			requestLayout();
			return;
		}
		int first = Math.max(0, mCurItem - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
		// Walks backwards because removeAt shifts the indexes of later entries.
		for (int i = mItems.size() - 1; i >= 0; i--) {
			int position = mItems.keyAt(i);
			if (position < first || position > last) {
				mAdapter.destroyItem(this, position, mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++) {
			if (mItems.indexOfKey(position) < 0) {
				Object object = mAdapter.instantiateItem(this, position);
				// A null key is not stored, so the next populate asks for that position again.
				if (object != null) {
					mItems.put(position, object);
				}
			}
		}
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mScroller.abortAnimation();
		// Page tops are multiples of the height, so a resize jumps straight to the current page at
		// the new height.
		scrollTo(0, mCurItem * h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			for (int j = 0; j < mItems.size(); j++) {
				// A child is placed only if it matches a live item; one matching none is not laid
				// out.
				if (mAdapter.isViewFromObject(child, mItems.valueAt(j))) {
					int top = mItems.keyAt(j) * height;
					child.layout(0, top, r - l, top + height);
				}
			}
		}
	}
}
