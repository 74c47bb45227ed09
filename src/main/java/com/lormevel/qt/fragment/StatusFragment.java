/*
 * Shows one of two child fragments, HotFragment or CareFragment, in R.id.status_content and
 * switches between them through the PageSwitchButton. Page 1 always shows the hot list; page 2
 * first checks the login with the cookie and, if the check fails, opens LoginActivity instead. The
 * isNet flag remembers that the network was down when the view was built, so a later unhide with
 * the network back can rebuild the pages and refresh the hot list. Top-bar taps are passed to the
 * host activity through OnTopBtnClickListener.
 */
package com.lormevel.qt.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.ui.ClipImageActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.ImageUtils;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.PageSwitchButton;

import java.io.File;

public class StatusFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

    private FragmentManager fraManager;
    private HotFragment hotFragment;
    private CareFragment careFragment;
    private PageSwitchButton pageSwitchBtn;
    private TextView leftBtn, rightBtn;
    private Bundle bundle = new Bundle();
    private Cookie cookie;
    private ImageView status_slide_menu_btn, status_photo_btn;
    private LinearLayout Loadding;
    private String caremaPicPath;

    /**
     * Set once in onCreateView from App.netOk; onHiddenChanged only retries when it is 1 and
     * resets it to 0 after a successful retry.
     */
    private int isNet = 0;// 有网0-----没网1

    private OnTopBtnClickListener listener;

    public interface OnTopBtnClickListener {
        public void onTopBtnClick(int viewId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.status_fragment, null);
        // Read by switchPage when page 2 is chosen, to check whether the user is logged in.
        cookie = new Cookie(getActivity(), "initUserData");
        fraManager = getFragmentManager();
        findView(view);
        // Both branches bind the listener and show the hot page; the only difference is the isNet
        // value, which marks whether a retry is due later.
        if (App.netOk) {
            bindListener();
            initData();
            isNet = 0;
        } else {
            bindListener();
            initData();
            isNet = 1;
        }
        return view;
    }

    private void findView(View rootView) {
        pageSwitchBtn = (PageSwitchButton) rootView.findViewById(R.id.page_switch_button);
        leftBtn = (TextView) rootView.findViewById(R.id.page_switch_left_btn);
        rightBtn = (TextView) rootView.findViewById(R.id.page_switch_right_btn);
        Loadding = (LinearLayout) rootView.findViewById(R.id.loadding);
        status_slide_menu_btn = (ImageView) rootView.findViewById(R.id.status_slide_menu_btn);
        status_photo_btn = (ImageView) rootView.findViewById(R.id.status_photo_btn);
        status_slide_menu_btn.setOnClickListener(this);
        status_photo_btn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // App.statusLook is cleared after use, so "look" causes only one rebuild, while
            // statusJumpTag is not cleared here and triggers on every resume while it stays
            // "statusRelease". A null in either field makes equals throw, which the catch absorbs.
            if (App.statusJumpTag.equals("statusRelease") || App.statusLook.equals("look")) {
                initData();
                leftBtn.setSelected(true);
                rightBtn.setSelected(false);
                App.statusLook = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isNet == 1) {
                if (App.netOk) {
                    bindListener();
                    initData();
                    // hotFragment is non-null here because initData just ran switchPage(1), which
                    // creates it.
                    hotFragment.onNetRefresh();
                    leftBtn.setSelected(true);
                    rightBtn.setSelected(false);
                    isNet = 0;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host activity is expected to implement OnTopBtnClickListener; if the cast fails,
            // the exception is caught and listener stays null.
            listener = (OnTopBtnClickListener) getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListener() {
        pageSwitchBtn.setOnPageChangeListener(new PageSwitchButton.OnPageChangeListener() {
            @Override
            public void onPageChange(int which) {
                switchPage(which);
            }
        });
    }

    private void initData() {
        switchPage(1);
    }

    /**
     * Tab页切换
     *
     * @param which 页面标识
     */
    private void switchPage(int which) {
        // A transaction is begun on every call but is committed only when a page is actually
        // shown; the not-logged-in branch leaves it uncommitted.
        FragmentTransaction fragTrans = fraManager.beginTransaction();
        switch (which) {
            case 1:
                // Each child is created and added only once; after that, switching just hides one
                // and shows the other, so both keep their state.
                if (hotFragment == null) {
                    hotFragment = new HotFragment();
                    fragTrans.add(R.id.status_content, hotFragment);
                }
                if (careFragment != null)
                    fragTrans.hide(careFragment);
                fragTrans.show(hotFragment);
                fragTrans.commit();
                break;
            case 2:
                boolean isLogin = AppDataManager.checkLogin(getActivity(), cookie);
                if (!isLogin) {
                    // The reused bundle field carries target "StatusFragment" to LoginActivity.
                    bundle.putString("target", "StatusFragment");
                    Location.forward(getActivity(), LoginActivity.class, bundle);
                } else {
                    if (careFragment == null) {
                        careFragment = new CareFragment();
                        fragTrans.add(R.id.status_content, careFragment);
                    }
                    if (hotFragment != null)
                        fragTrans.hide(hotFragment);
                    fragTrans.show(careFragment);
                    fragTrans.commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // For request code 1 with RESULT_OK, the photo at caremaPicPath is resized by
                // ImageUtils.photoHandler with 800 and its path is passed under "url" to
                // ClipImageActivity; if the file is missing, a toast is shown instead.
                File picFile = new File(caremaPicPath);
                if (picFile.exists()) {
                    ImageUtils.photoHandler(picFile.getPath(), 800);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", picFile.getPath());
                    Location.forward(getActivity(), ClipImageActivity.class, bundle);
                } else {
                    Toast.makeText(getActivity(), "拍照存储失败了", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the menu and photo buttons are forwarded, each with its own view id, so the
        // activity decides what to do.
        switch (v.getId()) {
            case R.id.status_slide_menu_btn:
                listener.onTopBtnClick(R.id.status_slide_menu_btn);
                break;
            case R.id.status_photo_btn:
                listener.onTopBtnClick(R.id.status_photo_btn);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        bindListener();
        initData();
        // Pull-to-refresh callback: returns to the hot page, refreshes it and selects the left
        // tab.
        hotFragment.onRefresh();
        leftBtn.setSelected(true);
        rightBtn.setSelected(false);
    }

    /**
     * Same reset as onRefresh, but the hot list is reloaded through onNetRefresh instead of
     * onRefresh.
     */
    public void onFirsttresh() {
        bindListener();
        initData();
        hotFragment.onNetRefresh();
        leftBtn.setSelected(true);
        rightBtn.setSelected(false);
    }

    @Override
    public void onLoadMore() {

    }

}
