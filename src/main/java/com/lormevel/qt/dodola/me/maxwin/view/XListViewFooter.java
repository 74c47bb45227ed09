package com.lormevel.qt.dodola.me.maxwin.view;

import android.content.Context;

import com.lormevel.qt.R;

public class XListViewFooter extends com.lormevel.qt.pulldownlistview.XListViewFooter {

	public XListViewFooter(Context context) {
		super(context);
	}

	/** Says that the feed has no more pages. */
	public void setFootViewText() {
		mHintView.setText(R.string.xlistview_footer_hint_no_more);
	}
}
