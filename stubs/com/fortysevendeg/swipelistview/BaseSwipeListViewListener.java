// Stands in for the SwipeListView library's listener base, which answers nothing.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onOpened(int position, boolean toRight) {
	}

	@Override
	public void onClickFrontView(int position) {
	}
}
