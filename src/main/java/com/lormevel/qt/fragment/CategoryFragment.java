/*
 * Shows the category screen: a pull-list whose header carries a slide show, filled by a category
 * request keyed by the "yhbh" value read from stored user data. onCreateView reads that value,
 * sizes the header, wires listeners and starts both loads. When the category request succeeds, the
 * result is kept in a shared static field and pushed into the list adapter, and the loading layout
 * is hidden. The network state at creation is remembered so that showing the fragment again later
 * repeats the load once the network is up. The top buttons open search or pass the side-menu click
 * to the hosting activity.
 */
package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.CategoryContentAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AdapterView;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListViewFooter;
import com.lormevel.qt.entity.RequestCategory;
import com.lormevel.qt.ui.NewSearchActivity;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

/**
 * 分类界面
 */
public class CategoryFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
	/**
	 * 所有数据
	 */
	public static RequestCategory requestCategory = null;
	
	/**
	 * 顶部的大布局
	 */
	private View viewHeader;
	
	/**
	 * 加载轮播图的控件
	 */
	private SlideShowView slideShow;
	/**
	 * 屏幕宽度
	 */
	private int height;
	
	/**
	 * 加载提示
	 */
	private LinearLayout loadding_tip;
	
	/**
	 * 加载中的布局
	 */
	private LinearLayout loadding;
	
	private XListViewFooter footView;
	
	/**
	 * 搜索按钮
	 */
	private View searchView;

	/**
	 * 侧边栏
	 */
	private View slideMenuBtn;
	
	/**
	 * 创建界面时的网络状态
	 * 0是有网 1是无网
	 */
	private int isNet = 0;
	
	
	/**
	 * 加载List数据的相关控件start
	 */
	private XListView xListView;
	private CategoryContentAdapter mAdapter;
	/**
	 * Built on the first requestData and then reused; onDestroy calls it without a null check,
	 * which holds because onCreateView always reaches requestData through initData.
	 */
	private HttpRequetUtil httpRequestUtil;
	/**
	 * 加载List数据的相关控件end
	 */
	
	/**
	 *  用户数据的sharedPerfences
	 */
	private Cookie cookie;
	/**
	 * 用户编号
	 */
	private String yhbh = "0";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);
		cookie = new Cookie(getActivity(),"initUserData");
		// When nothing is stored, yhbh keeps "0". Whatever is stored must be an integer string,
		// since requestData passes it through Integer.parseInt, which throws NumberFormatException
		// otherwise.
		if (cookie.getVal("yhbh") !=null) {//取出用户的编号
			yhbh = cookie.getVal("yhbh");
		}
		height = App.getWidth(getActivity());//获取屏幕宽度
		initView(view);//初始化界面
		// Both branches run the same setup and differ only in isNet, which onHiddenChanged reads
		// to repeat the load after an offline start.
		if (App.netOk) {
			bindListener();
			initData();
			isNet = 0;
		}else {
			bindListener();
			initData();
			isNet = 1;
		}
		return view;
	}

	/**
	 * 初始化界面
	 * @param rootView fragment的布局
	 */
	private void initView(View rootView) {
		xListView = (XListView) rootView.findViewById(R.id.category_list);
		searchView = rootView.findViewById(R.id.category_search_btn);
		searchView.setOnClickListener(this);
		slideMenuBtn = rootView.findViewById(R.id.category_slide_menu_btn);
		slideMenuBtn.setOnClickListener(this);
		xListView.setSelector(new ColorDrawable(0));
		xListView.setPullLoadEnable(false);

		viewHeader = xListView.getSlideHeaderView();
		loadding_tip = (LinearLayout) viewHeader.findViewById(R.id.loadding_tip);
		loadding_tip.setVisibility(View.GONE);

		footView = xListView.getFootView();
		footView.setVisibility(View.GONE);
		slideShow = xListView.getSlideShowView();
		// Scales 140 units of a 320-wide layout to the screen width held in height: at 720 px, 140
		// * 720 / 320 = 315 px.
		xListView.setSlidViewHeight((int) (140 * ((double)height / 320)),slideShow);
		loadding = (LinearLayout) rootView.findViewById(R.id.loadding);
	}

	/**
	 * 控件的监听事件
	 */
	private void bindListener() {
		xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				xListView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
				xListView.stopLoadMore();
			}
		});
	}
	
	/**
	 * 请求List的数据和广告条的数据
	 */
	private void initData() {
		requestData();//请求List数据
		xListView.getSlideShowView().initData("http://203.0.113.10/lormevelExtV2/gy/queryHf?hf.hfwz=4");
		// The adapter starts with no data and bindData fills it, so mAdapter must be set before
		// the success callback runs.
		mAdapter = new CategoryContentAdapter(getActivity(), null);
		xListView.setAdapter(mAdapter);
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		if (httpRequestUtil == null) {
			httpRequestUtil = new HttpRequetUtil(getActivity().getApplicationContext());
		}else {
			// The util is created once from the application context; on later calls
			// cacelAllRquests runs on it before the new request is issued.
			httpRequestUtil.cacelAllRquests();				
		}
		httpRequestUtil.categoryAllRequest(
				Integer.parseInt(yhbh),
				new HttpRequetUtil.OnRequestResult<RequestCategory>() {
					
					@Override
					public void onSuccess(RequestCategory result) {
						// A delivered response can still report failure through success(); only a
						// successful one replaces the static requestCategory and is bound.
						if (result.success()) {
							Toast.makeText(getActivity(), "加载成功", Toast.LENGTH_LONG).show();
							requestCategory = result;
							bindData();
						}else {
							Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void onFail() {
						Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_LONG).show();
					}
				},
				RequestCategory.class
		);
	}

	/**
	 * 绑定List数据
	 */
	private void bindData() {
		// The loading layout is hidden only on success; on failure it stays visible and only a
		// toast is shown.
		loadding.setVisibility(View.GONE);
		mAdapter.setRequestCategory(requestCategory);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// The hosting activity must implement CategoryTopBtnClickListener. Otherwise the
			// ClassCastException is caught, listener stays null, and the side-menu case in onClick
			// throws.
			listener = (CategoryTopBtnClickListener) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按钮点击接口
	 */
	private CategoryTopBtnClickListener listener;

	@Override
	public void onDestroy() {
		httpRequestUtil.cacelAllRquests();
		// The static result is cleared here because it outlives this instance.
		requestCategory=null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("分类界面");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Repeats the setup only when the fragment becomes visible, it was created offline (isNet
		// 1) and the network is now up; resetting isNet makes this happen once.
		if (!hidden) {
			if (isNet == 1) {
				if (App.netOk) {
					bindListener();
					initData();
					isNet = 0;
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("分类界面");
	}

	/**
	 * 顶部按钮的点击事件
	 */
	public interface CategoryTopBtnClickListener {
		/**
		 * 侧边栏按钮的点击
		 */
		public void onCategoryTopBtnClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.category_slide_menu_btn://侧边栏
				listener.onCategoryTopBtnClick();
				break;
			case R.id.category_search_btn://搜索
				MobclickAgent.onEvent(getActivity(), "Classification_Sousuo");
				Location.forward(getActivity(), NewSearchActivity.class);
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Repeats the full setup: listeners, the list request, the slide show load and a fresh
		// empty adapter that the next successful response fills.
		bindListener();
		initData();
	}

	@Override
	public void onLoadMore() {

	}
}
