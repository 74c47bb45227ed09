/*
 * Shows two lists of followed accounts, users and stars, in one pull-to-refresh list with a tab
 * for each. init reads the login ids from the cookie, builds the views, wires the listeners, then
 * initData creates the adapter and calls loadData, which requests the first page of both lists at
 * once. Pull-to-refresh and load-more request only the list for the current tab. Each response
 * fills mUserDatas or mStartDatas and then rebuilds the adapter through checkLoad and bindData.
 * The tab type, page counters and the isRefresh/isLoadMore flags are shared by all the callbacks,
 * and the adapter must exist before any callback or tab switch runs.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.FansAdapter;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListViewFooter;
import com.lormevel.qt.entity.RequestMyCare;
import com.lormevel.qt.entity.RequestMyCareStart;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

// 我的关注界面
public class CareActivity extends BaseActivity {

	private XListView xListView;
	/**
	 * Clicks on haoyouView and starView go to switchPage(1) and switchPage(2).
	 */
	private View backView, haoyouView, starView;
	private SlideShowView slideShow;
	private XListViewFooter footView;
	private LinearLayout noCareLayout, loadding;
	private ImageView more;
	private LinearLayout loadding_tip;
	private HttpRequetUtil httpRequstUtil;

	private Cookie cookie;

	private FansAdapter adapter;
	private View viewHeader;
	
	private String yhbh = "0"; // 查看对象的用户编号
	/**
	 * Both ids go with every list query. initData can replace yhbh with the intent extra or with
	 * dqyhbh.
	 */
	private String dqyhbh = "0"; // 当前登录的用户编号
	

	/**
	 * page counts user-list pages and startPage counts star-list pages. A refresh resets each to
	 * 1, and a load-more advances it only when the requested page returns rows. loadData sends
	 * page for both of its first queries.
	 */
	private int page = 1;
	private int startPage = 1;
	
	// 判断数据状态
	private boolean careUserLoad = false;
	/**
	 * A flag becomes true when its list returns rows. It also becomes true when its list comes
	 * back empty while the other list has already loaded.
	 */
	private boolean careStartLoad = false;
	
	/**
	 * Cached rows for each tab, one SparseArray per row, keyed by the constants below.
	 */
	private List<SparseArray<String>> mUserDatas = new ArrayList<SparseArray<String>>();
	private List<SparseArray<String>> mStartDatas = new ArrayList<SparseArray<String>>();

	// 列表项数据的key
	private final int IMG_URL = 0x01;
	private final int CONTENT_VAL = 0x02;
	private final int HIDE_VAL = 0x03;
	private final int TAG = 0x04;

	/**
	 * Decides which cached list bindData and the refresh and load-more handlers use.
	 */
	private int mType = 1; // 1 好友  ，2 明星
	private boolean isLoadMore = false; // 是否属于加载更多
	/**
	 * When true, bindData uses addItemTop; when false, addItemLast. It stays false after a
	 * load-more until the next pull-to-refresh.
	 */
	private boolean isRefresh = true;   // 是否需要重置数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.activity_care);
		cookie = new Cookie(this, "initUserData");

		// yhbh is taken from the cookie only when a login type is stored.
		String current_login_type = cookie.getVal("current_login_type");
		if (current_login_type != null) {
			yhbh = cookie.getVal("yhbh");
		}

		// initView must run first because bindListener and initData use the views it looks up.
		initView();
		bindListener();
		initData();
	}

	private void initView() {
		backView = findViewById(R.id.top_bar_title_back);
		haoyouView = findViewById(R.id.care_haoyou);
		haoyouView.setSelected(true);
		starView = findViewById(R.id.care_mingxin);
		xListView = (XListView) findViewById(R.id.care_list);
		xListView.setSelector(new ColorDrawable(0)); // 去掉item点击阴影
		// Enables onLoadMore below.
		xListView.setPullLoadEnable(true);

		viewHeader = xListView.getSlideHeaderView();
		loadding_tip = (LinearLayout) viewHeader
				.findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);

		footView = xListView.getFootView();
		// The footer stays hidden until onLoadMore shows it, and stopRefresh hides it again.
		footView.setVisibility(View.GONE);

		slideShow = xListView.getSlideShowView();
		slideShow.setVisibility(View.GONE);
		noCareLayout = (LinearLayout) findViewById(R.id.no_careperson);

		loadding = (LinearLayout) findViewById(R.id.loadding);
		more = (ImageView) findViewById(R.id.top_bar_right_btn);
		more.setVisibility(View.GONE);
		

	}

	private void bindListener() {
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				isLoadMore = false;
				if(mType==1){
					loadCareUserData(1);
					// The counter is reset after the page-1 request is sent, so a later load-more
					// asks for page 2.
					page=1;
				}else{
					loadCareStartData(1);
					startPage=1;
				}
			}

			@Override
			public void onLoadMore() {
				footView.setVisibility(View.VISIBLE);
				isRefresh = false;
				isLoadMore = true;
				if(mType==1){
					// Requests the page after the counter; the counter only advances once that
					// page comes back with data.
					loadCareUserData(page + 1);
				}else{
					loadCareStartData(startPage + 1);
				}
			}
		});

		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.top_bar_title_back:
					finish();
					break;
				case R.id.care_haoyou:
					switchPage(1);
					break;
				case R.id.care_mingxin:
					switchPage(2);
					break;
				default:
					break;
				}
			}
		};
		backView.setOnClickListener(l);
		haoyouView.setOnClickListener(l);
		starView.setOnClickListener(l);

		
	}
	
	/**
	 * 切换页面
	 * @param page  1:好友; 2:明星
	 */
	private void switchPage(int page){
		// Rebuilds the adapter from the cached list without a network request. The parameter hides
		// the page field.
		if (page == 1) {
			adapter.clearData();
			adapter.addItemTop(mUserDatas, 1);
			adapter.setMingxin(false);
			adapter.notifyDataSetChanged();
			haoyouView.setSelected(true);
			starView.setSelected(false);
			mType = 1;
		} else if (page == 2) {
			adapter.clearData();
			adapter.addItemTop(mStartDatas, 2);
			adapter.setMingxin(true);
			adapter.notifyDataSetChanged();
			haoyouView.setSelected(false);
			starView.setSelected(true);
			mType = 2;
		}
	}

	/**
	 * Each loadCare*Data callback calls this first, so the pull and load-more spinners stop even
	 * when the result reports failure.
	 */
	private void stopRefresh(){
		footView.setVisibility(View.GONE);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	/**
	 * 请求获得关注列表
	 * @param page  用户列表页码
	 */
	private void loadCareUserData(int page){
		// httpRequstUtil is created in loadData, which always runs before any refresh can fire.
		// Pages hold 20 rows.
		httpRequstUtil.queryCareUser(
				yhbh, dqyhbh, page, 20,
				new HttpRequetUtil.OnRequestResult<RequestMyCare>() {

					@Override
					public void onSuccess(RequestMyCare result) {
						stopRefresh();
						if (result.success()) {

							RequestMyCare.CareUser[] careusers = result.getGzyhList();
							// A null or empty array leaves the previous mUserDatas in place, unless refreshing.
							if (careusers != null && careusers.length > 0) {
								careUserLoad = true;
								noCareLayout.setVisibility(View.GONE);
								if(isLoadMore){
									// Example: page is 1, load-more requests page 2 and gets 20
									// rows, so page becomes 2 and the next load-more asks for 3.
									// If the response is empty, page stays 1 and page 2 is
									// requested again.
									CareActivity.this.page++;
								}
								if(mUserDatas!=null && isRefresh){
									// A refresh replaces the whole friend list; a load-more
									// adds to it.
									mUserDatas.clear();
								}
								for (RequestMyCare.CareUser user : careusers) {
									SparseArray<String> u = new SparseArray<String>();
									// 关注列表中不能包含自己
									if(!String.valueOf(user.getYhbh()).equals(AppDataManager.getYHBH(CareActivity.this, cookie))){
										u.put(IMG_URL, user.getPicbh()); // 用户头像的ID
										u.put(CONTENT_VAL, user.getYhnc());
										u.put(HIDE_VAL, user.getYhbh() + "");
										u.put(TAG, user.getDqyhgzbz()); // 是否关注
										mUserDatas.add(u);
									}
								}

							} else {
								// An empty user list marks it loaded when stars already loaded.
								// Otherwise the empty layout is shown.
								if(isRefresh){
									mUserDatas.clear();
								}
								if(careStartLoad){
									careUserLoad = true;
								}else{
									noCareLayout.setVisibility(View.VISIBLE);
								}
								
							}
							// Runs after both the data and the empty branch, so the adapter always
							// reflects the current cache.
							checkLoad();
							isLoadMore = false;
						}

					}

					@Override
					public void onFail() {
						stopRefresh();
						isLoadMore = false;
						Toast.makeText(CareActivity.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}, RequestMyCare.class);
		
	}
	
	/**
	 * 请求获得明星列表
	 * @param page
	 */
	private void loadCareStartData(int page){
		httpRequstUtil.queryCareStart(yhbh, dqyhbh,
				page, 20, 
				new HttpRequetUtil.OnRequestResult<RequestMyCareStart>() {

					@Override
					public void onSuccess(RequestMyCareStart result) {
						stopRefresh();
						if (result.success()) {
							RequestMyCareStart.CareStart[] careStarts = result.getGzmxList();
							if (careStarts != null && careStarts.length > 0) {
								careStartLoad = true;
								noCareLayout.setVisibility(View.GONE);
								if(isLoadMore){
									startPage++;
								}
								if(mStartDatas!=null && isRefresh){
									mStartDatas.clear();
								}
								for (RequestMyCareStart.CareStart start : careStarts) {
									SparseArray<String> u = new SparseArray<String>();
									u.put(IMG_URL, start.getPicbh()); // 用户头像的ID
									u.put(CONTENT_VAL, start.getMxmc());
									u.put(HIDE_VAL, start.getMxbh() + "");
									u.put(TAG, start.getDqyhgzbz()); //  是否关注
									mStartDatas.add(u);
								}
								
							} else {
								if(isRefresh){
									mStartDatas.clear();
								}
								// An empty star list never shows the empty layout. Only the user
								// callbacks show it.
								if(careUserLoad){
									careStartLoad = true;
								}
							}
							checkLoad();
							isLoadMore = false;
						}
					}

					@Override
					public void onFail() {
						stopRefresh();
						isLoadMore = false;
						Toast.makeText(CareActivity.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}, RequestMyCareStart.class);
	}
	
	/**
	 * Cancels pending requests when the helper already exists, then sends both queries in parallel
	 * without touching the spinners. Each callback calls checkLoad, so the adapter is rebuilt once
	 * for each response that arrives. isRefresh starts true, so both rebinds use addItemTop.
	 */
	private void loadData() {
		if (httpRequstUtil == null) {
			httpRequstUtil = new HttpRequetUtil(getApplicationContext());
		} else {
			httpRequstUtil.cacelAllRquests();
		}

		httpRequstUtil.queryCareUser(yhbh, dqyhbh, page, 20,
				new HttpRequetUtil.OnRequestResult<RequestMyCare>() {

					@Override
					public void onSuccess(RequestMyCare result) {
						if (result.success()) {

							RequestMyCare.CareUser[] careusers = result.getGzyhList();
							if (careusers != null && careusers.length > 0) {
								careUserLoad = true;
								noCareLayout.setVisibility(View.GONE);
								// The first user page replaces the cache.
								if(mUserDatas!=null){
									mUserDatas.clear();
								}
								for (RequestMyCare.CareUser user : careusers) {
									SparseArray<String> u = new SparseArray<String>();
									// 关注列表中不能包含自己
									if(!String.valueOf(user.getYhbh()).equals(AppDataManager.getYHBH(CareActivity.this, cookie))){
										u.put(IMG_URL, user.getPicbh()); // 用户头像的ID
										u.put(CONTENT_VAL, user.getYhnc());
										u.put(HIDE_VAL, user.getYhbh() + "");
										u.put(TAG, user.getDqyhgzbz()); // 是否关注
										
										mUserDatas.add(u);
									}
								}

							} else {
								if(careStartLoad){
									careUserLoad = true;
								}else{
									noCareLayout.setVisibility(View.VISIBLE);
								}
								
							}
							checkLoad();
						}

					}

					@Override
					public void onFail() {
						Toast.makeText(CareActivity.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}, RequestMyCare.class);

		// 发送明星请求
		httpRequstUtil.queryCareStart(yhbh, dqyhbh,
				page, 20, 
				new HttpRequetUtil.OnRequestResult<RequestMyCareStart>() {

					@Override
					public void onSuccess(RequestMyCareStart result) {
						if (result.success()) {
							RequestMyCareStart.CareStart[] careStarts = result.getGzmxList();
							if (careStarts != null && careStarts.length > 0) {
								careStartLoad = true;
								noCareLayout.setVisibility(View.GONE);
								// Star rows are appended to whatever mStartDatas already holds.
								for (RequestMyCareStart.CareStart start : careStarts) {
									SparseArray<String> u = new SparseArray<String>();
									u.put(IMG_URL, start.getPicbh()); // 用户头像的ID
									u.put(CONTENT_VAL, start.getMxmc());
									u.put(HIDE_VAL, start.getMxbh() + "");
									u.put(TAG, start.getDqyhgzbz()); //  是否关注
									mStartDatas.add(u);
								}
								
							} else {
								if(careUserLoad){
									careStartLoad = true;
								}
							}
							checkLoad();
						}
					}

					@Override
					public void onFail() {
						Toast.makeText(CareActivity.this, "数据加载失败",
								Toast.LENGTH_SHORT).show();
					}
				}, RequestMyCareStart.class);
	}

	/**
	 * 请求返回后绑定数据
	 */
	private void checkLoad() {
		bindData();
	}

	/**
	 *  绑定适配器数据
	 */
	private void bindData() {
		// Hides the initial loading view once the first successful response is bound.
		loadding.setVisibility(View.GONE);
		
		// The adapter is emptied and then given the whole cached list for the current tab. The
		// cache already holds every loaded page, so both branches pass the full list.
		adapter.clearData();
		if (mType == 1) {
			if(isRefresh){
				adapter.addItemTop(mUserDatas, 1);  // 重新设置数据
			}else{
				adapter.addItemLast(mUserDatas, 1); // 加载更多数据
			}
			
		} else {
			if(isRefresh){
				adapter.addItemTop(mStartDatas, 2);
			}else{
				adapter.addItemLast(mStartDatas, 2);
			}
		}
		adapter.notifyDataSetChanged();

	}

	private void initData() {

		TextView tv = (TextView) findViewById(R.id.top_bar_title_title);
		tv.setText("关注");

		// 获取当前登录的用户编号
		dqyhbh = cookie.getVal("yhbh");
		// Without a stored login id, "0" is sent as the current user.
		if(dqyhbh == null){
			dqyhbh = "0";
		}
		
		Intent i = getIntent();
		Bundle bundle = i.getExtras();
		// With extras but no "yhbh", the value set in init is kept. With no extras at all, the
		// logged-in user's own list is shown.
		if (bundle != null) { // 判断是否存在参数
			if (bundle.getString("yhbh") != null) { // 如果存在用户编号的参数
				yhbh = bundle.getString("yhbh");
			}
		} else {
			yhbh = dqyhbh;
		}

		// Created before loadData so that the response callbacks and switchPage have an adapter to
		// fill.
		adapter = new FansAdapter(this);
		
		xListView.setAdapter(adapter);
		
		// 请求加载数据
		loadData();

	}

	@Override
	protected void refreshDatas() {

	}
}
