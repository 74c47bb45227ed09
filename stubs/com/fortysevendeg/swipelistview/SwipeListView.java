// Stands in for the SwipeListView library: a ListView whose rows open by a swipe to the left.
// A row is a ViewGroup whose first child is its back view and whose last child, drawn over it, is
// its front view; an opened row keeps offsetLeft pixels of its front in view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

public class SwipeListView extends ListView {

	private static final int NONE = 0;
	private static final int SWIPE = 1;
	private static final int SCROLL = 2;

	private final Set<Integer> opened = new HashSet<Integer>();
	private final int touchSlop;
	private SwipeListViewListener listener;
	private float offsetLeft;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private int gesture = NONE;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		opened.clear();
		applyOffsets();
	}

	/**
	 * The row closes at once here, with no animation, unlike the library's closeAnimate, which
	 * slides the front view back.
	 */
	public void closeAnimate(int position) {
		opened.remove(position);
		applyOffsets();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		applyOffsets();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = rowAt(ev);
			gesture = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (gesture == NONE && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(dy)) {
				gesture = SWIPE;
				cancelChildren(ev);
			} else if (gesture == NONE && Math.abs(dy) > touchSlop) {
				gesture = SCROLL;
			}
			// Rows do not follow the finger here, unlike the library, which drags the front view
			// during the move.
			if (gesture == SWIPE) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (gesture == SWIPE) {
				swiped(downPosition, dx);
				return true;
			}
			if (gesture == NONE && downPosition != INVALID_POSITION && onFront(downPosition, ev.getX())) {
				cancelChildren(ev);
				if (listener != null) {
					listener.onClickFrontView(downPosition);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void swiped(int position, float dx) {
		if (dx < 0 && !opened.contains(position)) {
			opened.add(position);
			applyOffsets();
			if (listener != null) {
				listener.onOpened(position, false);
			}
		} else if (dx > 0 && opened.remove(position)) {
			applyOffsets();
		}
	}

	private void cancelChildren(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
	}

	private int rowAt(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position == INVALID_POSITION) {
			return INVALID_POSITION;
		}
		position -= getHeaderViewsCount();
		return position >= 0 && position < dataCount() ? position : INVALID_POSITION;
	}

	private boolean onFront(int position, float x) {
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		View front = front(row);
		float left = front.getLeft() + front.getTranslationX() + (front == row ? 0 : row.getLeft());
		return x >= left && x < left + front.getWidth();
	}

	private void applyOffsets() {
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
			if (position >= 0 && position < dataCount()) {
				View front = front(getChildAt(i));
				front.setTranslationX(opened.contains(position) ? offsetLeft - front.getWidth() : 0);
			}
		}
	}

	private int dataCount() {
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * The front view is found by child order here, unlike the library, which finds front and back
	 * views by the IDs given in its swipeFrontView and swipeBackView attributes.
	 */
	private static View front(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return row;
	}
}
