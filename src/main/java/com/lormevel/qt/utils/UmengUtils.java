/*
 * Wraps the Umeng social controller for share content and platform sign-in, and turns a granted
 * account into an app user through one HTTP request. init must set the activity and target first.
 * login and showLogin both end in onAccount, which calls addBdzh when the cookie says logged in
 * and addYh otherwise, stores the reply in the initUserData cookie and starts DownLoadIcon. That
 * thread saves the avatar path and, on the UI thread, either recreates the caller or lets goOn
 * open the screen named by target and finish the caller.
 */
package com.lormevel.qt.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.ui.CheckActivity;
import com.lormevel.qt.ui.FeedbackActivity;
import com.lormevel.qt.ui.GiftExchangeActivity;
import com.lormevel.qt.ui.InfoActivity;
import com.lormevel.qt.ui.InviteFriendsActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.MyCollectActivity;
import com.lormevel.qt.ui.MyTask;
import com.lormevel.qt.ui.ReceivePreferentialActivity;
import com.lormevel.qt.ui.SettingActivity;
import com.lormevel.qt.ui.StatusReleaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.Set;

/**
 * Share content and platform sign-in (QQ, WeChat, Weibo through Umeng; Taobao through Alibaba).
 * A platform account signs in as its own user when nobody is logged in, and is linked to the
 * current user otherwise; either way the cookie gets the keys the app reads for that platform. A
 * sign-in also resumes push and binds the user's push alias, as LoginActivity does.
 */
public class UmengUtils {

	private static final String BASE_URL = "http://203.0.113.10/appExtV2/";

	/**
	 * Set by init and used by every sign-in callback for toasts, views and navigation; null until
	 * init runs.
	 */
	private Activity act;
	/**
	 * Name of the screen that asked for sign-in; goOn maps it to the next screen.
	 */
	private String target;

	public void init(Activity act, String target) {
		this.act = act;
		this.target = target;
	}

	public void addQQQZonePlatform(Activity act) {
		// Registers both QQ handlers on the one controller kept by App, which later logins and
		// shares go through.
		App.getUmController().getConfig().setSsoHandler(new UMQQSsoHandler());
		App.getUmController().getConfig().setSsoHandler(new QZoneSsoHandler());
	}

	public void addWXPlatform(Activity act) {
		App.getUmController().getConfig().setSsoHandler(new UMWXHandler(false));
		App.getUmController().getConfig().setSsoHandler(new UMWXHandler(true));
	}

	public void setQQZoneShareContent(Activity act, String imageUrl, String text, String targetUrl) {
		// The public setters take the image first but setContent takes the text first, so every
		// setter swaps the order; the text-only forms pass null image and link.
		setContent(SHARE_MEDIA.QZONE, text, imageUrl, targetUrl);
	}

	public void setQQZoneShareContent(Activity act, String text) {
		setContent(SHARE_MEDIA.QZONE, text, null, null);
	}

	public void setWeiBoShareContent(Activity act, String imageUrl, String text, String targetUrl) {
		setContent(SHARE_MEDIA.SINA, text, imageUrl, targetUrl);
	}

	public void setWeiBoShareContent(Activity act, String text) {
		setContent(SHARE_MEDIA.SINA, text, null, null);
	}

	public void setQQShareContent(Activity act, String imageUrl, String text, String targetUrl) {
		setContent(SHARE_MEDIA.QQ, text, imageUrl, targetUrl);
	}

	public void setQQShareContent(Activity act, String text) {
		setContent(SHARE_MEDIA.QQ, text, null, null);
	}

	public void setWeixinShareContent(Activity act, String imageUrl, String text, String targetUrl) {
		setContent(SHARE_MEDIA.WEIXIN, text, imageUrl, targetUrl);
	}

	public void setWeixinShareContent(Activity act, String text) {
		setContent(SHARE_MEDIA.WEIXIN, text, null, null);
	}

	public void setCricleShareContent(Activity act, String imageUrl, String text, String targetUrl) {
		setContent(SHARE_MEDIA.WEIXIN_CIRCLE, text, imageUrl, targetUrl);
	}

	public void setCricleShareContent(Activity act, String text) {
		setContent(SHARE_MEDIA.WEIXIN_CIRCLE, text, null, null);
	}

	private void setContent(SHARE_MEDIA media, String text, String imageUrl, String targetUrl) {
		App.getUmController().setShareContent(media, text, imageUrl, targetUrl);
	}

	/** Signs in with SINA, WEIXIN or QQ. */
	public void login(final SHARE_MEDIA media) {
		// The platform given to the callback is not used; the type comes from the media that was
		// asked for.
		App.getUmController().login(act, media, new SocializeListeners.UMAuthListener() {

			@Override
			public void onComplete(Bundle account, SHARE_MEDIA platform) {
				onAccount(typeOf(media), account);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// A cancel hides the loading cover and sends no request.
				stopLoading();
				Toast.makeText(act, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Signs in with Taobao. */
	public void showLogin() {
		// The Alibaba login service's account Bundle goes through onAccount just like the Umeng
		// ones.
		LoginService loginService = AlibabaSDK.getService(LoginService.class);
		loginService.showLogin(act, new LoginCallback() {

			@Override
			public void onSuccess(Bundle account) {
				onAccount("taobao", account);
			}

			@Override
			public void onFailure(int code, String message) {
				stopLoading();
				Toast.makeText(act, "授权失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Hides the caller's loading cover, which it shows while a sign-in runs. */
	private void stopLoading() {
		// Looked up by id on the caller; screens without that view are left alone.
		View loading = act.findViewById(R.id.loadding);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
	}

	private static String typeOf(SHARE_MEDIA media) {
		if (media == SHARE_MEDIA.SINA) {
			return "weibo";
		}
		if (media == SHARE_MEDIA.WEIXIN) {
			return "weixin";
		}
		// Anything other than SINA or WEIXIN counts as qq.
		return "qq";
	}

	/**
	 * "0" unknown, "1" male, "2" female, as the sex text the app shows and sends ("0" stays).
	 */
	private static String sexOf(String sex) {
		if ("1".equals(sex)) {
			return "男";
		}
		if ("2".equals(sex)) {
			return "女";
		}
		// Any other value, null included, becomes "0".
		return "0";
	}

	private void onAccount(final String type, final Bundle account) {
		final Cookie cookie = new Cookie(act, "initUserData");
		// This flag sets the mode for the request and its reply: true links the account to the
		// stored user, and false signs in as that account.
		final boolean binding = cookie.getBool("login");
		// A missing uid, nickname or sex is sent as an empty value by encode.
		final String unid = account.getString("uid");
		final String nickname = account.getString("nickname");
		final String sex = sexOf(account.getString("sex"));
		String url;
		if (binding) {
			// Linking sends only the current user number, type and uid; getYHBH gives "0" when no
			// user number is stored.
			url = BASE_URL + "yh/addBdzh?bdzh.yhbh=" + AppDataManager.getYHBH(act, cookie) + "&bdzh.lx=" + type
					+ "&bdzh.unid=" + encode(unid);
		} else {
			// Signing in also sends nickname and sex text so the server can create the user.
			url = BASE_URL + "yh/addYh?yh.lx=" + type + "&yh.unid=" + encode(unid) + "&yh.nc=" + encode(nickname)
					+ "&yh.xb=" + encode(sex);
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Any flag other than "success" ends here with the loading cover hidden.
					if (!"success".equals(json.optString("flag"))) {
						stopLoading();
						Toast.makeText(act, binding ? "该账号已绑定其他用户" : "登录失败", Toast.LENGTH_SHORT).show();
						return;
					}
					String picbh;
					if (binding) {
						// When linking, <type>_uid holds the app user number, while the platform
						// uid goes to <type>_unid below.
						cookie.putVal(type + "_uid", AppDataManager.getYHBH(act, cookie));
						cookie.putVal(type + "_nickname", nickname);
						// sexOf's "0" is stored as 未知; 男 and 女 are stored as they are.
						cookie.putVal(type + "_sex", "0".equals(sex) ? "未知" : sex);
						picbh = null;
					} else {
						// getString throws when yh or yhbh is missing, and the catch turns that
						// into a failed sign-in.
						JSONObject yh = json.getJSONObject("yh");
						String yhbh = yh.getString("yhbh");
						String xb = yh.optString("xb", sex);
						// A null fallback leaves absent fields null, and they are passed to the
						// cookie as null.
						picbh = yh.optString("picbh", null);
						cookie.putVal("current_login_type", type);
						cookie.putVal("yhbh", yhbh);
						cookie.putVal(type + "_uid", yhbh);
						cookie.putVal(type + "_nickname", yh.optString("nc", nickname));
						// The server's sex wins over the platform's when present.
						cookie.putVal(type + "_sex", "0".equals(xb) ? "未知" : xb);
						cookie.putVal(type + "_picbh", picbh);
						cookie.putVal("yhm", yh.optString("yhm", null));
						cookie.putVal("phoneNum", yh.optString("sjhm", null));
						cookie.putVal("bindMobile", yh.optString("bdsjhm", null));
						cookie.putVal("bdsjhm", yh.optString("bdsjhm", null));
						cookie.putVal("scqd", yh.optString("scqd", null));
						cookie.putVal("scfbpl", yh.optString("scfbpl", null));
						cookie.putVal("scfbht", yh.optString("scfbht", null));
						// Counts default to 0 when absent.
						cookie.putVal("jf", yh.optInt("jf"));
						cookie.putVal("cjcs", yh.optInt("cjcs"));
						cookie.putVal("rwjs", yh.optInt("rwjs"));
						// Once this is set, a later onAccount call links instead of signing in.
						cookie.putBool("login", true);
						if (JPushInterface.isPushStopped(act.getApplicationContext())) {
							JPushInterface.resumePush(act.getApplicationContext());
						}
						// Binds the alias lormevel_ plus the user number, e.g. lormevel_1024 for
						// user 1024, after resuming push if it was stopped.
						JPushInterface.setAlias(act, "lormevel_" + yhbh, new TagAliasCallback() {

							@Override
							public void gotResult(int code, String alias, Set<String> tags) {
								if (code != 0) {
									// A failed alias binding only clears jpush_bind; the sign-in
									// still goes on.
									cookie.putVal("jpush_bind", false);
								}
							}
						});
					}
					// Both modes record the platform uid and mark the platform as granted.
					cookie.putVal(type + "_unid", unid);
					cookie.putBool(type + "_sq", true);
					Toast.makeText(act, binding ? "授权成功" : "登录成功", Toast.LENGTH_SHORT).show();
					String icon = account.getString("icon");
					// Without a platform icon a sign-in falls back to the server's picture number;
					// a link never has one, so its url can stay null and nothing is downloaded.
					if (icon == null && picbh != null) {
						icon = "http://files.example/yhzl/" + picbh + ".jpg";
					}
					// getImage blocks on the network, so the download runs on its own thread.
					new DownLoadIcon(cookie, type, icon, binding).start();
				} catch (Exception e) {
					e.printStackTrace();
					stopLoading();
					Toast.makeText(act, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				stopLoading();
				Toast.makeText(act, "网络请求异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
		// Volley delivers these listeners on the main thread, so they may touch views and show
		// toasts.
		VolleyUtils.getRequestQueue(act.getApplicationContext()).add(request);
	}

	private static String encode(String value) {
		try {
			// null becomes an empty value; UTF-8 is a charset every Java runtime must support, so
			// the catch is not expected to run.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Keeps the avatar as a local file under <type>_icon (its intended path when the download
	 * fails), then goes on: a binding shows itself on the caller again, a sign-in goes to target.
	 */
	private final class DownLoadIcon extends Thread {

		private Cookie cookie;
		private String type;
		private String url;
		private boolean binding;

		DownLoadIcon(Cookie cookie, String type, String url, boolean binding) {
			this.cookie = cookie;
			this.type = type;
			this.url = url;
			this.binding = binding;
		}

		@Override
		public void run() {
			// Starts as the path the download would use, so the cookie gets a path even when there
			// is no url or the download fails.
			File file = new File(App.getIconFolder(), type + ".jpg");
			if (url != null) {
				try {
					Uri uri = ImageUtils.getImage(url, App.getIconFolder(), type + ".jpg");
					// getImage answers dir/<type>.jpg, the same path as the default.
					file = new File(uri.getPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cookie.putVal(type + "_icon", file.getPath());
			// View and navigation work has to run on the main thread.
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (binding) {
						if (!act.isFinishing()) {
							// Recreating redraws the caller so it shows the new link; this is
							// skipped when the caller is already finishing.
							act.recreate();
						}
					} else {
						goOn();
					}
				}
			});
		}
	}

	/** Where a sign-in goes next, as LoginActivity does for the app's own accounts. */
	private void goOn() {
		Bundle bundle = new Bundle();
		// Every started screen gets target 2, and MainActivity also gets source LoginActivity.
		bundle.putInt("target", 2);
		// MainActivity is the fallback for any target not matched below, null included.
		Class<?> next = MainActivity.class;
		if ("MainActivity".equals(target)) {
			bundle.putString("source", "LoginActivity");
		} else if ("SceneActivity".equals(target) || "ShakeFragment".equals(target)
				|| "StatusFragment".equals(target) || "GifInfoDetailActivity".equals(target)
				|| "SearchActivity".equals(target) || "CommentsList".equals(target)
				|| "PersonFragment".equals(target)) {
			// For these targets no screen starts; finishing returns to the one underneath.
			next = null;
		} else if ("MyCollectActivity".equals(target)) {
			next = MyCollectActivity.class;
		} else if ("FeedbackActivity".equals(target)) {
			next = FeedbackActivity.class;
		} else if ("InfoActivity".equals(target)) {
			next = InfoActivity.class;
		} else if ("MyTask".equals(target)) {
			next = MyTask.class;
		} else if ("GiftExchangeActivity".equals(target)) {
			next = GiftExchangeActivity.class;
		} else if ("InviteFriendsActivity".equals(target)) {
			next = InviteFriendsActivity.class;
		} else if ("ReceivePreferentialActivity".equals(target)) {
			next = ReceivePreferentialActivity.class;
		} else if ("CheckActivity".equals(target)) {
			next = CheckActivity.class;
		} else if ("SettingActivity".equals(target)) {
			next = SettingActivity.class;
		} else if ("StatusRelease".equals(target)) {
			next = StatusReleaseActivity.class;
		}
		if (next != null) {
			Location.forward(act, next, bundle);
		}
		// The caller finishes whichever screen comes next.
		act.finish();
	}
}
