package com.lormevel.qt.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.R;

/**
 * A ListView with a pull-down header that asks its listener to refresh, and a footer that asks it
 * to load more when tapped or when a scroll toward the end comes to rest at the last row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Finger travel per pixel of header height. */
	private static final float OFFSET_RADIO = 1.8f;

	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final View mHeaderProgress;
	private final int mHeaderHeight;
	private final XListViewFooter mFooterView;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private float mLastY = -1;
	private boolean mMovedUp;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, new XListViewFooter(context));
	}

	protected XListView(Context context, AttributeSet attrs, XListViewFooter footer) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progress);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(header, null, false);

		mFooterView = footer;
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// A ListView lays out a gone row at full height; the frame shrinks to nothing instead.
		FrameLayout footerFrame = new FrameLayout(context);
		footerFrame.addView(mFooterView);
		addFooterView(footerFrame, null, false);
		super.setOnScrollListener(this);
	}

	public XListViewFooter getFooter() {
		return mFooterView;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/** Shows the header refreshing without calling onRefresh; the caller loads by itself. */
	public void autoRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setLoading(false);
		}
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing) {
			mPullLoading = true;
			mFooterView.setLoading(true);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
		mHeaderProgress.setVisibility(mPullRefreshing ? VISIBLE : GONE);
		mHeaderHint.setText(mPullRefreshing ? R.string.xlistview_header_hint_loading
				: height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int pulled = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mMovedUp = deltaY < 0;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (pulled > 0 || deltaY > 0)) {
				setHeaderHeight(pulled + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && pulled > 0) {
				mPullRefreshing = pulled > mHeaderHeight;
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
				if (mPullRefreshing && mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && mMovedUp
				&& getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
