/*
 * Invites friends by sending a fixed message that carries the user's invite code, read from the
 * login cookie. The activity is the click listener for the SMS button and six share icons and
 * dispatches in onClick by view id. SMS goes through an smsto: intent, four icons send a text
 * intent bound to one app package, one posts through the Umeng social controller via share, and
 * the last copies just the code to the clipboard. The underlined textView1 opens an information
 * dialog through callDialog.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.UmengUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private Button back_btn;
	private Button sendMsg;
	private LinearLayout title_btn_layout;
	private TextView textView1;
	private TextView yhmText;
	private Cookie cookie;
	/**
	 * Invite code; stays empty unless the cookie has a login type, and goes as-is into every
	 * message and into the clipboard.
	 */
	private String yhm = "";
	private ImageView weixin; // 微信
	private ImageView qq; // qq好友
	private ImageView weibo; // 新浪微博
	private ImageView tencent_fri; // 微信朋友圈
	private ImageView qqzone; // qq空间
	private ImageView link; // 复制邀请码
	private UmengUtils um;

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.invite_friends);
		cookie = new Cookie(this, "initUserData");
		String loginType = cookie.getVal("current_login_type");
		// The cookie is read before view setup because yhmText is filled from yhm further down.
		if (loginType != null) {
			yhm = cookie.getVal("yhm");
		}
		title = (TextView) findViewById(R.id.title);
		title.setText("邀请好友");
		title.setTypeface(App.getFontType());

		textView1 = (TextView) findViewById(R.id.textView1);
		// setFlags replaces the paint's flags with only the underline flag rather than adding to
		// them.
		textView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		textView1.setTypeface(App.getFontType());
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog();
			}
		});

		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		sendMsg.setTypeface(App.getFontType());
		// Same listener as the share icons below; onClick tells them apart by view id.
		sendMsg.setOnClickListener(this);
		yhmText = (TextView) findViewById(R.id.invite_id);
		yhmText.setText(yhm);
		weixin = (ImageView) findViewById(R.id.weixin_login);
		weixin.setOnClickListener(this);
		qq = (ImageView) findViewById(R.id.qq_login);
		qq.setOnClickListener(this);
		weibo = (ImageView) findViewById(R.id.weibo_login);
		weibo.setOnClickListener(this);
		tencent_fri = (ImageView) findViewById(R.id.tecent_fri);
		tencent_fri.setOnClickListener(this);
		qqzone = (ImageView) findViewById(R.id.qq_kongjian);
		qqzone.setOnClickListener(this);
		link = (ImageView) findViewById(R.id.self);
		link.setOnClickListener(this);
		// Used only by the tecent_fri case.
		um = new UmengUtils();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendMsg:
			MobclickAgent.onEvent(this, "Invite_friends");
			// smsto: with no number leaves the recipient to the user; the sms_body extra pre-fills
			// the message.
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			mIntent.putExtra("sms_body",
					"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码" + yhm
							+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
			startActivity(mIntent);
			break;
		case R.id.weixin_login:
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码"
										+ yhm
										+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
				// setPackage restricts the send intent to one app; if it is not installed,
				// startActivity throws ActivityNotFoundException, which the catch only prints, so
				// the tap shows nothing to the user.
				sendIntent.setPackage("com.tencent.mm");
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.qq_login:
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码"
										+ yhm
										+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
				// Same pattern as the previous case; only the target package differs.
				sendIntent.setPackage("com.tencent.mobileqq");
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.weibo_login:
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码"
										+ yhm
										+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
				sendIntent.setPackage("com.sina.weibo");
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.tecent_fri:
			// This target goes through UmengUtils instead of an intent: the platform is registered
			// and the content set before share posts it.
			um.addWXPlatform(this);
			um.setCricleShareContent(
					this,
					"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码"
							+ yhm
							+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq_kongjian:
			try {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/*");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"我发现了一个有趣的应用。名字叫做趣糖。 使用我的邀请码"
										+ yhm
										+ "，还能获得 300 糖豆哦。下载地址：http://www.app.example");
				sendIntent.setPackage("com.qzone");
				startActivity(sendIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.self:
			// Copies only the code, not the full message.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(yhm);
			Toast.makeText(this, "优惠码复制成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void callDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		// With a null root the attachToRoot argument has no effect; the view is attached by
		// setContentView below.
		View view = getLayoutInflater().inflate(
				R.layout.invite_friend_tanchuang, null, true);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setTypeface(App.getFontType());
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	protected void refreshDatas() {

	}

	private void share(SHARE_MEDIA platform) {
		// Posts through the shared controller from App, which carries the content set earlier by
		// UmengUtils.
		App.getUmController().postShare(this, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				Toast.makeText(InviteFriendsActivity.this, "开始发送.", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// 200 means sent; -101 gets an authorization toast; any other code shows nothing.
				if (eCode == 200) {
					Toast.makeText(InviteFriendsActivity.this, "发送成功.",
							Toast.LENGTH_SHORT).show();
				} else {
					if (eCode == -101) {
						String eMsg = "没有授权";
						Toast.makeText(InviteFriendsActivity.this, eMsg,
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}

}
