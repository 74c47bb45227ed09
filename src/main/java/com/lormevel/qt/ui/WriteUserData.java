/*
 * Collects a nickname and an optional avatar for an account whose credentials arrive from the
 * launching screen, registers that account with the server, and then routes to the next screen.
 * init reads account, password and a return target from the intent, wires the views and scales the
 * button and text box to the screen width. Tapping the avatar opens a bottom popup that either
 * launches the camera, whose result comes back through onActivityResult and goes on to
 * ClipImageActivity, or opens the ImageList picker. onResume redisplays whatever avatar path the
 * cookie holds. Submitting stores the nickname and calls register, whose Volley response goes to
 * parseResult, which saves the returned profile and forwards according to target.
 */
package com.lormevel.qt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.ImageUtils;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.VolleyUtils;
import com.lormevel.qt.utils.WidgetUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class WriteUserData extends BaseActivity implements View.OnClickListener {

	private Button submit, back_btn;
	/**
	 * Default route used when the intent carries no "target" extra; parseResult compares this name
	 * against a fixed set of screen names after a successful registration.
	 */
	private String target = "MainActivity";
	private TextView title, hide;// 标题
	private LinearLayout title_btn_layout;// 返回按钮的触摸范围
	private Cookie cookie;
	private String account, password;
	private InputMethodManager imm;
	private LinearLayout loadding;
	private RequestQueue mQueue;// 访问服务队列
	private EditText nick_name;
	private ImageView user_icon;
	private TextView first, second, third, four;// 分别是标题、拍照、从相册上传、取消
	/**
	 * Random UUID created once in init and passed to both ImageList and ClipImageActivity;
	 * register does not read this field, because it takes its own value from the cookie key
	 * qt_picbh.
	 */
	private String picbh;// 给用户头像图片取名时的依据
	/**
	 * 存储窗口的布局对象
	 */
	private View popupInfo;
	/**
	 * 选择头像来源的弹出窗口
	 */
	private PopupWindow popupDetailInfo = null;
	private int width;// 屏幕的宽度
	/**
	 * 拍照图片存放路径
	 */
	private String caremaPicPath;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;

	@Override
	protected void refreshDatas() {

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.write_userdata_layout);
		// Restoring the path matters because the activity can be destroyed while the camera app
		// runs; without it onActivityResult would pass null to the File constructor, which throws
		// a NullPointerException.
		if (savedInstanceState != null) {
			caremaPicPath = savedInstanceState.getString("caremaPicPath");
		}
		width = App.getWidth(this);
		Intent intent = getIntent();
		Bundle datas = intent.getExtras();
		if (datas != null) {
			account = datas.getString("account");
			password = datas.getString("password");
			// The field is only overwritten when the extra is present, so the "MainActivity"
			// default survives an intent that omits it.
			if (datas.getString("target") != null)
				target = datas.getString("target");
		}
		// Every value this screen reads or writes, including the nickname, avatar path and profile
		// fields, goes through this one cookie store opened under this name.
		cookie = new Cookie(this, "initUserData");
		title = (TextView) findViewById(R.id.title);
		title.setText("填写个人资料");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		loadding = (LinearLayout) findViewById(R.id.loadding);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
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
		user_icon = (ImageView) findViewById(R.id.user_icon);
		user_icon.setOnClickListener(this);
		back_btn.setBackgroundResource(R.drawable.top_back);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		nick_name = (EditText) findViewById(R.id.nick_name);
		ViewGroup.LayoutParams submitParams = submit.getLayoutParams();
		// Width is scaled as 240 units out of a 320-unit screen, which is three quarters of the
		// width; for a 1080 px screen, 1080 / 320.0 = 3.375 and 3.375 × 240 = 810 px. The nickname
		// box below uses the same formula, so both line up.
		submitParams.width = (int) ((width / 320.0) * 240);
		submit.setLayoutParams(submitParams);
		ViewGroup.LayoutParams nickParams = nick_name.getLayoutParams();
		nickParams.width = (int) ((width / 320.0) * 240);
		nick_name.setLayoutParams(nickParams);
		picbh = UUID.randomUUID().toString();
		imageLoader = ImageLoader.getInstance();
		// Memory and disk caching are both off, so each display reads the avatar file again
		// instead of reusing an earlier bitmap for the same file URI.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_login) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.no_login) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.no_login) // 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		nick_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is cleared while the box has focus and restored when focus leaves, so
				// it is not shown beside the text being typed.
				if (hasFocus) {
					nick_name.setHint("");
				} else {
					nick_name.setHint("请填写昵称");
				}
			}
		});
		nick_name.setTypeface(App.getFontType());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The trim is only used for the emptiness test; the nickname stored in the cookie and
			// sent to the server keeps any surrounding spaces.
			if ("".equals(nick_name.getText().toString().trim())) { // 昵称为空
				Toast.makeText(WriteUserData.this, "请输入昵称", Toast.LENGTH_SHORT)
				.show();
			} else {
				cookie.putVal("qt_nickname", nick_name.getText().toString());
				register();// 向服务器发送请求
			}
			break;
		case R.id.user_icon: {
			// The soft keyboard is hidden before the popup opens so it does not cover the options
			// shown at the bottom of the screen.
			imm.hideSoftInputFromWindow(nick_name.getWindowToken(), 0);
			calloutPopWindow();// 弹出窗口
		}
		break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cookie.getVal("qt_icon") != null
				&& !"".equals(cookie.getVal("qt_icon"))) {
			imageLoader.displayImage("file:///" + cookie.getVal("qt_icon"),
					user_icon, options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// IO and decoding failures put the default image back, an
							// out-of-memory failure only clears the loader's memory cache, and
							// other failures are ignored.
							switch (failReason.getType()) {
							case IO_ERROR:
								user_icon
								.setImageResource(R.drawable.no_login); // 读取失败
								break;
							case DECODING_ERROR:
								user_icon
								.setImageResource(R.drawable.no_login); // 解码错误
								break;
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							case UNKNOWN:
								break;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	/**
	 * 调出更换头像的窗口
	 */
	@SuppressLint("InlinedApi")
	private void calloutPopWindow() {
		// 当这个弹出框为空的时候，我们就调用getLayoutInflater( ).inflate（）来获得它的布局实例。
		if (popupInfo == null) {
			// The layout and window are built only on the first call; later calls reuse the same
			// views, but the texts, the disabled state and the click listeners are applied again
			// every time.
			popupInfo = getLayoutInflater().inflate(
					R.layout.setting_popup, null, true);
			popupDetailInfo = new PopupWindow(popupInfo, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 初始化组件
			first = (TextView) popupInfo.findViewById(R.id.first);
			second = (TextView) popupInfo.findViewById(R.id.second);
			third = (TextView) popupInfo.findViewById(R.id.third);
			four = (TextView) popupInfo.findViewById(R.id.four);
			hide = (TextView) popupInfo.findViewById(R.id.hide);
		}
		hide.setVisibility(View.VISIBLE);
		first.setText("更改头像");
		// The first row is disabled and greyed so it acts as a heading rather than an option.
		first.setEnabled(false);
		first.setTextColor(Color.rgb(147, 147, 147));
		second.setText("拍照");
		third.setText("从相册上传");
		// 给它点一个PopupWindow的面板,点击空白处PopupWindow能自动的消失
		popupDetailInfo.setBackgroundDrawable(new BitmapDrawable());
		popupDetailInfo.setFocusable(true);// 使PopupWindow能获得焦点
		/** 在底部显示当前窗口 */
		popupDetailInfo.showAtLocation(popupInfo, Gravity.BOTTOM, 0, 0);
		second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDetailInfo.dismiss();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd", Locale.CHINA);
				// The name follows the pattern IMG_<yyyyMMdd>_<result of
				// WidgetUtils.generateRandomNum(6)>.jpg, with the date taken from the device
				// clock.
				String fileName = "IMG_" + dateFormat.format(new Date()) + "_"
						+ WidgetUtils.generateRandomNum(6) + ".jpg";
				File out = new File(App.getDCIMFolder(), fileName);
				// The folder and name here are the same as those used for out, so onActivityResult
				// looks for exactly the file the camera was told to write.
				caremaPicPath = App.getDCIMFolder() + "/" + fileName;
				Uri uri = Uri.fromFile(out);
				// 将拍照结果保存至指定文件
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra("android.intent.extra.videoQuality", 1);
				// Request code 1 is the value onActivityResult checks for.
				WriteUserData.this.startActivityForResult(intent, 1);
			}
		});
		third.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDetailInfo.dismiss();
				Bundle bundle = new Bundle();
				// The gallery route hands over picbh and its own name as target, so the picker
				// knows which screen started it.
				bundle.putString("picbh", picbh);
				bundle.putString("target", "WriteUserData");
				Location.forward(WriteUserData.this, ImageList.class, bundle);
			}
		});
		four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDetailInfo.dismiss();
			}
		});
	}

	private void register() {
		try {
			// The loading view is shown first and hidden again on each validation failure, and
			// otherwise in both network callbacks.
			loadding.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(this, "lormevel_register");
			// Account and password come only from the intent extras, so these checks catch a
			// launch that supplied none, before any request is made.
			if (this.password == null || "".equals(password)) {
				loadding.setVisibility(View.GONE);
				Toast.makeText(WriteUserData.this, "密码为空", Toast.LENGTH_SHORT)
				.show();
			} else if (this.account == null || "".equals(account)) {
				loadding.setVisibility(View.GONE);
				Toast.makeText(WriteUserData.this, "账号为空", Toast.LENGTH_SHORT)
				.show();
			} else {
				// This local variable shadows the field; it uses the cookie value, and a missing
				// value or the literal text "null" is replaced with a new UUID.
				String picbh = cookie.getVal("qt_picbh");
				if (picbh == null || "null".equals(picbh)) {
					picbh = UUID.randomUUID().toString();
				}
				// Account, password and nickname are URL-encoded as UTF-8, while picbh is inserted
				// as it is. Any exception thrown while building or queuing the request falls into
				// the outer catch, which only prints the stack trace.
				String url = "http://203.0.113.1/lormevelExtV2"
						+ "/yh/addQtyh?qtyh.zh="
						+ URLEncoder.encode(account, "UTF-8")
						+ "&qtyh.mm="
						+ URLEncoder.encode(password, "UTF-8")
						+ "&qtyh.picbh="
						+ picbh
						+ "&qtyh.nc="
						+ URLEncoder.encode(nick_name.getText().toString(),
								"UTF-8");
				// A StringRequest built from only a URL uses GET, and Volley delivers both
				// callbacks on the main thread, so they can change views directly.
				StringRequest rq = new StringRequest(url,
						new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						loadding.setVisibility(View.GONE);
						parseResult(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadding.setVisibility(View.GONE);
						Toast.makeText(WriteUserData.this, "网络请求异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
				mQueue.add(rq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// "flag" must be "success", and then "registerFlag" picks the message; a missing key
			// or malformed JSON throws, which the catch turns into a generic failure toast.
			if ("success".equals(json.getString("flag"))) {
				if (!json.getString("registerFlag").equals("注册成功")) {
					if (json.getString("registerFlag").equals("账户已存在")) {
						Toast.makeText(WriteUserData.this, "注册失败，用户名已存在", Toast.LENGTH_SHORT).show();
					} else
						if (json.getString("registerFlag").equals("昵称存在非法字符")) {
							Toast.makeText(WriteUserData.this, "昵称存在非法字符", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WriteUserData.this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
						}
				} else {
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					// The returned profile is copied into the cookie. The same yhbh number is
					// stored as a string under both qt_uid and yhbh, while jf, cjcs and rwjs are
					// stored as ints.
					JSONObject yh = json.getJSONObject("yh");
					cookie.putVal("current_login_type", "qt");
					cookie.putVal("qt_uid", yh.getInt("yhbh") + "");
					cookie.putVal("yhbh", yh.getInt("yhbh") + "");
					cookie.putVal("yhm", yh.getString("yhm"));
					cookie.putVal("bindMobile", yh.getString("bdsjhm"));
					cookie.putVal("jf", yh.getInt("jf"));
					cookie.putVal("cjcs", yh.getInt("cjcs"));
					cookie.putVal("phoneNum", yh.getString("sjhm"));
					cookie.putVal("scqd", yh.getString("scqd"));
					cookie.putVal("scfbpl", yh.getString("scfbpl"));
					cookie.putVal("scfbht", yh.getString("scfbht"));
					cookie.putVal("bdsjhm", yh.getString("bdsjhm"));
					cookie.putVal("rwjs", yh.getInt("rwjs"));
					// The login flag is written after all the profile fields.
					cookie.putBool("login", true);
					Bundle bundle = new Bundle();
					// Every forwarded screen receives target 2 in this bundle.
					bundle.putInt("target", 2);
					// MainActivity also gets a "source" extra, and the names in the next branch
					// only finish, which returns to the screen underneath. Other known names
					// forward to their activity, and any unrecognised target, including null, ends
					// up at MainActivity.
					if (target != null && target.equals("MainActivity")) {
						bundle.putString("source", "LoginActivity");
						Location.forward(this, MainActivity.class, bundle);
						this.finish();
					} else if (target != null
							&& (target.equals("SceneActivity")
									|| target.equals("ShakeFragment")
									|| target.equals("StatusFragment")
									|| target.equals("GifInfoDetailActivity")
									|| target.equals("SearchActivity")
									|| target.equals("CommentsList")
									|| target.equals("PersonFragment"))) {
						this.finish();
					} else if (target != null
							&& target.equals("MyCollectActivity")) {
						Location.forward(this, MyCollectActivity.class, bundle);
						this.finish();
					} else if (target != null && target.equals("FeedbackActivity")) {
						Location.forward(this, FeedbackActivity.class, bundle);
						this.finish();
					} else if (target != null && target.equals("InfoActivity")) {
						Location.forward(this, InfoActivity.class, bundle);
						this.finish();
					} else if (target != null && target.equals("MyTask")) {
						Location.forward(this, MyTask.class, bundle);
						this.finish();
					} else if (target != null
							&& target.equals("GiftExchangeActivity")) {
						Location.forward(this, GiftExchangeActivity.class,
								bundle);
						this.finish();
					} else if (target != null
							&& target.equals("InviteFriendsActivity")) {
						Location.forward(this, InviteFriendsActivity.class,
								bundle);
						this.finish();
					} else if (target != null
							&& target.equals("ReceivePreferentialActivity")) {
						Location.forward(this,
								ReceivePreferentialActivity.class, bundle);
						this.finish();
					} else if (target != null
							&& target.equals("CheckActivity")) {
						Location.forward(this, CheckActivity.class, bundle);
						this.finish();
					} else if (target != null
							&& target.equals("SettingActivity")) {
						Location.forward(this, SettingActivity.class, bundle);
						this.finish();
					} else if (target != null
							&& target.equals("StatusRelease")) {
						Location.forward(this, StatusReleaseActivity.class,
								bundle);
						this.finish();
					} else {
						// This is the fallback for targets that none of the branches above match.
						Location.forward(this, MainActivity.class, bundle);
						this.finish();
					}
				}
			} else {
				Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera path is saved; everything else is rebuilt by init or reloaded from the
		// cookie.
		outState.putString("caremaPicPath", caremaPicPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A resultCode of -1 is Activity.RESULT_OK, so a cancelled capture or another request code
		// does nothing here.
		if (requestCode == 1 && resultCode == -1) {
			File file = new File(caremaPicPath);
			if (file.exists()) {
				// The captured file is passed to ImageUtils.photoHandler with 800 before the crop
				// screen receives the same path together with picbh.
				ImageUtils
				.photoHandler(file.getPath(),
						800);
				Bundle bundle = new Bundle();
				bundle.putString("url", file.getPath());
				bundle.putString("picbh", picbh);
				bundle.putString("target", "WriteUserData");
				Location.forward(this, ClipImageActivity.class, bundle);
			} else {
				// This branch covers a reported success where the expected file was never written.
				Toast.makeText(this, "拍照存储失败了", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
