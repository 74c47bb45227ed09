package com.lormevel.qt.swipebacklayout.lib.app;

import com.lormevel.qt.swipebacklayout.lib.SwipeBackLayout;

/**
 * Implemented by activities that can be closed by swiping their content away.
 */
public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public void scrollToFinishActivity();
}
