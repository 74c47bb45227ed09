/*
 * Lists the subjects the current user follows together with users they could follow, fetched as
 * two requests through HttpRequetUtil. Each callback marks its request done and calls
 * checkLoadComplete. On a fresh load, checkLoadComplete builds a new HotContentAdapter from both
 * results; on load-more, it appends the new subjects to the existing adapter. Pull-to-refresh,
 * load-more, resuming with App.statusJumpTag set, and reshowing with App.attentionTag set all
 * start new requests.
 */
package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.HotContentAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.RequestIntrestUser;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CareFragment extends Fragment implements XListView.IXListViewListener {
	private HotContentAdapter mAdapter;
	private XListView mAdapterView;
	private LinearLayout loadding;
	private HttpRequetUtil httpRequestUtil;
	private int page = 1;
	private boolean loadMore = false;
	/**
	 * Set by each response callback, on success or failure. checkLoadComplete acts only once both
	 * are true, and requestData resets them.
	 */
	private boolean hasLoadCareSubject = false;
	private boolean hasLoadIntrestUser = false;
	/**
	 * Rows from the latest response only; cleared before each refresh or load-more, then copied
	 * into the adapter.
	 */
	private List<RequestCareSubject.RequestCareSubjectContent> careContentLists = new ArrayList<RequestCareSubject.RequestCareSubjectContent>();
	private RequestIntrestUser intrestUser;
	private View viewHeader;
	private LinearLayout loadding_tip;
	private Button hot_scroll_top;

	private LinearLayout no_data;
	/**
	 * User number sent with both requests; it stays "0" unless the cookie records a login type.
	 */
	private String yhbh = "0";
	private Cookie cookie;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_care, null);
		cookie = new Cookie(getActivity(), "initUserData");
		String loginType = cookie.getVal("current_login_type");
		if (loginType != null) {
			yhbh = cookie.getVal("yhbh");
		}
		initView(rootView);
		bindListener();
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		mAdapterView = (XListView) rootView.findViewById(R.id.care_list);
		mAdapterView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapterView.setPullLoadEnable(true);
		viewHeader = mAdapterView.getSlideHeaderView();
		loadding_tip = (LinearLayout) viewHeader
				.findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);
		mAdapterView.getSlideShowView().setVisibility(View.GONE);
		hot_scroll_top = (Button) rootView.findViewById(R.id.care_scroll_top);
		no_data = (LinearLayout) rootView.findViewById(R.id.no_data);
		mAdapterView.setAdapter(mAdapter);
		loadding = (LinearLayout) rootView.findViewById(R.id.loadding);
		mAdapterView.setXListViewListener(this);
	}

	private void bindListener() {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.care_scroll_top:
					mAdapterView.smoothScrollToPosition(0);
					break;
				default:
					break;
				}
			}
		};
		hot_scroll_top.setOnClickListener(l);
	}

	// 请求数据
	private void requestData(int page) {
		// The helper is created on first use; later calls run cacelAllRquests on it before the new
		// pair of requests goes out.
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(getActivity()
					.getApplicationContext());
		} else {
			httpRequestUtil.cacelAllRquests();
		}
		// The flags are reset before both requests go out, so completion waits for the new pair.
		resetRequestState();
		requestVoiceList(page);
		requestIntrestUser();
	}

	private void stopLoad() {
		mAdapterView.stopRefresh();
		mAdapterView.stopLoadMore();
	}

	// 请求可以关注的用户数据
	private void requestIntrestUser() {
		httpRequestUtil.statusIntrestUser(Integer.parseInt(yhbh), 1, 10,
				new HttpRequetUtil.OnRequestResult<RequestIntrestUser>() {

					@Override
					public void onSuccess(RequestIntrestUser result) {
						stopLoad();
						hasLoadIntrestUser = true;
						intrestUser = result;
						// A response that is not a success still marks this request done and goes
						// through loadFail, so the list can still be built from the other
						// response.
						if (result.success()) {
							checkLoadComplete();
						} else {
							loadFail();
						}
					}

					@Override
					public void onFail() {
						stopLoad();
						hasLoadIntrestUser = true;
						loadFail();
					}
				}, RequestIntrestUser.class);
	}

	// 请求关注的话题
	private void requestVoiceList(int page) {
		httpRequestUtil.statusCareSubjectQuery(Integer.parseInt(yhbh), page,
				10, new HttpRequetUtil.OnRequestResult<RequestCareSubject>() {

					@Override
					public void onSuccess(RequestCareSubject result) {
						stopLoad();
						hasLoadCareSubject = true;
						if (result.success()) {
							loadding.setVisibility(View.GONE);
							if (loadMore)
								hasLoadCareSubject = true;
							// page records the last page appended. It advances only after a
							// successful load-more, so a failed one retries the same page.
							if (loadMore)
								CareFragment.this.page++;
							List<RequestCareSubject.RequestCareSubjectContent> content = result
									.getGzhtList();
							if (content != null && content.size() > 0) {
								careContentLists.addAll(content);
							}
							checkLoadComplete();
						} else {
							loadding.setVisibility(View.GONE);
							loadFail();
						}
					}

					@Override
					public void onFail() {
						stopLoad();
						hasLoadCareSubject = true;
						loadFail();
					}
				}, RequestCareSubject.class);
	}

	private void resetRequestState() {
		hasLoadCareSubject = false;
		hasLoadIntrestUser = false;
	}

	private void initData() {
		requestData(page);
	}

	// 加载失败的方法
	private void loadFail() {
		checkLoadComplete();
	}

	private void checkLoadComplete() {
		if (hasLoadCareSubject && hasLoadIntrestUser) {
			loadding.setVisibility(View.GONE);
			// A fresh load replaces the adapter with one built from intrestUser. If that request
			// failed, intrestUser keeps its earlier value, which is null before any success.
			// Load-more instead appends to the existing adapter.
			if (!loadMore) {
				mAdapter = new HotContentAdapter(getActivity(), 2, intrestUser,
						httpRequestUtil, no_data, mAdapterView);
				mAdapter.clearCareSubjectDatas();
				mAdapter.addCareSubjectToTop(careContentLists);
				mAdapterView.setAdapter(mAdapter);
			} else {
				mAdapter.addCareSubjectToBottom(careContentLists);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			loadding.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("关注界面"); //统计页面

		// These App tags are requests for a reload; each one is cleared after it triggers one
		// refresh.
		if (App.statusJumpTag.equals("statusRelease")) {
			loadding.setVisibility(View.VISIBLE);
			onRefresh();
			App.statusJumpTag = "";
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden == false) {
			if (App.attentionTag.equals("care_true")) {
				loadding.setVisibility(View.VISIBLE);
				onRefresh();
				App.attentionTag = "";
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关注界面");
	}

	@Override
	public void onRefresh() {
		// page and loadMore are reset after requestData starts the requests. checkLoadComplete
		// reads loadMore when it handles a response, so loadMore must be false by then for the
		// adapter to be rebuilt.
		if (careContentLists != null) {
			careContentLists.clear();
		}
		requestData(1);
		page = 1;
		loadMore = false;
	}

	@Override
	public void onLoadMore() {
		// No adapter means no first load has completed, so there is nothing to append to.
		if (mAdapter == null) {
			mAdapterView.stopLoadMore();
			return;
		}
		loadMore = true;
		if (careContentLists != null) {
			careContentLists.clear();
		}
		// Only the subject list is requested and the flags are not reset. Both are still true from
		// the earlier completed round, so checkLoadComplete appends as soon as this response is
		// handled.
		requestVoiceList(page + 1);
	}
}
