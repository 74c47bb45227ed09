/*
 * Login screen offering account-and-password login against the app's server, plus third-party
 * login through UmengUtils. init finds the views, scales several widths to the screen and reads
 * the "target" extra, which names where to go afterwards. A password login runs checkEnter, then a
 * Volley GET. parseResult turns the reply into Cookie entries and a push alias, then starts a
 * DownLoadIcon thread. That thread saves the avatar, then forwards or finishes according to
 * target. onActivityResult passes results on to the Umeng SSO handler and to CallbackContext so
 * the third-party flows can complete.
 */
package com.lormevel.qt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.ImageUtils;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.UmengUtils;
import com.lormevel.qt.utils.VolleyUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView weixin, qq, weibo,taobao;
    /**
     * Name of the screen that asked for login; defaults to MainActivity and decides the final
     * navigation in DownLoadIcon.
     */
    private String target = "MainActivity";
    private UmengUtils um;
    private Cookie cookie;
    /**
     * Screen size from App, used to scale layout sizes against a reference 320 wide and 480 high.
     */
    private int width, height;
    private TextView forgetTxt, titleTxt;
    private TextView tip_txt;
    private EditText account, password;
    private Button login, register, back_btn;
    private RelativeLayout account_layout, pwd_layout, login_content, title_btn_layout;
    private LinearLayout redirect;
    private ImageView show_pwd, del_input;
    /**
     * Used only for the register hand-off, carrying target on to Register.
     */
    private Bundle bundle = new Bundle();
    private RequestQueue mQueue;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.new_login);
        // Registered with App here and removed again in onDestroy.
        App.getInstance().addActivity(this);
        width = App.getWidth(this);
        height = App.getHeight(this);

        titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText("登 录");
        titleTxt.setTypeface(App.getFontType());
        back_btn = (Button) findViewById(R.id.titlebar_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back_btn.setBackgroundResource(R.drawable.top_back);
        title_btn_layout = (RelativeLayout) findViewById(R.id.titlebars);
        title_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The extra replaces the default only when it is present and non-null.
        if (intent != null && intent.getExtras() != null
                && intent.getExtras().getString("target") != null) {
            this.target = intent.getStringExtra("target");
        }
        // Same "initUserData" store that other screens read the login state from.
        this.cookie = new Cookie(this, "initUserData");

        mQueue = VolleyUtils.getRequestQueue(getApplicationContext());

        tip_txt = (TextView) findViewById(R.id.loadding_txt_tip);
        login_content = (RelativeLayout) findViewById(R.id.login_content);
        account = (EditText) findViewById(R.id.register_account);
        password = (EditText) findViewById(R.id.register_pwd);
        account.setTypeface(App.getFontType());
        password.setTypeface(App.getFontType());

        login = (Button) findViewById(R.id.login_btn);
        login.setOnClickListener(this);
        register = (Button) findViewById(R.id.register_btn);
        register.setOnClickListener(this);
        register.setTypeface(App.getFontType());

        weixin = (ImageView) findViewById(R.id.weixin_login);
        weixin.setOnClickListener(this);

        qq = (ImageView) findViewById(R.id.qq_login);
        qq.setOnClickListener(this);

        weibo = (ImageView) findViewById(R.id.weibo_login);
        weibo.setOnClickListener(this);

        taobao = (ImageView) findViewById(R.id.taobao_login);
        taobao.setOnClickListener(this);

        forgetTxt = (TextView) findViewById(R.id.forget_pwd);
        ViewGroup.LayoutParams paramsRegister = forgetTxt.getLayoutParams();
        // Scales 270 of a 320-unit reference width to the real width. For example, width 720 gives
        // 720 / 320.0 * 270 = 607.5, cast down to 607.
        paramsRegister.width = (int) (width / 320.0 * 270);
        forgetTxt.setLayoutParams(paramsRegister);
        forgetTxt.setOnClickListener(this);

        show_pwd = (ImageView) findViewById(R.id.show_pwd);
        show_pwd.setOnClickListener(this);
        del_input = (ImageView) findViewById(R.id.del_input);
        del_input.setOnClickListener(this);

        this.account_layout = (RelativeLayout) findViewById(R.id.register_account_tip);
        pwd_layout = (RelativeLayout) findViewById(R.id.register_pwd_tip);
        ViewGroup.LayoutParams params = account_layout.getLayoutParams();
        params.width = (int) (width / 320.0 * 270);
        account_layout.setLayoutParams(params);
        ViewGroup.LayoutParams paramsw = pwd_layout.getLayoutParams();
        paramsw.width = (int) (width / 320.0 * 270);
        pwd_layout.setLayoutParams(paramsw);
        ViewGroup.LayoutParams paramsw2 = login.getLayoutParams();
        paramsw2.width = (int) (width / 320.0 * 270);
        login.setLayoutParams(paramsw2);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) login_content.getLayoutParams();
        // Top margin is 25 units of a 480-unit reference height. For example, height 1280 gives 25
        // * 2.666… = 66 after the cast.
        params2.topMargin = (int) (25 * (height / 480.0));
        login_content.setLayoutParams(params2);

        login.setTypeface(App.getFontType());
        this.redirect = (LinearLayout) findViewById(R.id.loadding);

        register.setTypeface(App.getFontType());
        // The loading overlay starts hidden and is shown while a login request is in flight.
        redirect.setVisibility(View.GONE);
        // One UmengUtils serves all third-party buttons; each click calls init with the current
        // target before starting a login.
        this.um = new UmengUtils();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_login: {
                // WeChat shows the overlay before starting login; QQ and Weibo show it after.
                this.redirect.setVisibility(View.VISIBLE);
                MobclickAgent.onEvent(this, "weixin_login");
                this.um.init(this, this.target);
                this.um.login(SHARE_MEDIA.WEIXIN);
            }
            break;
            case R.id.qq_login: {
                MobclickAgent.onEvent(this, "qq_login");
                this.um.init(this, this.target);
                this.um.login(SHARE_MEDIA.QQ);
                this.redirect.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.weibo_login: {
                MobclickAgent.onEvent(this, "weibo_login");
                this.um.init(this, this.target);
                this.um.login(SHARE_MEDIA.SINA);
                this.redirect.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.login_btn:
                // checkEnter returns 0 when both fields pass, otherwise the code of the first rule
                // that fails.
                switch (checkEnter()) {
                    case 0: {
                        //头部loading
                        redirect.setVisibility(View.VISIBLE);
                        tip_txt.setText("正在登录中");
                        MobclickAgent.onEvent(this, "lormevel_login");

                        // Account and password go into the query string as their trimmed field
                        // values; the listeners below handle the reply.
                        String url = "http://203.0.113.10/appExtV2/yh/loginQtyh?qtyh.zh=" + account.getText().toString().trim()
                                + "&qtyh.mm=" + password.getText().toString().trim();
                        StringRequest rq = new StringRequest(url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The overlay is hidden before parsing, so it also clears when
                                // parseResult reports a failure.
                                redirect.setVisibility(View.GONE);
                                parseResult(response);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                redirect.setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, "网络请求异常，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                        mQueue.add(rq);
                    }
                    break;
                    case 1:
                        Toast.makeText(this, "用户名或密码为空", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(this, "用户名中包含非数字字母的字符", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(this, "用户名长度须在5-20之间", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(this, "密码长度须在6-20之间", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(this, "密码中包含非数字字母的字符", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            // target is passed on to Register and this activity closes, so the registration flow
            // carries the same destination.
            case R.id.register_btn: {
                bundle.putString("target", target);
                Location.forward(this, Register.class, bundle);
                this.finish();
            }
            break;
            case R.id.del_input: {
                account.setText("");
            }
            break;
            case R.id.show_pwd: {
                // Toggles between the two input types, pairing 145 with the open-eye icon and 129
                // with the closed-eye one; any other starting type switches to 145.
                if (password.getInputType() == 145) {
                    password.setInputType(129);
                    show_pwd.setImageResource(R.drawable.close_eye);
                } else {
                    password.setInputType(145);
                    show_pwd.setImageResource(R.drawable.open_eye);
                }
            }
            break;
            case R.id.forget_pwd: {
                Location.forward(this, FindPasswordActivity.class);
            }
            break;
            // The taobao button opens the login UI through showLogin and does not show the
            // overlay.
            case R.id.taobao_login:
                this.um.init(this, this.target);
                this.um.showLogin();
                break;
            default:
                break;

        }
    }

    /**
     * Both "flag" and "loginFlag" must equal "success". A missing key or a non-JSON reply throws
     * and lands in the catch with a generic failure toast.
     */
    private void parseResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if ("success".equals(json.getString("flag")) && "success".equals(json.getString("loginFlag"))) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                JSONObject yh = json.getJSONObject("qtyh");
                // Fields from the "qtyh" object go under qt_* keys; the user number is stored
                // twice, as qt_uid and as yhbh.
                this.cookie.putVal("current_login_type", "qt");
                this.cookie.putVal("qt_nickname", yh.getString("nc"));
                this.cookie.putVal("qt_unid", yh.getString("zh"));
                // An xb of "0" is stored as the 未知 text; any other value is stored as received.
                this.cookie.putVal("qt_sex", yh.getString("xb").equals("0") ? "未知" : yh.getString("xb"));
                this.cookie.putVal("qt_uid", yh.getInt("yhbh") + "");
                this.cookie.putVal("yhbh", yh.getInt("yhbh") + "");

                // The remaining profile fields come from the separate "yh" object; the getInt keys
                // throw if their values can't be read as numbers.
                JSONObject yhObject = json.getJSONObject("yh");
                this.cookie.putVal("qt_picbh", yhObject.getString("picbh"));
                this.cookie.putVal("yhm", yhObject.getString("yhm"));
                this.cookie.putVal("bindMobile", yhObject.getString("bdsjhm"));
                this.cookie.putVal("jf", yhObject.getInt("jf"));
                this.cookie.putBool("login", true);
                this.cookie.putVal("cjcs", yhObject.getInt("cjcs"));
                this.cookie.putVal("phoneNum", yhObject.getString("sjhm"));
                this.cookie.putVal("scqd", yhObject.getString("scqd"));
                this.cookie.putVal("scfbpl", yhObject.getString("scfbpl"));
                this.cookie.putVal("scfbht", yhObject.getString("scfbht"));
                this.cookie.putVal("bdsjhm",yhObject.getString("bdsjhm"));
                this.cookie.putVal("rwjs",yhObject.getInt("rwjs"));

                // Push is resumed first when it had been stopped, before the alias is set.
                if (JPushInterface.isPushStopped(getApplicationContext())) {
                    JPushInterface.resumePush(getApplicationContext());
                }

                // The alias is "lormevel_" plus yhbh from the "yh" object. A non-zero result code
                // records jpush_bind as false, and a zero code writes nothing.
                JPushInterface.setAlias(LoginActivity.this, "lormevel_" + yhObject.getString("yhbh"), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String arg1, Set<String> arg2) {
                        if (code != 0) {
                            LoginActivity.this.cookie.putVal("jpush_bind", false);
                        }
                        Log.i("极光推送", code + "");
                    }
                });
                // The avatar URL uses picbh from the "qtyh" object; the thread saves the image as
                // qt.jpg, stores its path under cookie key qt_icon, then navigates.
                DownLoadIcon di = new DownLoadIcon("http://files.example/yhzl/" + yh.getString("picbh") + ".jpg",
                        "qt_icon",
                        "qt");
                di.start();
            } else {
                Toast.makeText(this, "登录失败，用户名或密码错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks run in a fixed order on trimmed text, and the first failure wins. An empty field
     * gives 1, a non-alphanumeric account 2, an account length outside 5–20 gives 3, a
     * non-alphanumeric password 5, and a password length outside 6–20 gives 4. For example,
     * account "ab_12" yields 2 before any length is checked, and "abcd" with "pass123" yields 3.
     */
    private int checkEnter() {
        int type = 0;
        if ("".equals(account.getText().toString().trim()) || "".equals(password.getText().toString().trim())) {
            type = 1;
        } else {
            if (!account.getText().toString().trim().matches("^[0-9a-zA-Z]+$")) {
                type = 2;
            } else {
                if (account.getText().toString().trim().length() < 5 || account.getText().toString().trim().length() > 20) {
                    type = 3;
                } else {
                    if (!password.getText().toString().trim().matches("^[0-9a-zA-Z]+$")) {
                        type = 5;
                    } else {
                        if (password.getText().toString().trim().length() < 6 || password.getText().toString().trim().length() > 20) {
                            type = 4;
                        }
                    }
                }
            }
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in init.
        App.delActivityOnExit(this);
        super.onDestroy();
    }

    @Override
    protected void refreshDatas() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng controller looks up the SSO handler by requestCode; a result with no matching
        // handler skips it, but CallbackContext receives every result.
        UMSsoHandler ssoHandler = App.getUmController()
                .getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);

        }
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Background thread started by each successful login: it downloads the avatar, stores its
     * local path, then routes by target.
     */
    private final class DownLoadIcon extends Thread {

        private String mUrl;
        private String mType;
        private String mName;

        public DownLoadIcon(String url, String type, String name) {
            this.mUrl = url;
            this.mType = type;
            this.mName = name;
        }

        @Override
        public void run() {
            try {
                Uri uri = ImageUtils.getImage(mUrl,
                        App.getIconFolder(),
                        mName + ".jpg");
                // If the download or path lookup throws, nothing is stored and the navigation
                // below still runs.
                cookie.putVal(mType,
                        uri.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            // Every forwarded screen receives target 2 as an int extra; the MainActivity branch
            // also adds source LoginActivity.
            bundle.putInt("target", 2);
            if (target != null && target.equals("MainActivity")) {
                bundle.putString("source", "LoginActivity");
                Location.forward(LoginActivity.this, MainActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && (target.equals("SceneActivity") || target.equals("ShakeFragment") || target.equals("StatusFragment")
                    || target.equals("GifInfoDetailActivity") || target.equals("SearchActivity") || target.equals("CommentsList")
                    || target.equals("PersonFragment"))) {
                // For these targets no new screen starts; finishing returns to whatever lies
                // beneath in the back stack.
                LoginActivity.this.finish();
            } else if (target != null && target.equals("MyCollectActivity")) {
                // Each remaining named target opens its matching activity with the bundle and then
                // finishes; StatusRelease maps to StatusReleaseActivity.
                Location.forward(LoginActivity.this, MyCollectActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("FeedbackActivity")) {
                Location.forward(LoginActivity.this, FeedbackActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("InfoActivity")) {
                Location.forward(LoginActivity.this, InfoActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("MyTask")) {
                Location.forward(LoginActivity.this, MyTask.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("GiftExchangeActivity")) {
                Location.forward(LoginActivity.this, GiftExchangeActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("InviteFriendsActivity")) {
                Location.forward(LoginActivity.this, InviteFriendsActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("ReceivePreferentialActivity")) {
                Location.forward(LoginActivity.this, ReceivePreferentialActivity.class, bundle);
                LoginActivity.this.finish();
            }else if (target != null && target.equals("CheckActivity")){
                Location.forward(LoginActivity.this, CheckActivity.class, bundle);
                LoginActivity.this.finish();
            }else if (target != null && target.equals("SettingActivity")){
                Location.forward(LoginActivity.this, SettingActivity.class, bundle);
                LoginActivity.this.finish();
            } else if (target != null && target.equals("StatusRelease")){
                Location.forward(LoginActivity.this, StatusReleaseActivity.class, bundle);
                LoginActivity.this.finish();
            }else {
                // Any unrecognised target falls back to MainActivity, without the source extra.
                Location.forward(LoginActivity.this, MainActivity.class, bundle);
                LoginActivity.this.finish();
            }
        }
    }
}
