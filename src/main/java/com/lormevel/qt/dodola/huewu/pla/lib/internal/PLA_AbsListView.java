package com.lormevel.qt.dodola.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.lormevel.qt.pulldownlistview.XListViewFooter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	protected PLA_AbsListView(Context context, AttributeSet attrs, XListViewFooter footer) {
		super(context, attrs, footer);
	}
}
