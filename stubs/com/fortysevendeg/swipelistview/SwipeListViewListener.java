// Stands in for the SwipeListView library's listener.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClickFrontView(int position);
}
