/*
 * Shows a paged, pull-to-refresh list of a user's fans in an XListView, with its slideshow and
 * header loading tip hidden. init looks up the views, binds the refresh, load-more and back
 * listeners, then initData picks whose fans to show and requests page 1. Each reply fills mDatas
 * with one page of rows, leaving out the current user, and bindData either replaces the adapter's
 * rows or appends them. The page counter goes up before a load-more request and steps back when
 * that page comes back empty or fails.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.lormevel.qt.entity.RequestUserFans;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity {
	private XListView xListView;
    private FansAdapter adapter;
    /**
     * Holds only the most recently received page; each row maps the keys below to picture,
     * nickname, user number and follow flag.
     */
    private List<SparseArray<String>> mDatas = new ArrayList<SparseArray<String>>();
    private XListViewFooter footView;
    private View viewHeader;
    private SlideShowView slideShow;
    private ImageView more;
    private View backView;
    private HttpRequetUtil httpRequstUtil ;
    private LinearLayout loadding_tip;//下拉刷新加载布局
    private LinearLayout loadding;
    private LinearLayout noPen;
    /**
     * Keys used in each row's SparseArray.
     */
    private final int IMG_URL = 1;
    private final int CONTENT_VAL = 2;
    private final int HIDE_VAL = 3;
    private final int TAG = 4;
    
    private String yhbh = "0";//查看谁的粉丝数
    private String dqyhbh = "0";//当前用户
    private int page = 1;//粉丝列表页数
    private boolean isLoadMore = false;//是否是加载更多粉丝
    private Cookie cookie;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fans);
        cookie = new Cookie(this, "initUserData");
        initView();
        bindListener();
        initData();
    }
    private void initView() {
        backView = (View) findViewById(R.id.top_bar_title_back);
        xListView = (XListView) findViewById(R.id.fans_list);
        xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        xListView.setPullLoadEnable(true);
        noPen = (LinearLayout) findViewById(R.id.ll_nofocus);
        //获取头部布局
        viewHeader = xListView.getSlideHeaderView();
        loadding_tip = (LinearLayout) viewHeader.findViewById(R.id.loadding_tip);
        loadding_tip.setVisibility(View.GONE);
        footView = (XListViewFooter) xListView.getFootView();
        footView.setVisibility(View.GONE);
        slideShow = (SlideShowView)xListView.getSlideShowView();
        slideShow.setVisibility(View.GONE);
        more =(ImageView) findViewById(R.id.top_bar_right_btn);
        more.setVisibility(View.GONE);
        loadding = (LinearLayout) findViewById(R.id.loadding);
    }

    private void bindListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The request goes out for page 1 before page is reset; the counter only matters
                // to later load-more calls.
                isLoadMore = false;
                loadData(1);
                page = 1;
            }
            @Override
            public void onLoadMore() {
                isLoadMore = true;
                //显示底部加载图
                footView.setVisibility(View.VISIBLE);
                // The pre-increment requests the next page; an empty or failed reply undoes it.
                loadData(++page);
            }
        });
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.top_bar_title_back:
                    finish();
                    break;
                }
            }
        };
        backView.setOnClickListener(l);
    }
    private void stopRefresh(){
        //隐藏底部加载图
        footView.setVisibility(View.GONE);
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
    private void loadData(int page) {
        // The request helper is built on first use; later calls cancel pending requests before
        // sending the new one.
        if(null == httpRequstUtil){
            httpRequstUtil = new HttpRequetUtil(getApplicationContext());
        }else{
            httpRequstUtil.cacelAllRquests();
        }
        // Pages hold 20 fans; yhbh is whose fans are listed and dqyhbh is the viewer.
        httpRequstUtil.queryFans(String.valueOf(yhbh),String.valueOf(dqyhbh), page, 20, new HttpRequetUtil.OnRequestResult<RequestUserFans>() {

            @Override
            public void onSuccess(RequestUserFans result) {
               stopRefresh();
                if(result.success()){
                    RequestUserFans.Fans []ray=result.getYhfsList();
                    if(null!=ray&&ray.length>0){
                        noPen.setVisibility(View.GONE);
                        if(mDatas != null){
                        	// mDatas is cleared for each page because bindData appends it to the
                        	// adapter on load-more, and old rows left in it would be added twice.
                        	mDatas.clear();
                        }
                        // Rows whose user number matches the logged-in user's are skipped, so a
                        // page of 20 can yield fewer rows.
                        for (RequestUserFans.Fans fans : ray) {
                            SparseArray<String> f =  new SparseArray<String>();
                            //加載粉絲不能有自己
                            if(!String.valueOf(fans.getYhbh()).equals(AppDataManager.getYHBH(FansActivity.this, cookie))){
                                // 头像ID
                                f.put(IMG_URL, fans.getPicbh());
                                f.put(CONTENT_VAL, fans.getYhnc());//昵称
                                f.put(HIDE_VAL,fans.getYhbh()+""); // 用户ID
                                f.put(TAG, fans.getDqyhgzbz()); // 标签
                                mDatas.add(f);
                            }
                        }
                        bindData();
                    }else{
                        loadding.setVisibility(View.GONE);
                        //隐藏底部加载图
                        footView.setVisibility(View.GONE);
                        // An empty load-more page rolls page back and only shows a toast, keeping
                        // the rows already shown; an empty refresh shows the no-fans view instead.
                        if(isLoadMore){
                            FansActivity.this.page--;
                            Toast.makeText(FansActivity.this, "没有更多粉丝了哦",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            noPen.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    loadding.setVisibility(View.GONE);
                    //隐藏底部加载图
                    footView.setVisibility(View.GONE);
                    noPen.setVisibility(View.VISIBLE);
                    // On an unsuccessful reply the no-fans view is shown even during load-more.
                    if(isLoadMore){
                        FansActivity.this.page--;
                    }
                }
            }
            @Override
            public void onFail() {
                stopRefresh();
                if(isLoadMore){
                    FansActivity.this.page--;
                }
                Toast.makeText(FansActivity.this, "数据加载失败",
                        Toast.LENGTH_SHORT).show();
            }
        }, RequestUserFans.class);
    }
    /**
     * 绑定数据到列表的Adapter
     */
    private void bindData() {
        //隐藏进度条
    	loadding.setVisibility(View.GONE);
        // Load-more appends the page; a refresh or the first load clears the adapter and inserts
        // the page at the top.
        if(isLoadMore){
            adapter.addItemLast(mDatas);
        }else{
            adapter.clearData();
            adapter.addItemTop(mDatas);
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void refreshDatas() {
    }
    private void initData(){
        TextView title = (TextView) findViewById(R.id.top_bar_title_title);
        // The viewer's number defaults to "0" when the cookie has none.
        dqyhbh = cookie.getVal("yhbh");
        dqyhbh = dqyhbh == null ? "0" : dqyhbh ;
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        String titleString = "粉丝";
        title.setText(titleString);
        if(bundle != null){
            if(bundle.getString("title") != null && !"".equals(bundle.getString("title"))){
                titleString = bundle.getString("title");
            }
            // Without a yhbh extra, or without extras at all, the list shows the viewer's own
            // fans.
            if(bundle.getString("yhbh") != null){
                yhbh = bundle.getString("yhbh");
            }else{
                yhbh = dqyhbh;
            }
        }else{
            yhbh = dqyhbh;
        }
        title.setText(titleString);
        // The adapter must exist before loadData, because its reply calls bindData.
        adapter = new FansAdapter(this);
        xListView.setAdapter(adapter);
        // page is still 1 here, so the first request fetches the first page.
        loadData(page);
    }
}
