/*
 * Shows a tabbed list whose tab titles come from the head extra, with three single-select country
 * filters above it. onCreate copies the intent extras, then inflateDatas builds a MyPageAdapter
 * from the tab titles and a comma-joined jump string and attaches it to the ViewPager. Tapping a
 * filter stores the new type and rebuilds the adapter, reopening at the page index read from the
 * cookie's currentPage value. The indicator is bound after the first adapter is set, so
 * inflateDatas only rebinds it when it already exists.
 */
package com.lormevel.qt.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.adapter.MyPageAdapter;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.swipebacklayout.lib.app.SwipeBackActivity;
import com.lormevel.qt.utils.ValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

public class FilmListDetails extends SwipeBackActivity implements View.OnClickListener {
    private TextView title;
    private Button back_btn;
    private LinearLayout title_btn_layout;

    private TextView country_tv_all;
    private TextView tv_kr;
    private TextView tv_zh;

    private String[] head;
    private String titleString;
    private String type;
    private ViewPager viewPager;
    private TabPageIndicator indicator;
    private MyPageAdapter adapter;

    private String jumpString;
    private String tag;
    private String condition;
    private int curr;
    private Cookie cookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.film_details);
        cookie = new Cookie(FilmListDetails.this, "initUserData");
        // Each extra is copied only when present, so a missing one leaves its field null; head
        // must hold at least three entries because head[2] is read below.
        if (getIntent() != null && getIntent().getStringArrayExtra("head") != null) {
            head = getIntent().getStringArrayExtra("head");
        }
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            titleString = getIntent().getStringExtra("title");
        }
        if (getIntent() != null && getIntent().getStringExtra("condition") != null) {
            condition = getIntent().getStringExtra("condition");
        }
        if (getIntent() != null && getIntent().getStringExtra("tag") != null) {
            tag = getIntent().getStringExtra("tag");
        }
        if (getIntent() != null && getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        title = (TextView) findViewById(R.id.title);
        title.setText(titleString);
        title.setTypeface(App.getFontType());
        back_btn = (Button) findViewById(R.id.titlebar_btn);
        back_btn.setBackgroundResource(R.drawable.top_back);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilmListDetails.this.finish();
            }
        });
        title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
        title_btn_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilmListDetails.this.finish();
            }
        });
        country_tv_all = (TextView) findViewById(R.id.country_tv_all);
        tv_kr = (TextView) findViewById(R.id.tv_kr);
        tv_zh = (TextView) findViewById(R.id.tv_zh);

        country_tv_all.setSelected(true);
        tv_kr.setSelected(false);
        tv_zh.setSelected(false);
        country_tv_all.setOnClickListener(this);
        tv_kr.setOnClickListener(this);
        tv_zh.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOffscreenPageLimit(0);
        // Runs while indicator is still null, so only the adapter is set here; the indicator is
        // attached to page 0 a few lines later.
        inflateDatas(type, 0);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        
        // If the third tab title is numeric, the tabs use the digital typeface; otherwise they use
        // the regular font.
        if (ValidateUtil.isNum(head[2])) {
            indicator.setTextTypeface(App.getDitigalType());
        } else {
            indicator.setTextTypeface(App.getFontType());
        }
        indicator.setViewPager(viewPager, 0);
    }

    private void inflateDatas(String type, int pos) {
        // Null fields concatenate as the text null. For example, title A, tag t, condition c and
        // type 全部 give A,t,c,全部.
        jumpString = titleString + "," + tag + "," + condition + "," + type;
        // A new adapter is created on each call instead of updating the old one, so every page is
        // rebuilt for the new type.
        adapter = new MyPageAdapter(getSupportFragmentManager(), head, jumpString, FilmListDetails.this);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setViewPager(viewPager, pos);
        }
    }

    /**
     * Clears all three filters and then selects only v, so exactly one filter stays selected.
     */
    private void changeCountryTextViewState(View v) {
        country_tv_all.setSelected(false);
        tv_kr.setSelected(false);
        tv_zh.setSelected(false);
        v.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs the analytics agent with the activity lifecycle: each onResume call here is
        // matched by the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Read from the cookie, not from viewPager, and passed to inflateDatas so the rebuilt
        // pager reopens on that page.
        curr = cookie.getInt("currentPage");

        switch (v.getId()) {
        case R.id.country_tv_all:
            changeCountryTextViewState(country_tv_all);
            type = "全部";
            indicator.setCurrentItem(curr);
            inflateDatas(type, curr);
            break;
        case R.id.tv_kr:
            changeCountryTextViewState(tv_kr);
            type = "韩国";
            indicator.setCurrentItem(curr);
            inflateDatas(type, curr);
            break;
        case R.id.tv_zh:
            changeCountryTextViewState(tv_zh);
            type = "国内";
            indicator.setCurrentItem(curr);
            inflateDatas(type, curr);
            break;
        default:
            break;
        }

    }

}
