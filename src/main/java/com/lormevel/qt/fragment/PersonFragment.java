/*
 * Shows a user's profile page in a list with a zooming header: the signed-in user's own page, or
 * another user's when the "other" argument is set. onCreateView resolves the two user ids,
 * findView builds the list with its header and footer, and bindListener adds scroll paging.
 * initData then fires two requests, one for statuses and one for collections, and each reply
 * stores its page and calls bindData. bindData builds a fresh adapter once both first replies are
 * in, or appends one page on load-more. The header shows counts, a follow toggle and two tabs, and
 * the top bar appears only after the header scrolls past its button row. The cart buttons open a
 * confirm dialog and then the Alibaba cart.
 */
package com.lormevel.qt.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.adapter.PersonAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.entity.RequestUserDatas;
import com.lormevel.qt.ui.CareActivity;
import com.lormevel.qt.ui.FansActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.PraiseUserActivity;
import com.lormevel.qt.ui.SettingActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.ParallaxScollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
	private ImageView back,head,mImageView;
	private ImageView shopCar;
	private TextView titleView,name,careCount,fansCount,likeCount,dongtaiTitle,shoucangTitle,fansTitle,careTitle,careBtn;
	private Cookie cookie;
	private LinearLayout loadding,btn_layout;
	private View dongtai,shoucang,topBar;
	private LayoutInflater inflater;
	/**
	 * Host activity, cast in onActivityCreated; stays null when the host does not implement the
	 * interface, so every use checks for null.
	 */
	private StatusFragment.OnTopBtnClickListener l;
	private ParallaxScollListView xListView;
	private View header,slideMenuBtn,gouwucheView;
	private RequestUserDatas.Owner user;
	private PersonAdapter adapter;
	/**
	 * other marks another user's profile, bottmargin skips the list's bottom margin, and button
	 * hides the slide-menu controls.
	 */
	private boolean other = false,bottmargin=false,button=false;
	private ImageLoader imageloader;
	private int width;
	/**
	 * dqyhbh is the signed-in user's id from the cookie and yhbh the profile being shown; both
	 * fall back to "0" when the cookie has no id.
	 */
	private String dqyhbh=null,yhbh=null;
	private Button loadMoreBtn;
	private View footView;
	private LinearLayout foot_loadding_tip;
	/**
	 * page stays 1 and is used only for full loads; statusPage and collectPage count pages per tab
	 * for scroll paging; isNet is 1 when the view was created offline.
	 */
	private int page=1,statusPage=1,collectPage=1,isNet=0;
	private HttpRequetUtil httpRequestUtil;
	/**
	 * Both lists hold only the page from the latest reply, since each reply clears its list first;
	 * the adapter keeps the running total.
	 */
	private List<RequestUserDatas.Collect> scList=new ArrayList<RequestUserDatas.Collect>();
	private List<RequestUserDatas.Status> yhhtList=new ArrayList<RequestUserDatas.Status>();
	/**
	 * loadMore is true only while a scroll-paging request is out; statusLoad and collectLoad gate
	 * bindData until both replies have arrived.
	 */
	private boolean loadMore=false,statusLoad=false,collectLoad=false;
	/**
	 * type is the tab being paged, taken from the adapter when paging starts; mType is the tab
	 * selected in the header; 1 means statuses and 2 means collections.
	 */
	private int type=1,mType=1;
	/**
	 * Set when a scroll page is requested and cleared in each of the four request callbacks, so
	 * only one paging request is out at a time.
	 */
	private boolean isScrollingLoad=false;
	/**
	 * Reused by every header click, so keys put by an earlier click, such as "title" or "mother",
	 * are still present on later forwards.
	 */
	private Bundle bundle=new Bundle();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_person, null);
		cookie=new Cookie(getActivity(), "initUserData");
		imageloader=ImageLoader.getInstance();
		// A missing cookie id makes both ids "0", which the request methods then send as the ids.
		dqyhbh=cookie.getVal("yhbh");
		if(dqyhbh==null){
			dqyhbh="0";yhbh="0";
		}else{
			yhbh=dqyhbh;
		}
		// Arguments set by the caller override the shown id; without a "yhbh" argument the page
		// shows the signed-in user.
		Bundle b=getArguments();
		if(b!=null){
			other=b.getBoolean("other");
			if(b.containsKey("bottmargin")){
				bottmargin=b.getBoolean("bottmargin");
			}
			button=b.getBoolean("butt");
			if(b.getString("yhbh")!=null){
				yhbh=b.getString("yhbh");
			}
		}
		this.inflater=inflater;
		// Recording that the view started offline lets onHiddenChanged run a full load once
		// App.netOk turns true.
		if(App.netOk){
			isNet=0;
		}else{
			isNet=1;
		}
		// findView must run first, because bindListener and initData use the views and the adapter
		// it creates.
		findView(view);
		bindListener();
		initData();
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		reLoadData();
	}
	
	/**
	 * Runs only when another screen has set one of the two App tags; it resolves the ids again
	 * because a login may have changed the cookie, then empties the lists and adapter before a
	 * full load.
	 */
	private void reLoadData() {
		if(App.personJumpTag.equals("LoginActivity")||App.attentionTag.equals("release_true")){
			loadding.setVisibility(View.VISIBLE);
			dqyhbh=cookie.getVal("yhbh");
			if(dqyhbh==null){
				dqyhbh="0";yhbh="0";
			}else{
				yhbh=dqyhbh;
			}
			Bundle b=getArguments();
			if(b!=null){
				other=b.getBoolean("other");
				if(b.getString("yhbh")!=null){
					yhbh=b.getString("yhbh");
				}
			}
			user=null;
			if(yhhtList!=null)yhhtList.clear();
			if(scList!=null)scList.clear();
			if(adapter!=null){
				adapter.clearCollect();
				adapter.clearStatus();
			}
			initData();
			// Clearing the tags makes each signal trigger a single reload, not one on every
			// resume.
			App.personJumpTag="";
			App.attentionTag="";
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Reloads once when the fragment becomes visible again after being created offline and
			// the network is now up.
			if(isNet==1&&App.netOk){
				loadding.setVisibility(View.VISIBLE);
				bindListener();
				initData();
				isNet=0;
			}
			reLoadData();
		}
	}
	
	private void findView(View rootView) {
		Drawable drawable=getResources().getDrawable(R.drawable.new_bottom_bg);
		int intrinsicHeight=drawable.getIntrinsicHeight();
		xListView=(ParallaxScollListView) rootView.findViewById(R.id.person_list1);
		FrameLayout.LayoutParams p=(FrameLayout.LayoutParams) xListView.getLayoutParams();
		width=App.getWidth(this.getActivity());
		// Only the own-profile screen with no bottmargin argument gets a bottom margin of about
		// eight ninths of the bottom bar image; for a height of 90 that is 90 - 10 = 80, using
		// integer division.
		if(!other&&!bottmargin){
			p.bottomMargin=intrinsicHeight-(intrinsicHeight/9);
		}
		xListView.setLayoutParams(p);
		slideMenuBtn=rootView.findViewById(R.id.person_slide_menu_btn);
		gouwucheView=rootView.findViewById(R.id.person_gouwuche);
		topBar=rootView.findViewById(R.id.top_bar_title_layout);
		back=(ImageView) topBar.findViewById(R.id.top_bar_title_back);
		back.setImageResource(R.drawable.slid_menu);
		back.setOnClickListener(this);
		shopCar=(ImageView) topBar.findViewById(R.id.top_bar_right_btn);
		shopCar.setImageResource(R.drawable.shop_car);
		shopCar.setOnClickListener(this);
		titleView=(TextView) topBar.findViewById(R.id.top_bar_title_title);
		topBar.setBackgroundResource(R.drawable.user_top);
		loadding=(LinearLayout) rootView.findViewById(R.id.loadding);
		// Another user's profile hides the menu and cart controls; the button argument hides only
		// the menu controls.
		if(other){
			slideMenuBtn.setVisibility(View.GONE);
			gouwucheView.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
			shopCar.setVisibility(View.GONE);
		}
		if(button){
			slideMenuBtn.setVisibility(View.GONE);
			back.setVisibility(View.GONE);
		}
		header=inflater.inflate(R.layout.person_top_layout, null);
		mImageView=(ImageView) header.findViewById(R.id.person_top_bgimg);
		careCount=(TextView) header.findViewById(R.id.person_top_care_count);
		head=(ImageView) header.findViewById(R.id.person_top_head);
		fansCount=(TextView) header.findViewById(R.id.person_top_fans_count);
		likeCount=(TextView) header.findViewById(R.id.person_top_like_count);
		name=(TextView) header.findViewById(R.id.person_top_name);
		careBtn=(TextView) header.findViewById(R.id.care_btn);
		dongtai=header.findViewById(R.id.person_top_mydongtai);
		shoucang=header.findViewById(R.id.person_top_myshoucang);
		careTitle=(TextView) header.findViewById(R.id.person_top_care_title);
		fansTitle=(TextView) header.findViewById(R.id.person_top_fans_title);
		dongtaiTitle=(TextView) header.findViewById(R.id.person_top_mydongtai_title);
		shoucangTitle=(TextView) header.findViewById(R.id.person_top_myshoucang_title);
		xListView.setZoomRatio(2.0);
		xListView.setParallaxImageView(mImageView,false);
		xListView.addHeaderView(header);
		// user is still null here, so this adapter starts empty; bindData replaces it after the
		// first full load.
		adapter=new PersonAdapter(this.getActivity(), user,other,httpRequestUtil,getActivity());
		xListView.setAdapter(adapter);
		btn_layout=(LinearLayout) header.findViewById(R.id.btn_layout);
		// The footer row holds the load-more button and the loading tip that the scroll listener
		// toggles.
		footView=inflater.inflate(R.layout.scene_loadding, null);
		loadMoreBtn=(Button) footView.findViewById(R.id.loadMoreButton);
		foot_loadding_tip=(LinearLayout) footView.findViewById(R.id.footer_loadding_tip);
		loadMoreBtn.setTypeface(App.getFontType());
		xListView.addFooterView(footView);
	}
	
	private void bindListener() {
		gouwucheView.setOnClickListener(this);
		slideMenuBtn.setOnClickListener(this);
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list has one header ahead of the adapter rows, so position getCount() is the
				// last adapter row. Reaching it or the footer past it while idle triggers the next page.
				int itemsLastIndex = adapter.getCount(); 
                int lastIndex = itemsLastIndex;

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mVisibleLastIndex >= lastIndex
                        &&!isScrollingLoad) {
                    // Setting the guard first keeps further idle events from sending the same page
                    // again before a reply.
                    isScrollingLoad=true;
                    foot_loadding_tip.setVisibility(View.VISIBLE);
                    loadMoreBtn.setVisibility(View.GONE);
                    if(adapter!=null){
                    	loadMore=true;
                    	// Captures the active tab so that bindData appends the page to that same
                    	// tab when the reply arrives.
                    	type=adapter.currentType();
                    	if(type==1){
                    		// The page counter is incremented before the call, so the first scroll
                    		// asks for page 2 after the initial page 1. initData resets
                    		// these counters.
                    		getUserStatusDatas(++statusPage);
                    	}else{
                    		getUserCollectDatas(++collectPage);
                    	}
                    }
                }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Runs on each scroll so the top bar follows the header position.
				PersonFragment.this.checkShouldShowTopbar(PersonFragment.this);
				// Index of the last visible row including the header; with first 3 and 5 visible
				// it is 7.
				mVisibleLastIndex=firstVisibleItem+visibleItemCount-1;
			}
		});
	}
	private int mVisibleLastIndex;
	/**
	 * header.getY() goes negative as the list scrolls up; the bar shows once that offset passes
	 * the button row's y inside the header, e.g. row at 300 and header at -320 gives 320 > 300, so
	 * it shows.
	 */
	public void checkShouldShowTopbar(PersonFragment mFragment) {
		if(this.header==null)return;
		int btnY=(int) btn_layout.getY();
		int y=(int) header.getY();
		if(-y>btnY){
			mFragment.showTopBar();
		}else{
			mFragment.HideTopBar();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A host activity that does not implement the listener throws here; the exception is
		// caught and l stays null.
		try {
			l=(StatusFragment.OnTopBtnClickListener) getActivity();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showTopBar(){
		topBar.setVisibility(View.VISIBLE);
	}
	public void HideTopBar(){
		topBar.setVisibility(View.GONE);
	}
	
	public void setTitle(String text){
		titleView.setText(text);
	}
	
	/**
	 * Another user's page is always requested; the own page is requested only when the cookie
	 * marks a login, and otherwise nothing is sent. Requests already queued on the helper are
	 * cancelled before the new pair goes out.
	 */
	private void getDatas(int page){
		if(other){
			if(httpRequestUtil==null){
				httpRequestUtil=new HttpRequetUtil(this.getActivity().getApplicationContext());
			}else{
				httpRequestUtil.cacelAllRquests();
			}
			getUserStatusDatas(page);
			getUserCollectDatas(page);
		}else{
			if(cookie.getBool("login")){
				if(httpRequestUtil==null){
					httpRequestUtil=new HttpRequetUtil(this.getActivity().getApplicationContext());
				}else{
					httpRequestUtil.cacelAllRquests();
				}
				getUserStatusDatas(page);
				getUserCollectDatas(page);
			}
		}
	}
	/**
	 * Requests one page of 10 statuses, request type "1", for user yhbh as seen by dqyhbh; the
	 * same reply also carries the profile data stored in user.
	 */
	private void getUserStatusDatas(int page){
		httpRequestUtil.statusUserInfo(yhbh, dqyhbh, page, 10, "1", new HttpRequetUtil.OnRequestResult<RequestUserDatas>() {

			@Override
			public void onSuccess(RequestUserDatas result) {
				loadding.setVisibility(View.GONE);
				hideOtherLoadding();
				isScrollingLoad=false;
				if(result.success()){
					stopLoad();
					statusLoad=true;
					// On load-more only this tab is fetched, so the collect flag is set too and
					// bindData goes ahead with this one reply.
					if(loadMore){
						collectLoad=true;
					}
					user=result.getYhsj();
					List<RequestUserDatas.Status> temp=result.getYhhtList();
					if(yhhtList!=null)yhhtList.clear();
					if(temp!=null&&temp.size()>0){
						yhhtList.addAll(temp);
					}else{
						if(loadMore)
						Toast.makeText(getActivity(), "没有更多内容", Toast.LENGTH_SHORT).show();
					}
					bindData();
					loadMore=false;
				}else{
					isScrollingLoad=false;
					loadding.setVisibility(View.GONE);
					// Rolling the counter back makes the next scroll ask for the same page again,
					// e.g. a failed page 3 leaves statusPage at 2, so the retry asks for 3.
					if(loadMore)statusPage--;
					loadMore=false;
					hideOtherLoadding();
					stopLoad();
					Toast.makeText(getActivity(), "服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail() {
				isScrollingLoad=false;
				loadding.setVisibility(View.GONE);
				if(loadMore)statusPage--;
				loadMore=false;
				hideOtherLoadding();
				stopLoad();
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}, RequestUserDatas.class);
	}
	private void stopLoad(){
	}
	
	/**
	 * Same as getUserStatusDatas but with request type "2", filling scList with collections and
	 * adjusting collectPage.
	 */
	private void getUserCollectDatas(int page){
		httpRequestUtil.statusUserInfo(yhbh, dqyhbh, page, 10, "2", new HttpRequetUtil.OnRequestResult<RequestUserDatas>() {

			@Override
			public void onSuccess(RequestUserDatas result) {
				loadding.setVisibility(View.GONE);
				hideOtherLoadding();
				isScrollingLoad=false;
				if(result.success()){
					stopLoad();
					collectLoad=true;
					// On load-more this is the only reply, so the status flag is set here as well.
					if(loadMore){
						statusLoad=true;
					}
					user=result.getYhsj();
					List<RequestUserDatas.Collect> tmp=result.getScList();
					if(scList!=null)scList.clear();
					if(tmp!=null&&tmp.size()>0){
						scList.addAll(tmp);
					}else{
						Toast.makeText(getActivity(), "没有更多内容", Toast.LENGTH_SHORT).show();
					}
					bindData();
					loadMore=false;
				}else{
					isScrollingLoad=false;
					loadding.setVisibility(View.GONE);
					// Undoes the increment made by the scroll listener, so the failed page is
					// requested again on the next scroll.
					if(loadMore)collectPage--;
					loadMore=false;
					hideOtherLoadding();
					stopLoad();
					Toast.makeText(getActivity(), "服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail() {
				isScrollingLoad=false;
				loadding.setVisibility(View.GONE);
				if(loadMore)collectPage--;
				loadMore=false;
				hideOtherLoadding();
				stopLoad();
				Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}
		}, RequestUserDatas.class);
	}

	/**
	 * App.loadding is a shared indicator that may belong to another screen; it is hidden only when
	 * one exists.
	 */
	private void hideOtherLoadding(){
		if(App.loadding!=null){
			App.loadding.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds only once both the status and collect replies have succeeded; on a first load the
	 * first reply just waits here for the second. On load-more, the reply sets the other flag
	 * itself, so one reply is enough. Either way, both flags stay true until initData starts the next full load.
	 */
	private void bindData() {
		loadding.setVisibility(View.GONE);
		hideOtherLoadding();
		if(collectLoad && statusLoad){
			foot_loadding_tip.setVisibility(View.GONE);
			inflateHeaderView();
			// A full load replaces the adapter with one built from the new user and both lists;
			// load-more appends the single page to the tab named by type.
			if(!loadMore){
				adapter=new PersonAdapter(this.getActivity(), user,other,httpRequestUtil,getActivity());
				 adapter.addStatusToTop(yhhtList);
				 adapter.addCollectToTop(scList);
				 xListView.setAdapter(adapter);
			}else{
				if(type==1)
					adapter.addStatusToBottom(yhhtList);
				else
					adapter.addCollectToBottom(scList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	@SuppressLint("ResourceAsColor")
	private void inflateHeaderView() {
		// initData calls this before any reply arrives, so with no user only the tab, head and
		// follow listeners below are attached.
		if(user!=null){
			if(other){
				careTitle.setText("TA的关注");
				fansTitle.setText("TA的粉丝");
				dongtaiTitle.setText("TA的动态");
				shoucangTitle.setText("TA的收藏");
				careBtn.setVisibility(View.VISIBLE);
			}else{
				// The own profile stores its picture and nickname in the cookie under keys that
				// start with the current login type.
				String loginType=cookie.getVal("current_login_type");
				cookie.putVal(loginType+"_picbh", user.getSrcPicbh());
				cookie.putVal(loginType+"_nickname", user.getYhnc());
			}
			titleView.setText(user.getYhnc());
			name.setText(user.getYhnc());
			imageloader.displayImage(user.getPicbh(), head,App.headOptions);
			careCount.setText(user.getGzs()+"");
			fansCount.setText(user.getFss()+"");
			likeCount.setText(user.getZydzs()+"");
			// Restores the tab highlight from mType, which initData resets to the status tab.
			if((mType)==1){
				dongtai.setSelected(true);
				shoucang.setSelected(false);
			}else{
				dongtai.setSelected(false);
				shoucang.setSelected(true);
			}
			// The tag holds the follow state and the user id as "Y,<id>" or "N,<id>"; the click
			// handler reads its state from the tag, not from the button text.
			if("Y".equals(user.getDzyhgzbz())){
				careBtn.setText("已关注");
				careBtn.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
				
				careBtn.setTextColor(getResources().getColor(R.color.color_black7));
				careBtn.setTag("Y,"+user.getYhbh());
			}else{
				careBtn.setText("关注");
				careBtn.setTextColor(Color.WHITE);
				careBtn.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
				careBtn.setTag("N,"+user.getYhbh());
			}
			header.findViewById(R.id.person_top_fans_layout).setOnClickListener(headerClickListener);
			header.findViewById(R.id.person_top_care_layout).setOnClickListener(headerClickListener);
			header.findViewById(R.id.person_top_zans_layout).setOnClickListener(headerClickListener);
		}
		
		// Set even when user is null, so the tabs and head respond before the data loads.
		dongtai.setOnClickListener(headerClickListener);
		shoucang.setOnClickListener(headerClickListener);
		head.setOnClickListener(headerClickListener);
		careBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(final View v) {
				// Not signed in: opens login with a "target" of "PersonFragment" and leaves the
				// button unchanged.
				if(!AppDataManager.checkLogin(getActivity(), cookie)){
					Bundle bundle=new Bundle();
					bundle.putString("target", "PersonFragment");
					Location.forward(getActivity(), LoginActivity.class, bundle);
				}else{
					String datas=String.valueOf(v.getTag());
					// data[0] is the "Y" or "N" flag and data[1] the shown user's id, from the tag
					// set in inflateHeaderView.
					final String[] data=datas.split(",");
					// The button flips at once, before the request. It is flipped back when
					// the request fails or the server answers without success.
					if(data[0].equals("N")){
						//未关注，点击关注
						careBtn.setTag("Y,"+data[1]);
						careBtn.setText("已关注");
						careBtn.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
						careBtn.setTextColor(getResources().getColor(R.color.color_black7));
						// Setting this tag makes reLoadData do a full reload the next time the
						// fragment resumes or is shown again.
						App.personJumpTag="LoginActivity";
						App.statusLook="";
						// Both ids go through Integer.parseInt, with the signed-in id falling back
						// to "0" when the cookie has none.
						httpRequestUtil.statusCareUser(Integer.parseInt(cookie.getVal("yhbh")==null?"0":cookie.getVal("yhbh")), Integer.parseInt(data[1]), new HttpRequetUtil.OnRequestResult<RequestResultBase>(){

							@Override
							public void onSuccess(
									RequestResultBase result) {
								if(result.success()){
									Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_LONG).show();
								}else{
									careBtn.setTag("N,"+data[1]);
									careBtn.setText("关注");
									careBtn.setTextColor(Color.WHITE);
									careBtn.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
									Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFail() {
								careBtn.setTag("N,"+data[1]);
								careBtn.setText("关注");
								careBtn.setTextColor(Color.WHITE);
								careBtn.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
								Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_LONG).show();
							}
							
						}, RequestResultBase.class);
					}else{
						// Unfollow also flips the button first and flips it back to followed if
						// the request fails or the server reports no success.
						careBtn.setTag("N,"+data[1]);
						careBtn.setText("关注");
						careBtn.setTextColor(Color.WHITE);
						careBtn.setBackgroundResource(R.drawable.start_care_btn_notpressed_shape);
						App.personJumpTag="LoginActivity";
						//取消关注
						httpRequestUtil.cancelAttentionUser(cookie.getVal("yhbh")==null?"0":cookie.getVal("yhbh"), data[1], new HttpRequetUtil.OnRequestResult<RequestResultBase>(){

							@Override
							public void onSuccess(
									RequestResultBase result) {
								if(result.success()){
									Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_LONG).show();
								}else{
									careBtn.setTag("Y,"+data[1]);
									careBtn.setText("已关注");
									careBtn.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
									careBtn.setTextColor(getResources().getColor(R.color.color_black7));
									Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_LONG).show();
								}
							}

							@Override
							public void onFail() {
								careBtn.setTag("Y,"+data[1]);
								careBtn.setText("已关注");
								careBtn.setBackgroundResource(R.drawable.start_care_btn_pressed_shape);
								careBtn.setTextColor(getResources().getColor(R.color.color_black7));
								Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_LONG).show();
							}
							
						}, RequestResultBase.class);
					}
				}
			}
		});
	}

	/**
	 * Resets both page counters and load flags before the full load, so paging starts again from
	 * page 2. The header is redrawn at once with whatever user holds, because the replies arrive
	 * later.
	 */
	private void initData() {
		statusPage=1;collectPage=1;
		statusLoad=false;collectLoad=false;
		getDatas(page);
		mType=1;
		inflateHeaderView();
	}

	@Override
	public void onClick(View v) {
		// Both menu ids forward the same status menu id to the host, and both cart ids open the
		// same dialog and log the same analytics event.
		switch (v.getId()) {
		case R.id.top_bar_title_back:
			if(l!=null)l.onTopBtnClick(R.id.status_slide_menu_btn);
			break;
		case R.id.person_slide_menu_btn:
			if(l!=null)l.onTopBtnClick(R.id.status_slide_menu_btn);
			break;
		case R.id.person_gouwuche:
			callDialog();
			MobclickAgent.onEvent(getActivity(), "MyShoppingCart");
			break;
		case R.id.top_bar_right_btn:
			callDialog();
			MobclickAgent.onEvent(getActivity(), "MyShoppingCart");
			break;
		default:
			break;
		}
	}
	
	private void callDialog(){
		// Reuses the clear_cache dialog layout with new title and button text; confirm closes the
		// dialog before opening the cart.
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		View view = getActivity().getLayoutInflater().inflate(R.layout.clear_cache,null,true);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		confirm.setText("去授权");
		TextView titleView=(TextView) view.findViewById(R.id.dialog_title);
		titleView.setText("查看购物车需要淘宝授权");
		confirm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				showCart();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		confirm.setTypeface(App.getFontType());
		cancle.setTypeface(App.getFontType());
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * 购物车
	 */
	public void showCart() {
		// Opens the Alibaba SDK cart; results come back only as toasts, with the order-query
		// failure code shown apart from all other errors.
		CartService cartService = AlibabaSDK.getService(CartService.class);
		cartService.showCart(getActivity(), new TradeProcessCallback() {

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int code, String msg) {
				if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
					Toast.makeText(getActivity(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
				} else {
					//其他错误
					Toast.makeText(getActivity(), "交易异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onRefresh() {
		bindListener();
		initData();
	}
	
	/**
	 * Same full reload as onRefresh, but the loading indicator is shown first.
	 */
	public void onNetfresh(){
		loadding.setVisibility(View.VISIBLE);
		bindListener();
		initData();
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Routes header clicks. Care, fans and praise use yhbh on another user's page and dqyhbh on
	 * the own page, and care and fans on the own page need a login first.
	 */
	View.OnClickListener headerClickListener=new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.person_top_head:
				if(cookie.getBool("login")){
					Intent i=new Intent(getActivity(), SettingActivity.class);
					getActivity().startActivity(i);
				}else{
					Location.forward(getActivity(), LoginActivity.class, null);
				}
				break;
			case R.id.person_top_care_layout:
				if(other){
					MobclickAgent.onEvent(getActivity(), "OtherPeoplesAttention");
					bundle.putString("yhbh", yhbh);
					Location.forward(getActivity(), CareActivity.class, bundle);
				}else{
					if(cookie.getBool("login")){
						MobclickAgent.onEvent(getActivity(), "MyMyAttention");
						bundle.putString("yhbh", dqyhbh);
						Location.forward(getActivity(), CareActivity.class, bundle);
					}else{
						Location.forward(getActivity(), LoginActivity.class, null);
					}
				}
				break;
			case R.id.person_top_fans_layout:
				if(other){
					MobclickAgent.onEvent(getActivity(), "OtherPeoplesFans");
					bundle.putString("yhbh", yhbh);
					bundle.putString("title", "粉丝");
					bundle.putBoolean("mother", true);
					Location.forward(getActivity(), FansActivity.class, bundle);
				}else{
					// "mother" is set to false before the login check, so it is in the shared
					// bundle even when the login screen opens.
					bundle.putBoolean("mother", false);
					if(cookie.getBool("login")){
						MobclickAgent.onEvent(getActivity(), "MyMyFans");
						bundle.putString("yhbh", dqyhbh);
						Location.forward(getActivity(), FansActivity.class, bundle);
					}else{
						Location.forward(getActivity(), LoginActivity.class, null);
					}
				}
				break;
			// Unlike care and fans, the own praise list opens without checking the login cookie.
			case R.id.person_top_zans_layout:
				if(other){
					MobclickAgent.onEvent(getActivity(), "OtherPeoplesPraise");
					bundle.putString("yhbh", yhbh);
					Location.forward(getActivity(), PraiseUserActivity.class, bundle);
				}else{
					MobclickAgent.onEvent(getActivity(), "MyMyPraise");
					bundle.putString("yhbh", dqyhbh);
					Location.forward(getActivity(), PraiseUserActivity.class, bundle);
				}
				break;
			case R.id.person_top_mydongtai:
				// Switching only when the tab changes avoids redundant adapter calls; later paging
				// reads the tab back through adapter.currentType().
				if(mType!=1){
					dongtai.setSelected(true);
					shoucang.setSelected(false);
					adapter.switchPage(1);
					if(other){
						MobclickAgent.onEvent(getActivity(), "OtherPeoplesDynamics");
					}else{
						MobclickAgent.onEvent(getActivity(), "MyDynamicClick");
					}
					mType=1;
				}
				break;
			case R.id.person_top_myshoucang:
				if(mType!=2){
					dongtai.setSelected(false);
					shoucang.setSelected(true);
					adapter.switchPage(2);
					mType=2;
					if(other){
						MobclickAgent.onEvent(getActivity(), "OtherPeoplesCollections");
					}else{
						MobclickAgent.onEvent(getActivity(), "MyCollectionClick");
					}
				}
				break;
			}
		}
		
	};
}
