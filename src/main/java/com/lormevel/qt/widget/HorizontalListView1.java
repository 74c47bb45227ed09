/*
 * An AdapterView that places its children itself instead of scrolling content. firstPosition and
 * firstLeft say where the row starts. Every drag, fling step or data change ends in onLayout,
 * which moves firstLeft and calls fill to add, drop and re-place children. Drags from the
 * GestureDetector add to pendingScroll. A fling runs the Scroller: each layout adds the distance
 * covered since lastFlingX and posts another layout until the scroller finishes. Removed children
 * are pooled per view type in recycled and offered back to the adapter's getView.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list that lays its items out in a row and scrolls sideways by drag and fling. Only the items in
 * view are children; those scrolled out go back to the adapter as convert views. A tap on an item
 * calls the OnItemClickListener with the item's adapter position.
 */
public class HorizontalListView1 extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** Adapter position of the first child, and that child's left edge. */
	private int firstPosition;
	private int firstLeft;
	/**
	 * Pixels to scroll at the next onLayout; a positive value moves the content left.
	 */
	private int pendingScroll;
	/**
	 * The scroller's x at the previous layout, so each layout applies only the new distance.
	 */
	private int lastFlingX;
	private boolean dataChanged;
	private final SparseArray<LinkedList<View>> recycled = new SparseArray<LinkedList<View>>();
	private final Scroller scroller;
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Makes the next onLayout recycle every child and rebuild from firstPosition.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set also rewinds to the first item.
			firstPosition = 0;
			firstLeft = 0;
			onChanged();
		}
	};

	public HorizontalListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling, so a touch catches the row.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// For a mostly sideways drag, parents are asked not to take the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current one, so dragging the finger left
				// gives a positive value and moves the content left.
				scrollBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingX = 0;
				// Negates the velocity so the scroller's x grows as the content should move left,
				// matching pendingScroll. The range is unbounded; fill stops the scroller at
				// either end.
				scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children sit in order from firstPosition, so child i is adapter position
					// firstPosition + i.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Pooled views from the previous adapter are discarded.
		recycled.clear();
		removeAllViewsInLayout();
		firstPosition = 0;
		firstLeft = 0;
		scroller.forceFinished(true);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// The next layout puts position at the left edge, or resets to 0 if it is past the end.
		firstPosition = position;
		firstLeft = 0;
		dataChanged = true;
		requestLayout();
	}

	private void scrollBy(int dx) {
		pendingScroll += dx;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first; the result is true if either they or the gestures handled
		// it.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestures.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height, the first item is measured with unbounded height. Its height is
		// used, capped under AT_MOST, e.g. a 500 cap and a 120 item give 120. The probe view then
		// goes to the pool.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
			View first = adapter.getView(0, recycledView(0), this);
			measureItem(first, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			recycle(0, first);
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
					? Math.min(height, first.getMeasuredHeight()) : first.getMeasuredHeight();
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// On a data change or resize, every child is recycled; a firstPosition past the new count
		// goes back to the start.
		if (dataChanged || changed) {
			dataChanged = false;
			while (getChildCount() > 0) {
				recycleChild(getChildCount() - 1);
			}
			if (firstPosition >= adapter.getCount()) {
				firstPosition = 0;
				firstLeft = 0;
			}
		}
		if (scroller.computeScrollOffset()) {
			// For example, a scroller now at 300 that was at 250 adds 50 pixels.
			pendingScroll += scroller.getCurrX() - lastFlingX;
			lastFlingX = scroller.getCurrX();
		}
		firstLeft -= pendingScroll;
		pendingScroll = 0;
		fill(getWidth());
		int x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Posting a new layout keeps the fling moving until the scroller reports it is done.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Brings the children in line with firstPosition and firstLeft, and keeps the row on screen. */
	private void fill(int width) {
		dropLeft();
		// fillLeft runs first, so right is the right edge of all children starting at the
		// corrected firstLeft.
		int right = fillLeft() + childrenWidth();
		// Adds items on the right while there is room, dropping any that have left on the left.
		while (right < width && firstPosition + getChildCount() < adapter.getCount()) {
			right += addItem(firstPosition + getChildCount(), -1).getMeasuredWidth();
			dropLeft();
		}
		// If the row ends short of the right edge but content lies off to the left, it shifts
		// right until the last item is flush. For example, width 1000, right 900 and firstLeft
		// −200 give firstLeft −100. The fling stops.
		if (right < width && (firstLeft < 0 || firstPosition > 0)) {
			firstLeft += width - right;
			scroller.forceFinished(true);
			fillLeft();
		}
		int x = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			// Children that start at or past the right edge are recycled.
			if (x >= width) {
				while (getChildCount() > i) {
					recycleChild(i);
				}
				break;
			}
			x += getChildAt(i).getMeasuredWidth();
		}
	}

	private void dropLeft() {
		// A first child whose right edge is at or left of 0 is off screen; firstLeft moves to the
		// next child's left edge.
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= 0) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			recycleChild(0);
			firstPosition++;
		}
	}

	/** Adds items on the left while there is room, and never lets the first item leave the left edge. */
	private int fillLeft() {
		while (firstLeft > 0 && firstPosition > 0) {
			firstPosition--;
			// Each new item goes in at index 0, and firstLeft moves left by its width.
			firstLeft -= addItem(firstPosition, 0).getMeasuredWidth();
		}
		// The first item is held at the left edge, and a fling pushing past it is stopped.
		if (firstPosition == 0 && firstLeft > 0) {
			firstLeft = 0;
			scroller.forceFinished(true);
		}
		return firstLeft;
	}

	private int childrenWidth() {
		int sum = 0;
		for (int i = 0; i < getChildCount(); i++) {
			sum += getChildAt(i).getMeasuredWidth();
		}
		return sum;
	}

	private View addItem(int position, int index) {
		View child = adapter.getView(position, recycledView(position), this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// Without layout params an item is as wide as its content and as high as the row.
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without requesting another layout while this one runs.
		addViewInLayout(child, index, lp, true);
		measureItem(child, getWidth(), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private void measureItem(View child, int maxWidth, int heightSpec) {
		LayoutParams lp = child.getLayoutParams();
		// A positive fixed width is used exactly; any other width is measured up to maxWidth.
		int widthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		child.measure(widthSpec, lp == null ? heightSpec : getChildMeasureSpec(heightSpec, 0, lp.height));
	}

	private View recycledView(int position) {
		LinkedList<View> views = recycled.get(adapter.getItemViewType(position));
		// poll takes the view out of the pool, so no view is handed out twice.
		return views == null ? null : views.poll();
	}

	private void recycle(int position, View view) {
		int type = adapter.getItemViewType(position);
		// Negative view types, such as IGNORE_ITEM_VIEW_TYPE, are never pooled.
		if (type < 0) {
			return;
		}
		LinkedList<View> views = recycled.get(type);
		if (views == null) {
			views = new LinkedList<View>();
			recycled.put(type, views);
		}
		views.add(view);
	}

	private void recycleChild(int index) {
		View child = getChildAt(index);
		removeViewInLayout(child);
		// After a data change there may be fewer items than children, and positions past the count
		// are not pooled.
		if (firstPosition + index < adapter.getCount()) {
			recycle(firstPosition + index, child);
		}
	}
}
