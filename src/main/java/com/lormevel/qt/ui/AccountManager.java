/*
 * Account screen that shows and changes the login state kept in the "initUserData" Cookie.
 * onResume re-reads the per-platform authorization flags and the phone-binding flag on every
 * resume, so the labels update after the user returns from an authorization or verification flow.
 * Clicking an unauthorized platform starts its login through UmengUtils. onActivityResult routes
 * the results to Umeng's SSO handler and Alibaba's CallbackContext, which complete those flows.
 * exitLogin asks for confirmation, then clears the session and each platform's profile keys, stops
 * push, and sends the user to LoginActivity.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class AccountManager extends BaseActivity implements View.OnClickListener {
	private TextView title, phone_sq, weibo_sq, weixin_sq, qq_sq, taobao_sq,
			phone_already_sq;
	private Button back_btn;
	private Cookie cookie;
	private UmengUtils um;
	private LinearLayout title_btn_layout;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.account_manager_layout);
		// Every flag this screen reads or clears lives under this store name.
		cookie = new Cookie(this, "initUserData");

		title = (TextView) findViewById(R.id.title);
		title.setText("账号管理");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		
		// The back button and the title-bar layout below both simply finish this screen.
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountManager.this.finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager.this.finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		phone_sq = (TextView) findViewById(R.id.phone_sq);
		phone_sq.setOnClickListener(this);
		weibo_sq = (TextView) findViewById(R.id.weibo_sq);
		weibo_sq.setOnClickListener(this);
		weixin_sq = (TextView) findViewById(R.id.weixin_sq);
		weixin_sq.setOnClickListener(this);
		qq_sq = (TextView) findViewById(R.id.qq_sq);
		qq_sq.setOnClickListener(this);

		taobao_sq = (TextView) findViewById(R.id.taobao_sq);
		taobao_sq.setOnClickListener(this);
		// A single UmengUtils is reused and re-initialised on each platform click.
		um = new UmengUtils();
		phone_already_sq = (TextView) findViewById(R.id.phone_already_sq);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Platform labels are only switched to the authorized text while logged in. Nothing here
		// sets them back, so a label changes back only when the layout is inflated again.
		if (cookie.getBool("login")) {
			// A false default means a missing key counts as not authorized.
			if (cookie.getBool("weibo_sq", false)) {
				weibo_sq.setText("已授权");
				weibo_sq.setTextColor(Color.parseColor("#999999"));
			}

			if (cookie.getBool("weixin_sq", false)) {
				weixin_sq.setText("已授权");
				weixin_sq.setTextColor(Color.parseColor("#999999"));
			}

			if (cookie.getBool("qq_sq", false)) {
				qq_sq.setText("已授权");
				qq_sq.setTextColor(Color.parseColor("#999999"));
			}

			if (cookie.getBool("taobao_sq", false)) {
				taobao_sq.setText("已授权");
				taobao_sq.setTextColor(Color.parseColor("#999999"));
			}

		}
		// Phone binding is checked whether or not the user is logged in, and only the value "Y"
		// counts. The analytics event is logged on every resume while the phone is bound.
		if (cookie.getVal("bindMobile") != null)
			if ("Y".equals(cookie
					.getVal("bindMobile"))) {
				phone_sq.setText("已验证");
				MobclickAgent.onEvent(AccountManager.this,
						"VerificationPhoneNumber");
				phone_sq.setTextColor(Color.parseColor("#999999"));
				phone_already_sq
						.setText(cookie.getVal("phoneNum"));
			}
	}

	public void exitLogin(View v) {

		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = getLayoutInflater().inflate(R.layout.exit_login_dialog,
				null, true);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);

		TextView dialog_title = (TextView) view
				.findViewById(R.id.dialog_title);
		dialog_title.setText("确定要退出全部账号吗?");
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before clearing starts, so it closes even if the
				// clearing throws.
				dialog.dismiss();
				try {
					cookie.removeVal("current_login_type");
					// The login flag is set to false rather than removed. The check-in month,
					// check-in day and yhbh keys are dropped with the session.
					cookie.putBool("login", false);
					cookie.removeVal("check_month");
					cookie.removeVal("checkDay");
					cookie.removeVal("yhbh");

					// A platform's profile keys are removed only when its authorization flag is
					// set; a platform flagged false keeps any leftover keys.
					if (cookie.getBool("weixin_sq", false)) {
						cookie.removeVal("weixin_icon");
						cookie.removeVal("weixin_nickname");
						cookie.removeVal("weixin_sq");
						cookie.removeVal("weixin_picbh");
					}
					if (cookie.getBool("weibo_sq", false)) {
						cookie.removeVal("weibo_icon");
						cookie.removeVal("weibo_nickname");
						cookie.removeVal("weibo_sq");
						cookie.removeVal("weibo_picbh");
					}

					if (cookie.getBool("qq_sq", false)) {
						cookie.removeVal("qq_icon");
						cookie.removeVal("qq_nickname");
						cookie.removeVal("qq_sq");
						cookie.removeVal("qq_picbh");
					}

					// The app's own profile keys are keyed off whether a nickname is stored, not
					// off a flag.
					if (cookie.getVal("qt_nickname") != null) {
						cookie.removeVal("qt_icon");
						cookie.removeVal("qt_nickname");
						cookie.removeVal("qt_picbh");
					}

					if (cookie.getBool("taobao_sq", false)) {
						cookie.removeVal("taobao_icon");
						cookie.removeVal("taobao_nickname");
						cookie.removeVal("taobao_sq");
						cookie.removeVal("taobao_picbh");
					}

					// These static tags on App record the logged-out state.
					App.personJumpTag = "LoginActivity";
					App.accountManagerTag = "no_Login";
					// Push is stopped so the logged-out device stops receiving messages.
					JPushInterface.stopPush(getApplicationContext());
					Bundle b = new Bundle();
					// LoginActivity receives target 1 through this bundle.
					b.putInt("target", 1);
					Location.forward(AccountManager.this, LoginActivity.class,
							b);
					// Finishing here means Back does not return to the account screen after
					// logout.
					AccountManager.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setTypeface(App.getFontType());
		cancle.setTypeface(App.getFontType());
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_sq:
			Location.forward(AccountManager.this, VeriftyPhoneNum.class);
			break;

		case R.id.weibo_sq:
			// The choice is made from the label text: only the unauthorized text starts a login.
			// onResume sets the authorized text, which leads to the toast instead.
			if (weibo_sq.getText().toString().equals("去授权")) {
				um.init(AccountManager.this, null);
				um.login(SHARE_MEDIA.SINA);
			} else {
				Toast.makeText(this, "该平台已授权", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.weixin_sq:
			if (weixin_sq.getText().toString().equals("去授权")) {
				um.init(AccountManager.this, null);
				um.login(SHARE_MEDIA.WEIXIN);
			} else {
				Toast.makeText(this, "该平台已授权", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.qq_sq:
			if (qq_sq.getText().toString().equals("去授权")) {
				um.init(AccountManager.this, null);
				um.login(SHARE_MEDIA.QQ);
			} else {
				Toast.makeText(this, "该平台已授权", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.taobao_sq:

			if (taobao_sq.getText().toString().equals("去授权")) {
				// Taobao differs from the other platforms: it passes "SceneActivity" to init and
				// uses showLogin instead of login with a SHARE_MEDIA value.
				um.init(AccountManager.this, "SceneActivity");
				um.showLogin();
			} else {
				Toast.makeText(this, "该平台已授权", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SSO handler is looked up by request code, and is null when the result does not
		// belong to an Umeng platform login.
		UMSsoHandler ssoHandler = App.getUmController().getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Every result is also passed to Alibaba's CallbackContext, which completes the Taobao
		// login started through showLogin.
		CallbackContext.onActivityResult(requestCode, resultCode, data);
	}
}
