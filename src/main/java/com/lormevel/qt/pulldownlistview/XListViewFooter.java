package com.lormevel.qt.pulldownlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;

public class XListViewFooter extends LinearLayout {

	protected final TextView mHintView;
	private final View mProgressBar;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint);
		mProgressBar = findViewById(R.id.xlistview_footer_progress);
	}

	void setLoading(boolean loading) {
		mProgressBar.setVisibility(loading ? VISIBLE : GONE);
		mHintView.setText(loading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}
}
