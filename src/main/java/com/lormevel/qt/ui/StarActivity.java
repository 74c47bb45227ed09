/*
 * Shows a full list for one classification picked by the "type" intent extra: stars (0), category
 * (3) or brand (4), while types 1 and 2 only set the title and log an event. init sets the layout,
 * reads the user number from the cookie, wires views and listeners, then calls initData, which
 * dispatches by type to one loader. Each loader callback stops the list indicators, nulls the
 * earlier result objects, stores the new data and hands it to the shared StarContentAdapter
 * through bindData. Scrolling to the end calls initData again with the next page, and the page
 * counter is state the callbacks roll back on failure.
 */
package com.lormevel.qt.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.StarContentAdapter;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.RequestBrandList;
import com.lormevel.qt.entity.RequestCategory;
import com.lormevel.qt.entity.RequestPLList;
import com.lormevel.qt.entity.RequestStar;
import com.lormevel.qt.fragment.CategoryFragment;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.widget.SlideShowView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部明星 or 全部品类 or 全部品牌
 */
public class StarActivity extends BaseActivity {

    private SlideShowView slideShow;
    private XListView xListView;
    /**
     * Starts at 1 and is shared by all loaders, though the category loader never sends it.
     */
    private int page = 1;

    private View backView;
    private TextView titleView;

    private LinearLayout loadding,loadding_tip;
    private View viewHeader;
    //请求的数据 
    private RequestStar start = null;
    /**
     * brand and pl hold the latest brand and category responses; resetData nulls them before a new
     * one is stored.
     */
    private RequestBrandList brand = null;
    private RequestPLList pl = null;

    private StarContentAdapter mAdapter;
    private HttpRequetUtil httpRequestUtil;
    private RequestCategory requestCategory;
    private int mType;

    private Cookie cookie;
    /**
     * Stays "0" when the cookie has no "yhbh"; loadStartDatas applies Integer.parseInt to it, so a
     * stored value must be a decimal integer.
     */
    private String yhbh = "0";
    private List<RequestStar.RequestStarContent> starts = new ArrayList<RequestStar.RequestStarContent>();
    /**
     * Cleared and refilled with each non-empty brand page, the same way starts is handled for
     * stars.
     */
    private List<RequestBrandList.QueryBrand> mBrands = new ArrayList<RequestBrandList.QueryBrand>();
    /**
     * Set by onLoadMore; while true, empty responses show the "no more data" toast and failed ones
     * decrement page.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle bundle) {
        // The layout must be set before initView, whose findViewById calls depend on it.
        setContentView(R.layout.activity_star);
        cookie = new Cookie(this, "initUserData");
        if (cookie.getVal("yhbh") != null) {
            yhbh = cookie.getVal("yhbh");
        }
        // initView must run before initData because it reads mType from the intent and creates the
        // title view and adapter that the loaders use.
        initView();
        bindListener();
        initData(page, mType);
    }

    @Override
    protected void refreshDatas() {

    }

    public void initView() {
        xListView = (XListView) findViewById(R.id.star_list);
        backView = findViewById(R.id.star_back);
        titleView = (TextView) findViewById(R.id.star_title);

        // A ColorDrawable of 0 is fully transparent, so pressed rows show no highlight.
        xListView.setSelector(new ColorDrawable(0));
        xListView.setPullLoadEnable(true);
        // 列表头部（轮播图），此页隐藏
        viewHeader = xListView.getSlideHeaderView();

        loadding_tip = (LinearLayout) viewHeader.findViewById(R.id.loadding_tip);
        loadding_tip.setVisibility(View.GONE);

        slideShow = xListView.getSlideShowView();
        slideShow.setVisibility(View.GONE);

        loadding = (LinearLayout) findViewById(R.id.loadding);

        // A missing extra gives 0, the star list.
        mType = getIntent().getIntExtra("type", 0);
        // Reads the static field once at creation; the adapter gets that value together with
        // start, brand and pl, which are all still null here.
        requestCategory = CategoryFragment.requestCategory;
        mAdapter = new StarContentAdapter(this, mType, start, brand, pl, requestCategory);
        xListView.setAdapter(mAdapter);

    }

    public void bindListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // The page number is bumped before the request and is rolled back only when the
                // request fails; an empty page keeps it.
                initData(++page, mType);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.star_back:
                        finish();
                        break;
                }
            }
        };
        backView.setOnClickListener(clickListener);
    }

    /**
     * Ends both the pull-refresh and load-more indicators; every loader callback calls this first,
     * so the list leaves its loading state whatever the outcome.
     */
    private void stopRefresh() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * The parameter page shadows the field, which is why callbacks write StarActivity.this.page.
     * The helper is created on the first call, and later calls invoke cacelAllRquests on it before
     * issuing a new request. Example: onLoadMore from page 1 calls initData(2, 0), which reaches
     * loadStartDatas(2, 0).
     */
    public void initData(int page, int type) {
        if (httpRequestUtil == null) {
            httpRequestUtil = new HttpRequetUtil(StarActivity.this);
        } else {
            httpRequestUtil.cacelAllRquests();
        }
        // A type outside 0 to 4 leaves the layout's title and sends no request.
        switch (type) {
            case 0:
                titleView.setText("明星");
                loadStartDatas(page, type);
                MobclickAgent.onEvent(this, "Classification_PopStar_More");
                break;
            case 1:
                titleView.setText("影视");
                MobclickAgent.onEvent(this, "Classification_Movies_More");
                break;
            case 2:
                titleView.setText("综艺");
                MobclickAgent.onEvent(this, "Classification_Variety_More");
                break;
            case 3:
                titleView.setText("品类");
                loadPLDatas(type);
                MobclickAgent.onEvent(this, "Classification_Category_More");
                break;
            case 4:
                titleView.setText("品牌");
                loadBrandDatas(page, type);
                MobclickAgent.onEvent(this, "Classification_Brands_More");
                break;
        }
    }


    /**
     * 明星请求
     *
     * @param page
     * @param type
     */
    private void loadStartDatas(final int page, final int type) {
        // Asks for page `page` with 21 rows, using the user number parsed from yhbh.
        httpRequestUtil.categoryStarQuery(Integer.parseInt(yhbh), page, 21,
                new HttpRequetUtil.OnRequestResult<RequestStar>() {
                    @Override
                    public void onSuccess(RequestStar result) {
                        stopRefresh();
                        // Three outcomes: success with rows binds them; success without rows only
                        // shows a toast; a false success flag or onFail decrements page during
                        // load-more and shows the failure toast.
                        if (result.success()) {
                            List<RequestStar.RequestStarContent> temp = result.getMxList();
                            if (temp != null && temp.size() > 0) {
                                resetData();
                                if (starts != null) {
                                    // starts holds only the newest page; the adapter's
                                    // setStarts appends it to the rows already shown.
                                    starts.clear();
                                }
                                starts.addAll(temp);
                                start = result;
                                bindData(type);
                            } else {
                                if (isLoadMore) {
                                    Toast.makeText(StarActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(StarActivity.this, "暂时还没有数据", Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            if (isLoadMore) {
                                StarActivity.this.page--;
                            }
                            Toast.makeText(StarActivity.this, "请求数据失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail() {
                        stopRefresh();
                        if (isLoadMore) {
                            StarActivity.this.page--;
                        }
                        Toast.makeText(StarActivity.this, "请求数据失败", Toast.LENGTH_LONG).show();
                    }
                }, RequestStar.class);
    }

    /**
     * 品牌请求
     *
     * @param page
     * @param type
     */
    private void loadBrandDatas(final int page, final int type) {
        // Brand pages also hold 21 rows but carry no user number.
        httpRequestUtil.queryBrandList(page,21, new HttpRequetUtil.OnRequestResult<RequestBrandList>() {
            @Override
            public void onSuccess(RequestBrandList result) {
                stopRefresh();
                if (result.success()) {
                    List<RequestBrandList.QueryBrand> temp = result.getData();
                    if (temp != null && temp.size() > 0) {
                        resetData();
                        if (mBrands != null) {
                            mBrands.clear();
                        }
                        mBrands.addAll(result.getData());
                        brand = result;
                        bindData(type);
                    }else {
                        if (isLoadMore) {
                            Toast.makeText(StarActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(StarActivity.this, "暂时还没有数据", Toast.LENGTH_LONG).show();
                        }
                    }

                } else if (isLoadMore) {
                    StarActivity.this.page--;
                }
            }

            @Override
            public void onFail() {
                stopRefresh();
                if (isLoadMore) {
                    StarActivity.this.page--;
                }
            }
        }, RequestBrandList.class);
    }

    /**
     * 品类请求
     *
     * @param type
     */
    private void loadPLDatas(final int type) {
        // The category list is fetched whole with no page or size, so the page number that
        // onLoadMore increments is never sent.
        httpRequestUtil.queryPLList(new HttpRequetUtil.OnRequestResult<RequestPLList>() {
            @Override
            public void onSuccess(RequestPLList result) {
                stopRefresh();
                // Binds whenever the flag is true, with no emptiness check and no change to page.
                if (result.success()) {
                    resetData();
                    pl = result;
                    bindData(type);
                }
            }

            @Override
            public void onFail() {
                stopRefresh();
            }
        }, RequestPLList.class);
    }

    /**
     * Hands all three data sets over on every call; a set this response did not replace keeps its
     * earlier contents, for example mBrands stays empty while type is 0.
     */
    private void bindData(final int type) {
        // The loading view stays visible until the first successful bind.
        loadding.setVisibility(View.GONE);
        mAdapter.setStarts(starts);
        mAdapter.setBrands(mBrands);
        mAdapter.setPL(pl);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Called only on success paths, just before the new result is stored.
     */
    private void resetData() {
        start = null;
        brand = null;
        pl = null;
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because the helper exists only after initData has run once.
        if (httpRequestUtil != null)
            httpRequestUtil.cacelAllRquests();
        super.onDestroy();
    }
}
