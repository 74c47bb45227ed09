/*
 * Shows a pull-to-refresh list of hot topics under a slideshow header, filled by two requests: one
 * for a hot collection (juji) that goes to the adapter, and one paged request for topics, ten per
 * page. Each callback sets its own done flag and calls checkLoadComplete, which acts only once
 * both flags are set. On a refresh it then rebuilds the adapter, and on load more it appends the
 * newest page. The topic list and adapter are static so the static update methods can change a
 * row's follow, praise or comment state from outside and redraw it.
 */
package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.HotContentAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AdapterView;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AdapterView.OnItemClickListener;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListView.IXListViewListener;
import com.lormevel.qt.entity.RequestHotJuji;
import com.lormevel.qt.entity.RequestHotSubject;
import com.lormevel.qt.entity.RequestHotSubject.RequestHotSubjectContent;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.HttpRequetUtil.OnRequestResult;
import com.lormevel.qt.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends Fragment implements IXListViewListener  {

	// 适配器
	private static HotContentAdapter mAdapter;
	// 热门曲集集合
	private RequestHotJuji hotJuji;
	// 热门话题集合
	private static List<RequestHotSubjectContent> mHotContentLists = new ArrayList<RequestHotSubjectContent>();
	private XListView mAdapterView;
	/**
	 * Current topic page, starting at 1; onLoadMore raises it before requesting, and a failed load
	 * more lowers it again.
	 */
	private int page = 1;
	// Index in the topic list where the page being loaded by load more begins
	private int loadMoreStart = 0;
	// 是否初始化加载热门曲集
	private boolean hasLoadHotJuji = false;
	// 是否加载热门话题
	private boolean hasLoadHotSubject = false;
	// 是否进行加载更多
	private boolean isLoadMore = false;
	private Cookie cookie;
	private String yhbh = "0";

	private View viewHeader;
	private LinearLayout loadding_tip, loadding;
	private Button hot_scroll_top;
	private SlideShowView slideShow;
	private int height;

	// 全局请求队列
	private HttpRequetUtil httpRequestUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rooView = inflater.inflate(R.layout.fragment_hot, null);

		// User number from the stored cookie; it stays "0" when absent and is parsed to an int for
		// the topic request.
		cookie = new Cookie(getActivity(), "initUserData");
		if (cookie.getVal("yhbh") != null) {
			yhbh = cookie.getVal("yhbh");
		}
		// The height field holds the screen width, which is used below to scale the slideshow.
		height = App.getWidth(getActivity());
		initView(rooView);
		bindListener();
		// The static list may still hold rows from an earlier view, so it is emptied before
		// loading to avoid duplicate rows.
		mHotContentLists.clear();
		initData();
		return rooView;
	}

	/**
	 * 初始化视图
	 * 
	 * @param rooView
	 */
	private void initView(View rooView) {
		mAdapterView = (XListView) rooView.findViewById(R.id.hot_list);
		mAdapterView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapterView.setPullLoadEnable(true);

		viewHeader = mAdapterView.getSlideHeaderView();
		loadding_tip = (LinearLayout) viewHeader
				.findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);

		slideShow = mAdapterView.getSlideShowView();
		// The slideshow is 140 px per 320 px of screen width; a 720-wide screen gives 140 * 2.25 =
		// 315.
		mAdapterView.setSlidViewHeight((int) (140.0 * (height / 320.0)),
				slideShow);

		hot_scroll_top = (Button) rooView.findViewById(R.id.hot_scroll_top);

		// On first creation hotJuji and httpRequestUtil are still null; this adapter is replaced
		// once both loads finish.
		mAdapter = new HotContentAdapter(getActivity(), 1, hotJuji,
				httpRequestUtil);
		mAdapterView.setAdapter(mAdapter);
		loadding = (LinearLayout) rooView.findViewById(R.id.loadding);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListener() {
		OnClickListener l = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.hot_scroll_top:
					mAdapterView.smoothScrollToPosition(0);
					break;
				default:
					break;
				}
			}
		};
		hot_scroll_top.setOnClickListener(l);
		mAdapterView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		mAdapterView.setXListViewListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		requestData(page);
		slideShow.initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=3");

	}

	private void requestData(int page) {
		// The helper is created on first use; later calls run cacelAllRquests on the existing one
		// before starting new requests.
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(getActivity().getApplicationContext());
		} else {
			httpRequestUtil.cacelAllRquests();
		}
		// The flags are cleared before the requests start so checkLoadComplete cannot act on flags
		// left from an earlier load.
		resetLoadState();
		loadHotJuji();
		loadHotSubject(page);
	}

	/**
	 * 加载热门曲集
	 */
	private void loadHotJuji() {
		httpRequestUtil.statusHotJujiQuery(
				new OnRequestResult<RequestHotJuji>() {

					@Override
					public void onSuccess(RequestHotJuji result) {
						stopLoad();
						hasLoadHotJuji = true;
						hotJuji = result;
						checkLoadComplete();
					}

					@Override
					public void onFail() {
						// Failure also sets the done flag, so the topics can still show; hotJuji
						// then keeps its previous value.
						stopLoad();
						hasLoadHotJuji = true;
						loadFail();
					}
				}, RequestHotJuji.class);

	}

	private void stopLoad() {
		mAdapterView.stopRefresh();
		mAdapterView.stopLoadMore();
	}

	/**
	 * Sets the follow flag on every row with this user number, not just the first. Any tag other
	 * than "Y" becomes "N".
	 */
	public static void updataListItem(int bgzyhbh, String tag) {
		for (int i = 0; i < mHotContentLists.size(); i++) {
			RequestHotSubjectContent temp = mHotContentLists.get(i);
			if (temp.getYhbh() == bgzyhbh) {
				if (tag.equals("Y")) {
					temp.setDqyhgzbz("Y");
				} else {
					temp.setDqyhgzbz("N");
				}
			}
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	public static void updateListItemWithPraise(String uuid, String tag) {
		for (int i = 0; i < mHotContentLists.size(); i++) {
			RequestHotSubjectContent temp = mHotContentLists.get(i);
			// Only the first topic with this uuid is changed, then the loop stops.
			if (!temp.getHtuuid().equals(uuid)) {
				continue;
			}
			if (tag.equals("Y")) {
				temp.setDqyhdzbz("Y");
				temp.setDzs(temp.getDzs() + 1);
			} else {
				temp.setDqyhdzbz("N");
				// A removed praise never takes the count below zero.
				if (temp.getDzs() == 0) {
					temp.setDzs(0);
				} else {
					temp.setDzs(temp.getDzs() - 1);
				}
			}
			break;
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	public static void updateListItemWithComments(String uuid, int tag) {
		for (int i = 0; i < mHotContentLists.size(); i++) {
			RequestHotSubjectContent temp = mHotContentLists.get(i);
			if (!temp.getHtuuid().equals(uuid)) {
				continue;
			}
			// A tag of 0 adds one comment; any other value removes one, floored at zero.
			if (tag == 0) {
				temp.setPls(temp.getPls() + 1);
			} else {
				if (temp.getPls() == 0) {
					temp.setPls(0);
				} else {
					temp.setPls(temp.getPls() - 1);
				}
			}
			break;
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载热门话题
	 * 
	 * @param page
	 */
	private void loadHotSubject(int page) {
		httpRequestUtil.statusHotSubjectQuery(Integer.parseInt(yhbh), page, 10,
				new OnRequestResult<RequestHotSubject>() {

					@Override
					public void onSuccess(RequestHotSubject result) {
						stopLoad();
						hasLoadHotSubject = true;
						// Load more does not request the collection, so its flag is set here to
						// let checkLoadComplete go on.
						if (isLoadMore) {
							hasLoadHotJuji = true;
						}
						List<RequestHotSubjectContent> temp = result
								.getRmhtList();
						// A null or empty page adds nothing, but checkLoadComplete still runs and
						// the loaders are hidden.
						if (temp != null && temp.size() > 0) {
							mHotContentLists.addAll(temp);
						}
						checkLoadComplete();
						loadding.setVisibility(View.GONE);
					}

					@Override
					public void onFail() {
						stopLoad();
						hasLoadHotSubject = true;
						if (isLoadMore) {
							// Undoes the increment from onLoadMore so the next load more asks for
							// the same page again.
							HotFragment.this.page--;
						}
						loadFail();
						loadding.setVisibility(View.GONE);
					}
				}, RequestHotSubject.class);

	}

	private void loadFail() {
		checkLoadComplete();
	}

	/**
	 * 检查加载状态
	 */
	private void checkLoadComplete() {
		if (hasLoadHotJuji && hasLoadHotSubject) {
			// A refresh builds a new adapter with the topics at the top. Load more appends
			// instead, and only the rows added since onLoadMore began are passed.
			if (!isLoadMore) {
				mAdapter = new HotContentAdapter(getActivity(), 1, hotJuji,
						httpRequestUtil);
				mAdapter.addHotSubjectToTop(mHotContentLists);
				mAdapterView.setAdapter(mAdapter);
			} else {
				// Passes a copy of the rows from loadMoreStart to the end; with 20 rows before and
				// a page of 10, rows 20 to 29 are added.
				mAdapter.addHotSubjectToBottom(new ArrayList<RequestHotSubjectContent>(
						mHotContentLists.subList(loadMoreStart, mHotContentLists.size())));
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void resetLoadState() {
		hasLoadHotJuji = false;
		hasLoadHotSubject = false;
	}

	@Override
	public void onDestroy() {
		httpRequestUtil.cacelAllRquests();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("热门界面");
		// Refreshes once when returning with the "statusRelease" tag, then clears the tag so later
		// resumes do not refresh again.
		if (App.statusJumpTag.equals("statusRelease")) {
			onRefresh();
			App.statusJumpTag = "";
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("热门界面");
	}

	@Override
	public void onRefresh() {
		if (mHotContentLists != null) {
			mHotContentLists.clear();
		}
		// Leaving load-more mode makes checkLoadComplete rebuild the adapter instead of appending.
		isLoadMore = false;
		page = 1;
		requestData(1);
		bindListener();
		initData();
	}

	public void onNetRefresh() {
		if (mHotContentLists != null) {
			mHotContentLists.clear();
		}
		// Same as onRefresh, but first shows the full-screen loading view, which the topic
		// callbacks hide.
		loadding.setVisibility(View.VISIBLE);
		isLoadMore = false;
		page = 1;
		requestData(1);
		bindListener();
		initData();
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		if (mHotContentLists != null) {
			// Records where the new page will start in the list before the page number is raised.
			loadMoreStart = mHotContentLists.size();
		}
		loadHotSubject(++page);
	}
}
