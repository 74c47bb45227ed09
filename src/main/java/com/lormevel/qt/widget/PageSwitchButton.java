/*
 * Two-tab switch built from two TextViews inflated from XML as children with the page_switch ids.
 * Taps report the chosen page to an optional listener, then mark the tapped tab selected. The
 * right tab is marked only if a login check succeeds, and that check runs after the listener has
 * been told. setLeftChecked and setRightChecked change the highlight without notifying anyone.
 */
package com.lormevel.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.AppDataManager;

public class PageSwitchButton extends LinearLayout implements
        View.OnClickListener {

    /**
     * Page numbers passed to OnPageChangeListener for the left and right tabs.
     */
    public static final int PAGE_ONE = 1;
    public static final int PAGE_TWO = 2;

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    private Context mContext;
    private OnPageChangeListener onPageChangeListener;



    public PageSwitchButton(Context context) {
        super(context);

        this.mContext = context;
    }

    public PageSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
    }

    public PageSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
    }

    private TextView leftBtn;
    private TextView rightBtn;

    private Cookie cookie;
    @Override
    protected void onFinishInflate() {
        leftBtn = (TextView) findViewById(R.id.page_switch_left_btn);
        rightBtn = (TextView) findViewById(R.id.page_switch_right_btn);
        cookie=new Cookie(mContext,"initUserData");

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        leftBtn.setSelected(true);
        super.onFinishInflate();
    }

    public void setLeftChecked() {
        leftBtn.setSelected(true);
        rightBtn.setSelected(false);
    }

    public void setRightChecked() {

        leftBtn.setSelected(false);
        rightBtn.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_switch_left_btn:
                // The listener is optional; taps still update the selection when none is set.
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChange(PAGE_ONE);
                }

                leftBtn.setSelected(true);
                rightBtn.setSelected(false);
                break;
            case R.id.page_switch_right_btn:
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageChange(PAGE_TWO);
                }

                // On a failed check the listener has already received PAGE_TWO, but the left tab
                // stays highlighted.
                if (AppDataManager.checkLogin(mContext,cookie)) {
                    leftBtn.setSelected(false);
                    rightBtn.setSelected(true);
                }


                break;
        }

    }

    public interface OnPageChangeListener {

        public void onPageChange(int page);

    }
}
