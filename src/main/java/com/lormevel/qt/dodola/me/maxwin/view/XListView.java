package com.lormevel.qt.dodola.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lormevel.qt.R;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AbsListView;
import com.lormevel.qt.widget.SlideShowView;

/**
 * The feed list: pull to refresh and load more, one column, and a header holding the slide show,
 * the picture strip (hidden until visibleLinearView) and the first-load tip.
 */
public class XListView extends PLA_AbsListView {

	private final View mSlideHeaderView;
	private final SlideShowView mSlideShowView;

	public interface IXListViewListener extends
			com.lormevel.qt.pulldownlistview.XListView.IXListViewListener {
	}

	public interface OnXScrollListener extends PLA_AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs, new XListViewFooter(context));
		mSlideHeaderView = LayoutInflater.from(context).inflate(
				R.layout.pla_xlistview_slide_header, null);
		mSlideShowView = (SlideShowView) mSlideHeaderView
				.findViewById(R.id.pla_xlistview_slide_show);
		addHeaderView(mSlideHeaderView, null, false);
	}

	public void setOnXScrollListener(final OnXScrollListener l) {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				l.onScrollStateChanged(XListView.this, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				l.onScroll(XListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	public View getSlideHeaderView() {
		return mSlideHeaderView;
	}

	public SlideShowView getSlideShowView() {
		return mSlideShowView;
	}

	public void setSlidViewHeight(int height, SlideShowView slideShowView) {
		ViewGroup.LayoutParams lp = slideShowView.getLayoutParams();
		lp.height = height;
		slideShowView.setLayoutParams(lp);
	}

	public void visibleLinearView() {
		mSlideHeaderView.findViewById(R.id.linearPicShowView).setVisibility(VISIBLE);
	}

	public XListViewFooter getFootView() {
		return (XListViewFooter) getFooter();
	}
}
