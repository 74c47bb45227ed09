/*
 * Runs the main screen: five tab fragments share one container, and a left drawer holds an account
 * header and feature entries. selectTab hides every fragment that exists, then adds the chosen one
 * the first time or shows it again, and records its index in position for refreshDatas. The login
 * flag and profile values are read from the "initUserData" Cookie store by onNewIntent, onResume
 * and the drawer-open callback, which all redraw the drawer header the same way. Extras "target",
 * "source" and "look" from onNewIntent pick a tab and set jump flags that selectTab passes on
 * through App. On startup init also sets or cancels the check-in reminder alarm and registers a
 * push-message receiver; that receiver's unread flags go to InfoActivity when the messages entry
 * is opened.
 */
package com.lormevel.qt.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestUserJF;
import com.lormevel.qt.fragment.CategoryFragment;
import com.lormevel.qt.fragment.MainFragment;
import com.lormevel.qt.fragment.PersonFragment;
import com.lormevel.qt.fragment.ShakeFragment;
import com.lormevel.qt.fragment.StatusFragment;
import com.lormevel.qt.service.CheckService;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.ExampleUtil;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.ValidateUtil;
import com.lormevel.qt.widget.RoundImageViewByXfermode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;

import android.support.v4.widget.DrawerLayout;

import org.json.JSONObject;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,StatusFragment.OnTopBtnClickListener,MainFragment.TopBtnClickListener,ShakeFragment.ShakeTopBtnClickListener,CategoryFragment.CategoryTopBtnClickListener{
    //管理器
    private FragmentManager manager;
    //各级界面
    private MainFragment mainFragment;
    /**
     * Fragment for tab index 1, built as a CategoryFragment and shown by the search_layout tab.
     */
    private CategoryFragment searchFragment;
    private StatusFragment statusFragment;
    private PersonFragment personFragment;
    /**
     * Fragment for tab index 4, shown by the yy_layout tab or by an intent whose "target" is 4.
     */
    private ShakeFragment shakeFragment;

    //各个标签的布局
    private View mainBtnLayout;
    private View searchBtnLayout;
    private View statusBtnLayout;
    /**
     * Bottom tab that opens index 4 through onClick.
     */
    private View yyBtnLayout;
    private View personBtnLayout;
    
    //各个标签的图片
    private ImageView mainImg;
    private ImageView searchImg;
    private ImageView statusImg;
    private ImageView shakeImg;
    private ImageView personImg;
    //各个标签的文字
    private TextView mainText;
    private TextView searchText;
    private TextView statusText;
    private TextView shakeText;
    private TextView personText;

    /**
     * Drawer header variants: loginLayout is shown when the "login" flag is set and unLoginLayout
     * otherwise, with exactly one visible after each refresh.
     */
    private RelativeLayout loginLayout;
    private RelativeLayout unLoginLayout;

    private DrawerLayout drawerLayout;
    /**
     * The drawer panel whose width initViews scales to the screen; it differs from drawerLayout
     * only in letter case.
     */
    private RelativeLayout drawerlayout;
    private RoundImageViewByXfermode userIcon;
    private TextView userName;
    private TextView userJF;

    /**
     * Red-dot badge on the messages entry; MessageReceiver shows it and jump(R.id.slid_info) hides
     * it.
     */
    private Button info_count;

    private Button login_btn,register_btn;

    /**
     * Created on the first onResume with the application context and reused for later point
     * queries.
     */
    private HttpRequetUtil httpRequestUtil;


    private View info_layout,task_layout,registration_layout,promotions_layout,invite_layout,lp_layout,set_layout;

    /**
     * Set in selectTab(0) when MainFragment is created; the home tab's double tap calls
     * scrollToTop on it, inside a try because it stays null if the cast fails.
     */
    private OnDoubleClickListener mListener;
    /**
     * Shared Bundle reused for login redirects, message flags and inflateData; it is never
     * cleared, so keys put for one destination are still present for the next.
     */
    private Bundle bundle=new Bundle();
    private Cookie cookie;


    /**
     * True when the last list entry was a region (Korea or domestic) and false for a year; only
     * passed on to inflateData.
     */
    private boolean clickArea = false;
    private int i = 1;          //再按一次退出程序用的计数，按过一次后为2
    /**
     * count, firstClick and lastClick hold the double-tap state of the home tab's touch listener.
     */
    private int count = 0;
    private long firstClick = 0 ; //第一次点击时间
    private long lastClick = 0 ;  //第二次点击时间
    /**
     * Index of the tab last passed to selectTab; refreshDatas uses it to choose which fragment to
     * refresh.
     */
    private int position =0;

    /**
     * Read in initViews to scale the drawer width.
     */
    private int width; //屏幕宽度

    private Calendar calendar;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * Last "source" extra from onNewIntent, read by selectTab for tabs 2 and 3; it is null when
     * the extra is absent and stays set until the next intent.
     */
    private String source="";

    /**
     * Last "look" extra from onNewIntent, read by selectTab for tab 3 in the same way as source.
     */
    private String look="";

    private NetworkInfo info;   // 用来判断有没有网络的

    private ConnectivityManager connectivityManager;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.main);

        setSwipeBackEnable(false);

        getWindow().setBackgroundDrawable((null)); // 去掉背景，优化界面

        cookie=new Cookie(this,"initUserData");

        width= App.getWidth(this);

        imageLoader=ImageLoader.getInstance();

        // Avatar options: the no_login drawable stands in while loading, on failure and for an
        // empty address, and RGB_565 uses 2 bytes per pixel instead of 4.
        options=new DisplayImageOptions.Builder()// 头像加载配置
                .showImageOnLoading(R.drawable.no_login)
                .showImageOnFail(R.drawable.no_login)
                .showImageForEmptyUri(R.drawable.no_login)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        initViews();// 初始化布局
        manager=getFragmentManager(); // 得到 fragment 管理器
        // Only when the activity is recreated with saved state is the network checked, and the
        // result is stored in App.netOk.
        if (savedInstanceState != null) {
        	netIsOk();
        }
        // Adds MainFragment, which also sets mListener; initViews has already highlighted the home
        // tab.
        selectTab(0); // 默认显示第一个 fragment

        /**
         * 参数为false时，在wifi和其他网络环境下都会提示
         * 参数为true时，仅在wifi网络更新时才提示
         */
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Starts the update check with the Wi-Fi-only setting made just above.
        UmengUpdateAgent.update(this);

        // The receiver is removed either in onBackPressed's exit path or in onDestroy.
        registerMessageReceiver(); // 注册消息接收器
        //今天已打卡则取消提醒闹钟，否则开启提醒
        checkISCheck();
    }

    /**
     * 根据本月已打卡的日期开启或取消打卡提醒闹钟
     */
    private void checkISCheck(){
        // checkDay holds the days of the current month already checked in, either one number or a
        // comma-separated list such as "3,5,12".
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1; a stored value of 0 can only
        // mean no month has been saved yet.
        int curMonth=calendar.get(Calendar.MONTH)+1; // 加1 才是当月
        int month=cookie.getInt("check_month");

        // The reminder is only set while the user has not switched it off in CheckActivity.
        boolean remind=!"no".equals(cookie.getVal("remind_check"));
        // On the first run, or once the month changes, the stored month is replaced and the
        // reminder is set with 21 and 0 without looking at checkDay. The previous month's check-in
        // days are cleared when the month changes.
        if(month==0||month!=curMonth){
            cookie.putVal("check_month", curMonth);
            cookie.removeVal("checkDay");
            if(remind) AppDataManager.setAlarmRemind(this, 21, 0);
        }else{
            // The same month is stored, so today's day of month is compared with the saved
            // check-in days.
            int curDay=calendar.get(Calendar.DAY_OF_MONTH);
            String day=cookie.getVal("checkDay");
            // When checkDay is null in the same month, the alarm is left as it is.
            if(day!=null){
                if(day.contains(",")){
                    // Example with "3,5,12": on day 12 the entry 12 cancels the alarm and count
                    // ends at 2, not 3, so it is not set again; on day 13 no entry matches, count
                    // reaches 3 and the 21:00 reminder is set if remind is true.
                    String []daySigns=day.split(",");
                    int count=0;
                    for(String de:daySigns){
                        // Integer.parseInt throws NumberFormatException for a non-numeric entry,
                        // and nothing in this method catches it.
                        if(Integer.parseInt(de)==curDay){
                            AppDataManager.cancelAlarmRemind(this);
                        }else{
                            count++;
                        }
                    }
                    if(count==daySigns.length&&remind){
                        AppDataManager.setAlarmRemind(this, 21, 0);
                    }
                }else{
                    // A single stored day, e.g. "7": on day 7 the alarm is cancelled, and on any
                    // other day it is set for 21:00 if reminders are on.
                    if(Integer.parseInt(day)==curDay){
                        AppDataManager.cancelAlarmRemind(this);
                    }else if(remind){
                    	AppDataManager.setAlarmRemind(this, 21, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        // Only extras decide the tab here; the drawer header is refreshed afterwards whether or
        // not extras were present.
        super.onNewIntent(data);
        if(data!=null&&data.getExtras()!=null){
            // getInt returns 0 when "target" is missing, and 0 matches none of the branches below.
            int tab=data.getExtras().getInt("target");
            source=data.getExtras().getString("source");
            look=data.getExtras().getString("look");

            // Tab 2 opens only when the caller is LoginActivity; selectTab then also sets
            // App.personJumpTag if the person fragment already exists.
            if (tab == 2) {// 个人标志点击
                if (source != null && source.equals("LoginActivity")) {// 登录界面的源
                    selectTab(tab);
                    clearAllState();
                    personImg.setBackgroundResource(R.drawable.person_press);
                    personText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                }
            } else if (tab == 3) {// 动态点击
                if (source != null && source.equals("statusRelease")) {// 发布动态
                    selectTab(tab);
                    clearAllState();
                    statusImg.setBackgroundResource(R.drawable.status_press);
                    statusText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                }
                // If both source is "statusRelease" and look is "look", selectTab(3) runs twice,
                // committing two transactions that both show the status fragment.
                if (look != null && look.equals("look")) {//查看动态
                    selectTab(tab);
                    clearAllState();
                    statusImg.setBackgroundResource(R.drawable.status_press);
                    statusText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                }
            }else if(tab==4){// 摇一摇
                // Tab 4 is shown and the drawer closed, but clearAllState leaves every tab label
                // grey.
                selectTab(tab);
                clearAllState();
                drawerLayout.closeDrawers();
            }
        }


        // Same header refresh as in onResume and onDrawerOpened: avatar, nickname and points are
        // read from keys prefixed by the current login type.
        if(cookie.getBool("login")){
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            String login=cookie.getVal("current_login_type");// 根据当前的登录类型来显示登录信息
            // For a login type "x" the keys read are "x_picbh" and "x_nickname"; if
            // current_login_type is missing, string concatenation gives the prefix "null".
            String headUrl="http://avatars.example/yhzl/"+cookie.getVal(login+"_picbh")+".jpg";
            imageLoader.displayImage(headUrl, userIcon,options); // 显示头像
            userName.setText(cookie.getVal(login+"_nickname"));
            // Shows the points cached under "jf"; onResume's request updates that value but not
            // this text view.
            userJF.setText("糖豆："+cookie.getInt("jf"));

            userIcon.setOnClickListener(new View.OnClickListener() { // 点击头像进入设置
                @Override
                public void onClick(View v) {
                     Location.forward(MainActivity.this, SettingActivity.class);
                }
            });
        }else{
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);

            // App.accountManagerTag "no_Login" makes the screen switch back to the home tab once;
            // the tag is cleared so later calls skip this.
            if(App.accountManagerTag.equals("no_Login")){// 用户没有登录时
                selectTab(0);
                clearAllState();
                mainImg.setBackgroundResource(R.drawable.home_press);
                mainText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                App.accountManagerTag="";
            }
        }
    }

    /**
     * Static, so other classes can read it: true from onResume until onPause.
     */
    public  static boolean isForeground = false;
    @Override
    protected void onResume() {
        super.onResume();
        // The header is refreshed on every resume, so a login or logout made in another activity
        // shows up on return.
        isForeground = true;

        if(cookie.getBool("login")){
            loginLayout.setVisibility(View.VISIBLE);
            unLoginLayout.setVisibility(View.GONE);
            String login=cookie.getVal("current_login_type");// 根据当前的登录类型来显示登录信息
            String headUrl="http://avatars.example/yhzl/"+cookie.getVal(login+"_picbh")+".jpg";
            imageLoader.displayImage(headUrl, userIcon,options); // 显示头像
            userName.setText(cookie.getVal(login+"_nickname"));
            userJF.setText("糖豆："+cookie.getInt("jf"));
            userIcon.setOnClickListener(new View.OnClickListener() { // 点击头像进入设置
                @Override
                public void onClick(View v) {
                    Location.forward(MainActivity.this, SettingActivity.class);
                }
            });
        }else{
            loginLayout.setVisibility(View.GONE);
            unLoginLayout.setVisibility(View.VISIBLE);
            if(App.accountManagerTag.equals("no_Login")){// 用户没有登录时
                selectTab(0);
                clearAllState();
                mainImg.setBackgroundResource(R.drawable.home_press);
                mainText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                App.accountManagerTag="";
            }
        }

        // Created once and kept for the activity's lifetime.
        if (httpRequestUtil==null){
            httpRequestUtil=new HttpRequetUtil(getApplicationContext());//request
        }

        // The query answer only updates the "jf" cookie value; the new number appears the next
        // time the header is refreshed, not in this callback.
        httpRequestUtil.queryUserJF(AppDataManager.getYHBH(this, cookie), new HttpRequetUtil.OnRequestResult<RequestUserJF>() {
            @Override
            public void onSuccess(RequestUserJF result) {
                // The points value is turned into a string and checked for digits only, so 120 is
                // stored while -5 is skipped because of the minus sign; failures are ignored.
                if(result.success() && TextUtils.isDigitsOnly(result.getJf()+"")){
                    cookie.putVal("jf", result.getJf());
                }
            }

            @Override
            public void onFail() {
            }
        },RequestUserJF.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        // The null check is needed because onBackPressed may already have unregistered the
        // receiver, and unregistering one twice throws IllegalArgumentException.
        if (mMessageReceiver != null) {
            unregisterReceiver(mMessageReceiver);
            mMessageReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Writes the current connectivity to App.netOk: true only when an active network exists and
     * reports itself available.
     */
    private void netIsOk(){
 	   connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
 	   info = connectivityManager.getActiveNetworkInfo();
 	   if (info != null && info.isAvailable()){ // 可以正常使用
 		   App.netOk = true; // 保存每次启动的时候网络状态
 	   }else{
 		   App.netOk = false;
 	   }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    //找到布局id
    private void initViews(){
        // Every tab and drawer entry uses this activity as its click listener, and onClick
        // dispatches by view id.
        mainBtnLayout=findViewById(R.id.main_layout);//主页
        searchBtnLayout=findViewById(R.id.search_layout);//分类
        personBtnLayout=findViewById(R.id.person_layout);
        statusBtnLayout=findViewById(R.id.status_layout);
        yyBtnLayout=findViewById(R.id.yy_layout);//摇一摇
        info_layout=findViewById(R.id.slid_info);
        info_layout.setOnClickListener(this);
        task_layout=findViewById(R.id.my_task);
        task_layout.setOnClickListener(this);
        registration_layout=findViewById(R.id.registration_layout);
        registration_layout.setOnClickListener(this);
        promotions_layout=findViewById(R.id.promotions_layout);
        promotions_layout.setOnClickListener(this);
        invite_layout=findViewById(R.id.invite_layout);
        invite_layout.setOnClickListener(this);
        lp_layout=findViewById(R.id.lp_layout);
        lp_layout.setOnClickListener(this);
        set_layout=findViewById(R.id.setting_layout);
        set_layout.setOnClickListener(this);

        mainImg=(ImageView) findViewById(R.id.main_image);
        searchImg=(ImageView) findViewById(R.id.search_image);
        personImg=(ImageView) findViewById(R.id.person_image);
        statusImg=(ImageView) findViewById(R.id.status_image);
        shakeImg=(ImageView) findViewById(R.id.yy_image);

        mainText=(TextView) findViewById(R.id.main_text);
        // The tab labels and the login and register buttons all use the typeface from
        // App.getFontType.
        mainText.setTypeface(App.getFontType()); // 加入字体样式
        searchText=(TextView) findViewById(R.id.search_text);
        searchText.setTypeface(App.getFontType());
        personText=(TextView) findViewById(R.id.person_text);
        personText.setTypeface(App.getFontType());
        statusText=(TextView) findViewById(R.id.status_text);
        statusText.setTypeface(App.getFontType());
        shakeText=(TextView) findViewById(R.id.yy_text);
        shakeText.setTypeface(App.getFontType());

        info_count=(Button) findViewById(R.id.info_count);
        mainBtnLayout.setOnClickListener(this);
        // Double-tap on the home tab: a down at t=1000 sets count 1 and firstClick 1000, and a
        // down at 1300 gives count 2, 300 < 500, so scrollToTop runs. A second down at 1700
        // instead resets count, because 700 > 500, and becomes a new first tap.
        mainBtnLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    if(firstClick!=0&&System.currentTimeMillis()-firstClick>500){
                        count =0;
                    }
                    count++;
                    if(count ==1){
                        firstClick=System.currentTimeMillis();// 记录第一次单击时间
                    }else if(count ==2){
                        lastClick =System.currentTimeMillis();//记录第二次点击时间
                        if(lastClick - firstClick <500){//判断俩次点击时间
                            try {
                                mListener.scrollToTop();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Resets all three values after any second tap, whether or not it counted
                        // as a double tap.
                        clear();
                    }
                }
                // Returning false leaves the event to the click listener, so each tap still
                // selects the home tab as well.
                return false;
            }

            private void clear() {
                count =0;
                firstClick=0;
                lastClick=0;
            }
        });
        searchBtnLayout.setOnClickListener(this);
        personBtnLayout.setOnClickListener(this);
        statusBtnLayout.setOnClickListener(this);
        yyBtnLayout.setOnClickListener(this);
        mainImg.setBackgroundResource(R.drawable.home_press);
        mainText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));

        drawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
        // Only the open callback does work; the other three are empty.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {
            }
            @Override
            public void onDrawerSlide(View arg0, float arg1) {
            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Re-reads the login state each time the drawer opens, so the header matches the
                // current cookie values.
                if(cookie.getBool("login")){
                    loginLayout.setVisibility(View.VISIBLE);
                    unLoginLayout.setVisibility(View.GONE);
                    String login=cookie.getVal("current_login_type");// 根据当前的登录类型来显示登录信息

                    String headUrl="http://avatars.example/yhzl/"+cookie.getVal(login+"_picbh")+".jpg";
                    imageLoader.displayImage(headUrl, userIcon,options); // 显示头像
                    userName.setText(cookie.getVal(login+"_nickname"));
                    userJF.setText("糖豆："+cookie.getInt("jf"));
                    userIcon.setOnClickListener(new View.OnClickListener() { // 点击头像进入设置
                        @Override
                        public void onClick(View v) {
                             Location.forward(MainActivity.this, SettingActivity.class);
                        }
                    });
                }else{
                    loginLayout.setVisibility(View.GONE);
                    unLoginLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });

        drawerlayout=(RelativeLayout) findViewById(R.id.drawerlayout);
        ViewGroup.LayoutParams draw=drawerlayout.getLayoutParams();
        // Keeps the drawer at 266/320 of the screen width: a width of 1080 gives 1080 / 320.0 ×
        // 266 = 897.75, cast down to 897.
        draw.width=(int)(266*(width/320.0)); // 侧栏宽度按屏幕宽度等比缩放
        drawerlayout.setLayoutParams(draw);

        login_btn=(Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        login_btn.setTypeface(App.getFontType());
        register_btn=(Button) findViewById(R.id.register_btn);
        register_btn.setOnClickListener(this);
        register_btn.setTypeface(App.getFontType());

        loginLayout=(RelativeLayout) findViewById(R.id.sign_in);// 登陆
        // Tapping the logged-in header opens SettingActivity through onClick's sign_in case.
        loginLayout.setOnClickListener(this);
        unLoginLayout=(RelativeLayout) findViewById(R.id.no_sign_in);// 未登陆

        userIcon=(RoundImageViewByXfermode) findViewById(R.id.user_icon);
        userName=(TextView) findViewById(R.id.userName);
        userJF=(TextView) findViewById(R.id.userJF);
    }

    // 底栏标签与侧栏的点击事件
    @Override
    public void onClick(View v) {
        // Tab clicks first reset every tab's look with clearAllState, then highlight the tapped
        // one in rgb(255, 90, 95) before switching fragments.
        switch (v.getId()) {
            case R.id.main_layout:
                clearAllState();
                mainImg.setBackgroundResource(R.drawable.home_press);
                mainText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                selectTab(0);
                break;
            case R.id.status_layout:
                clearAllState();
                statusImg.setBackgroundResource(R.drawable.status_press);
                statusText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                selectTab(3);
                break;
            case R.id.yy_layout:
            	clearAllState();
                // The shake tab uses shake_icon for both its normal and pressed state, so only its
                // text colour changes.
                shakeImg.setBackgroundResource(R.drawable.shake_icon);
                shakeText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                selectTab(4);
            	break;
            case R.id.search_layout:
                clearAllState();
                searchImg.setBackgroundResource(R.drawable.category_press);
                searchText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                selectTab(1);
                break;

            case R.id.person_layout:
                // The person tab needs a login; otherwise LoginActivity opens without extras and
                // the highlighted tab stays as it was.
                if(cookie.getBool("login")){
                    clearAllState();
                    personImg.setBackgroundResource(R.drawable.person_press);
                    personText.setTextColor(ColorStateList.valueOf(Color.rgb(255, 90, 95)));
                    selectTab(2);
                }else{
                    Location.forward(this,LoginActivity.class,null);
                }
                break;
            case R.id.sign_in:// 个人详细设置
                Location.forward(this, SettingActivity.class);
                break;
            case R.id.login_btn:
                jump(R.id.login_btn);
                break;
            case R.id.register_btn:
                jump(R.id.register_btn);
                break;
            case R.id.slid_info:
                jump(R.id.slid_info);
                break;
            case R.id.my_task:
                jump(R.id.my_task);
                break;
            case R.id.registration_layout:
                jump(R.id.registration_layout);
                break;
            case R.id.lp_layout:
                jump(R.id.lp_layout);
                break;
            case R.id.invite_layout:
                jump(R.id.invite_layout);
                break;
            case R.id.promotions_layout:
                jump(R.id.promotions_layout);
                break;
            case R.id.setting_layout:
                jump(R.id.setting_layout);
                break;
            default:
                break;
        }
    }

    /**
     * Login, register and settings open directly; the other drawer entries first check the login
     * state.
     */
    private void jump(int id){
        switch (id){
            case R.id.login_btn:
                Location.forward(this,LoginActivity.class);
                break;
            case R.id.register_btn:
                Location.forward(this,Register.class);
                break;
            case R.id.slid_info:// 消息
               // When not logged in, LoginActivity opens with "target" naming the screen the user
               // asked for.
               if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "InfoActivity");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarMessage");
                     // The badge is hidden and the three unread flags are copied into the bundle
                     // before they are reset, so InfoActivity receives the values from before the
                     // tap.
                     info_count.setVisibility(View.GONE);  // 点击后隐藏红点提示
                     bundle.putBoolean("fans", hasNewFans);
                     bundle.putBoolean("comments", hasNewComments);
                     bundle.putBoolean("zan", hasNewZan);
                     Location.forward(MainActivity.this, InfoActivity.class, bundle);
                     hasNewFans = false;
                     hasNewComments = false;
                     hasNewZan = false;
                 }
                break;
            case R.id.my_task:// 任务
            	if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "MyTask");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarMyTask");
                     Location.forward(MainActivity.this, MyTask.class);
                 }
                break;
            case R.id.registration_layout://打卡签到
                if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "CheckActivity");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarSign");
                     Location.forward(MainActivity.this, CheckActivity.class);
                 }
                break;
            case R.id.lp_layout:
            	if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "GiftExchangeActivity");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarGiftExchange");
                     Location.forward(MainActivity.this, GiftExchangeActivity.class);
                 }
            	break;
            case R.id.invite_layout:
            	if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "InviteFriendsActivity");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarInviteFriends");
                     Location.forward(MainActivity.this, InviteFriendsActivity.class);
                 }
                break;
            case R.id.promotions_layout:
            	if(!AppDataManager.checkLogin(this, cookie)){
                    bundle.putString("target", "ReceivePreferentialActivity");
                     Location.forward(MainActivity.this, LoginActivity.class, bundle);
                 }else{
                     MobclickAgent.onEvent(this, "SidebarReceiveDiscount");
                     Location.forward(MainActivity.this, ReceivePreferentialActivity.class);
                 }
                break;
            case  R.id.setting_layout: // 设置界面
            	Location.forward(this, NewSettingActivity.class);
            	break;
            default:
                break;
        }
    }

    /**
     * Returns all five tabs to their normal drawables and grey rgb(102, 102, 102) text; callers
     * then highlight one tab.
     */
    private void clearAllState(){
        mainImg.setBackgroundResource(R.drawable.home_nomal);
        searchImg.setBackgroundResource(R.drawable.category_normal);
        personImg.setBackgroundResource(R.drawable.person_normal);
        statusImg.setBackgroundResource(R.drawable.status_normal);
        shakeImg.setBackgroundResource(R.drawable.shake_icon);
        mainText.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
        searchText.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
        personText.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
        statusText.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
        shakeText.setTextColor(ColorStateList.valueOf(Color.rgb(102, 102, 102)));
    }

    /**
     * 根据传入的下标切换界面
     * @param index
     */
    private void selectTab(int index){
        // Each fragment is created and added only the first time its index is chosen, then hidden
        // and shown again later; an unknown index leaves all fragments hidden after the commit.
        FragmentTransaction transaction=manager.beginTransaction();//开启 fragment 事务
        hideFragment(transaction);//隐藏所有片段
        switch (index) {
            case 0:
                this.position =0;
                //如果主页未实例化
                if(mainFragment==null){
                    mainFragment=new MainFragment();
                    try{
                        // The cast sets the double-tap target; if MainFragment does not implement
                        // OnDoubleClickListener, mListener stays null.
                        mListener=(OnDoubleClickListener) mainFragment;
                    }catch (ClassCastException e){
                        e.printStackTrace();
                    }
                    transaction.add(R.id.content, mainFragment);//添加到分片
                }else{
                	// 将现有的片段显示出来
                    transaction.show(mainFragment);
                }
                break;
            case 3:
                this.position =3;
                if(statusFragment==null){
                    statusFragment=new StatusFragment();
                    transaction.add(R.id.content, statusFragment);
                }else{
                    // The App jump flags are set only when the status fragment already exists; on
                    // first creation they are not set.
                    if(source!=null&&source.equals("statusRelease")){//点击动态
                        bundle.putString("target", "statusRelease");
                        App.statusJumpTag="statusRelease";
                    }
                    if(look!=null&&look.equals("look")){//查看动态Activity跳转
                        bundle.putString("target", "look");
                        App.statusLook="look";
                    }
                    transaction.show(statusFragment);
                }
                break;

            case 1:// 分类搜索页面
                this.position =1;
                if(searchFragment==null){
                    searchFragment=new CategoryFragment();
                    transaction.add(R.id.content, searchFragment);
                }else{
                    transaction.show(searchFragment);
                }
                break;
            case 4:
                this.position =4;
                if(shakeFragment==null){
                    shakeFragment=new ShakeFragment();
                    transaction.add(R.id.content, shakeFragment);

                }else{
                    transaction.show(shakeFragment);
                }
                break;

            case 2:
                this.position =2;
                // The "butt" argument is attached only when PersonFragment is first created.
                Bundle b=new Bundle();
                b.putBoolean("butt", false);
                //点击底栏的按钮
                if(personFragment==null){
                    personFragment=new PersonFragment();
                    personFragment.setArguments(b);
                    transaction.add(R.id.content, personFragment);
                }else{
                    // As with tab 3, App.personJumpTag is set only on a later show and not on
                    // first creation.
                    if(source!=null&&source.equals("LoginActivity")){// PersonFragment 界面里面使用有跳转
                        //选中的是个人标签，并且想要跳转的是LoginActivity
                        bundle.putString("target", "LoginActivity");
                        App.personJumpTag="LoginActivity";
                    }
                    transaction.show(personFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Hides only fragments that have been created; null ones were never added to the container.
     */
    private void hideFragment(FragmentTransaction transaction){
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (searchFragment != null) {
            transaction.hide(searchFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
        if (statusFragment != null) {
            transaction.hide(statusFragment);
        }
        if (shakeFragment != null) {
            transaction.hide(shakeFragment);
        }
    }

    /**
     * Each entry sends an analytics event named after its id and opens FilmListDetails with a
     * bundle from inflateData. Tag "1" marks film lists and "2" variety lists, and type carries
     * the year or region. Any exception is printed and the click is dropped.
     */
    public void jumpTarget(View v){
    	try {
    		switch(v.getId()){
    		case R.id.film_2015:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2015");
    			// Year entries pass clickArea false, so the next screen's header offers the
    			// regions.
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2015年的影视剧", "", "1","2015"));
    			break;
    		case R.id.film_2014:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2014");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2014年的影视剧", "", "1","2014"));
    			break;
    		case R.id.film_2013:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2013");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2013年的影视剧", "", "1","2013"));
    			break;
    		case R.id.film_2012:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2012");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2012年的影视剧", "", "1","2012"));
    			break;
    		case R.id.film_2011:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2011");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2011年的影视剧", "", "1","2011"));
    			break;
    		case R.id.film_2010:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "film_2010");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2010年及以前的影视剧", "", "1","2010"));
    			break;

    		case R.id.film_kr:
    			// Region entries pass clickArea true, so the next screen's header offers the
    			// years.
    			clickArea = true;
    			MobclickAgent.onEvent(this, "film_kr");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "韩国影视剧", "", "1","韩国"));
    			break;
    		case R.id.film_zh:
    			clickArea = true;
    			MobclickAgent.onEvent(this, "film_zh");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "国内影视剧", "", "1","国内"));
    			break;

    		//tag=2表示综艺节目
    		case R.id.variety_2015:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2015");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2015年的综艺节目", "", "2","2015"));
    			break;
    		case R.id.variety_2014:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2014");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2014年的综艺节目", "", "2","2014"));
    			break;
    		case R.id.variety_2013:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2013");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2013年的综艺节目", "", "2","2013"));
    			break;
    		case R.id.variety_2012:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2012");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2012年的综艺节目", "", "2","2012"));
    			break;
    		case R.id.variety_2011:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2011");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2011年的综艺节目", "", "2","2011"));
    			break;
    		case R.id.variety_2010:
    			clickArea = false;
    			MobclickAgent.onEvent(this, "variety_2010");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "2010年及以前的综艺节目", "", "2","2010"));
    			break;
    		case R.id.variety_kr:
    			clickArea = true;
    			MobclickAgent.onEvent(this, "variety_kr");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "韩国综艺", "", "2","韩国"));
    			break;
    		case R.id.variety_zh:
    			clickArea = true;
    			MobclickAgent.onEvent(this, "variety_zh");
    			Location.forward(MainActivity.this,FilmListDetails.class,inflateData(clickArea, "国内综艺", "", "2","国内"));
    			break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Header options passed as "head"; kept between calls so inflateData can see which kind of
     * list was last built.
     */
    private String[] head;
    //inflate影视剧间数据
    private Bundle inflateData(boolean clickArea,String title,String condition,String tag,String type){
        if(bundle==null){
            bundle=new Bundle();
        }
        if(clickArea){// 如果点击的是韩国或者国内
            if(head==null){
                head=new String[]{"全部","2015","2014","2013","2012","2011","2010及以前"};
            }else{
                if(!ValidateUtil.isNumber(head[1])){// 如果用户之前点击是韩国或者国内区域
                    head=new String[]{"全部","2015","2014","2013","2012","2011","2010及以前"};
                }
            }
        }else{// 如果点击的是年份
            if(head==null){
                head=new String[]{"全部","韩国","国内"};
            }else{
                if(ValidateUtil.isNumber(head[1])){// 如果用户之前点击的是年份
                    head=new String[]{"全部","韩国","国内"};
                }
            }
        }
        // condition is always passed as an empty string by jumpTarget.
        bundle.putString("type", type);
        bundle.putString("tag", tag);
        bundle.putString("condition", condition);
        bundle.putString("title", title);
        bundle.putStringArray("head", head);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        if(i==1){
            Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
            i++;
        }else{
        	// The receiver registered in init is unregistered on this exit path, just before
        	// CheckService is stopped and the process exits, or otherwise in onDestroy.
        	unregisterReceiver(mMessageReceiver);// 注销
        	mMessageReceiver = null;
            stopService(new Intent(this,CheckService.class));
            MobclickAgent.onKillProcess(this); // 退出前保存友盟统计数据
            App.exit(this);
        }
    }

    @Override
    public void onTopBtnClick(int tag) {
        switch (tag)
        {
            case  R.id.status_slide_menu_btn:topBtnClick();break;
            case R.id.status_photo_btn:// 发布动态
                Location.forward(MainActivity.this,StatusReleaseActivity.class);

                break;
            default:break;
        }
    }



    @Override
    public void topBtnClick() {
        // The status, home, shake and category top-bar callbacks all open the left drawer.
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onShakeTopBtnClick() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Override
    public void onCategoryTopBtnClick() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }
// -----------------------------------极光推送-----------------------------------------------------

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Only broadcasts with exactly this action reach MessageReceiver; the sender must use the same
     * string.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;

    /**
     * Called once from init; the receiver is registered on the activity context, so it only works
     * while the activity is alive.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects the order of ordered broadcasts among receivers.
        filter.setPriority(1000);  // 优先接收
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Unread flags set by MessageReceiver and handed to InfoActivity, then cleared, by
     * jump(R.id.slid_info).
     */
    private boolean hasNewComments = false;
    private boolean hasNewFans = false;
    private boolean hasNewZan = false;

    /**
     * Inner class, so it writes the activity's flags and badge directly; onReceive runs on the
     * main thread because no handler was given at registration.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                if(extras!=null){// 如果不为空才执行
                    try{
                        // The badge is shown before parsing, so it appears even when the JSON is
                        // bad or msgType is not 1, 2 or 3.
                        info_count.setVisibility(View.VISIBLE);// 显示红点提醒
                        JSONObject extraJson=new JSONObject(extras);
                        // msgType 1 marks new fans, 2 new comments and 3 new likes; a missing key
                        // makes getInt throw, which the empty catch swallows.
                        int msgType=extraJson.getInt("msgType");
                        if(msgType==1){
                            hasNewFans=true;
                        }else if(msgType==2){
                            hasNewComments=true;
                        }else if(msgType==3){
                            hasNewZan=true;
                        }
                    }catch(Exception e){
                    }
                }
            }

        }
    }

//-----------------------------------------------------------------------------------------

	@Override
	protected void refreshDatas() {
        // position is set in the same branch that creates its fragment, so the fragment refreshed
        // here is never null; the shake tab, index 4, has no refresh branch.
        if (position==0) {
        	mainFragment.onNetfresh();
		}else if(position==1){
			searchFragment.onRefresh();
		}else if(position==2){
			personFragment.onNetfresh();
		}else if (position==3) {
			statusFragment.onFirsttresh();
		}
	}
}
