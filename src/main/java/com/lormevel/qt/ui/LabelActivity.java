/*
 * Shows a paged list of subjects for one label, whose text arrives as the "title" Intent extra.
 * init inflates the layout and builds the Cookie, then runs initView, bindListener and initData in
 * that order, because the later two use the views and footer that initView finds. initData
 * requests page 1, and each pull-up load asks for the next page. Every non-empty successful
 * response replaces the shared subjects list before bindData pushes it to the adapter. Failed
 * loads roll page back, so the next pull asks for the same page again.
 */
package com.lormevel.qt.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.LabelAdapter;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.dodola.me.maxwin.view.XListViewFooter;
import com.lormevel.qt.entity.RequestSubject;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.widget.SlideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签活动
 *
 */
public class LabelActivity extends BaseActivity{

    private XListView xListView;
    private XListViewFooter footer;
    private LinearLayout loadding;
    private View backView;
    private SlideShowView slideShow;
    private View viewHeader;
    private LinearLayout loadding_tip;
    private TextView titleView;
    /**
     * Label text from the Intent; when it is null the header shows a fallback and requestData
     * sends no request.
     */
    private String title;

    private LabelAdapter mAdapter;

    /**
     * Given to LabelAdapter at construction and handed to it again in bindData; the shown code
     * fills it in place and never reassigns it.
     */
    private List<RequestSubject.RequestSubjectContent> subjects = new ArrayList<RequestSubject.RequestSubjectContent>();
    /**
     * Last page asked for, counting from 1. For example, onLoadMore raises it from 1 to 2 before
     * requesting, and a failed request for page 2 lowers it back to 1.
     */
    private int page = 1;

    /**
     * Set true by the first load-more and never cleared, so from then on an empty result reads as
     * the end of the data and a failure rolls page back.
     */
    private boolean isLoadMore = false;

    private ImageView more;
    private Cookie cookie;
    private HttpRequetUtil httpRequestUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setContentView(R.layout.activity_label);
        // Cookie store named "initUserData", the same name LoginActivity writes into; requestData
        // passes it to AppDataManager.getYHBH.
        cookie = new Cookie(this, "initUserData");
        this.initView();
        this.bindListener();
        this.initData();
    }


    public void initView(){
        xListView = (XListView) findViewById(R.id.label_list);
        backView = findViewById(R.id.top_bar_title_back);
        titleView = (TextView) findViewById(R.id.top_bar_title_title);
        loadding = (LinearLayout) findViewById(R.id.loadding);

        xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        xListView.setPullLoadEnable(true);
        // The header slideshow, its loading tip and the list footer all start hidden, and
        // pull-to-refresh is turned off below, which leaves only pull-up loading.
        viewHeader = xListView.getSlideHeaderView();
        loadding_tip = (LinearLayout) viewHeader.findViewById(R.id.loadding_tip);
        loadding_tip.setVisibility(View.GONE);
        slideShow = xListView.getSlideShowView();
        slideShow.setVisibility(View.GONE);

        footer = xListView.getFootView();
        footer.setVisibility(View.GONE);
        xListView.setPullRefreshEnable(false);

        more = (ImageView) findViewById(R.id.top_bar_right_btn);
        more.setVisibility(View.GONE);

        mAdapter = new LabelAdapter(this,subjects);

        xListView.setAdapter(mAdapter);
    }

    public void bindListener(){
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The footer stays visible until stopRefresh hides it on either response path.
                footer.setVisibility(View.VISIBLE);
                isLoadMore = true;
                // Pre-increment, so the request carries the new page number, which the failure
                // paths undo.
                requestData(++page);
            }
        });


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.top_bar_title_back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
        backView.setOnClickListener(listener);
    }


    /**
     * Called on both response paths, so the footer and the list's refresh and load states reset
     * whether or not data arrived.
     */
    private void stopRefresh(){
        footer.setVisibility(View.GONE);
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    private void requestData(int page){
        // Built on the first request; each later call cancels all requests still pending on it
        // before sending the next one.
        if(httpRequestUtil == null){
            httpRequestUtil = new HttpRequetUtil(getApplicationContext());
        }else{
            httpRequestUtil.cacelAllRquests();
        }

        if(title !=null){
            // Asks for 10 items of the given page for this label and user, parsed into
            // RequestSubject.
            httpRequestUtil.statusSubjecQueryByLabel(title, page, 10, AppDataManager.getYHBH(this,cookie), new HttpRequetUtil.OnRequestResult<RequestSubject>() {
                @Override
                public void onSuccess(RequestSubject result) {
                    loadding.setVisibility(View.GONE);
                    stopRefresh();

                    if (result.success()) {
                        // An empty list keeps what is already shown and only shows a toast; page
                        // is not rolled back on this path.
                        if (result.getSjhtList().isEmpty()) {
                            if(isLoadMore){
                                Toast.makeText(LabelActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(LabelActivity.this, "暂时还没有数据", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // Replaces rather than appends, so after a load-more only the newest
                            // page is listed.
                            if (LabelActivity.this.subjects != null) {
                                LabelActivity.this.subjects.clear();
                            }
                            LabelActivity.this.subjects.addAll(result.getSjhtList());

                            bindData();
                        }
                    }else{
                        // A response that parsed but reports failure is handled the same way as a
                        // network failure.
                        if (isLoadMore) {
                            LabelActivity.this.page--;
                        }
                        loadFail();
                    }
                }

                @Override
                public void onFail() {
                    stopRefresh();
                    loadding.setVisibility(View.GONE);
                    if (isLoadMore) {
                        LabelActivity.this.page--;
                    }
                    loadFail();

                }
            }, RequestSubject.class);
        }
    }



    /**
     * Hands the same list to the adapter again, then asks it to redraw.
     */
    private void bindData(){
        mAdapter.setLabels(subjects);
        mAdapter.notifyDataSetChanged();
    }

    private void loadFail(){
        Toast.makeText(this,"加载失败", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void refreshDatas() {

    }

    public void initData(){
        // Must run after initView, because it writes to titleView.
        title = getIntent().getStringExtra("title");
        titleView.setText(title == null ? "标签" : title);
        this.requestData(page);
    }

    @Override
    protected void onDestroy() {
        // httpRequestUtil exists here because initData always calls requestData, which creates it
        // before checking title.
        httpRequestUtil.cacelAllRquests();
        super.onDestroy();
    }
}
