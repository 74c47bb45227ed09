/*
 * Shows and edits the profile of whichever account is signed in: avatar, nickname and sex. On
 * every resume it reads "current_login_type" from the "initUserData" Cookie and fills the views
 * from keys prefixed with that type. Each edit writes back to the same prefixed key and sends an
 * update request through Volley in modifyUser. A new avatar comes either from the camera, returned
 * to onActivityResult and handed on to ClipImageActivity, or from ImageList. The click handlers
 * rely on loginType, which only getDatas sets, so onResume must have run before any edit.
 */
package com.lormevel.qt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

/**
 * 个人设置页面
 *
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Built once, on the first call to calloutPopWindow, and reused for both the avatar menu and
	 * the sex menu.
	 */
	private PopupWindow popupDetailInfo = null; // 详细信息弹出框
	private View popupInfo = null; // 详细信息界面
	/**
	 * Rows of the popup; calloutPopWindow rewrites their text, colour and listeners on every call
	 * to suit the menu being shown.
	 */
	private TextView first, second, third, four, hide; // 点击弹出的PopupWindow里面textView
	private TextView sex; // 性别
	private RelativeLayout sexLayout;

	private Button back_btn; // 顶部页面返回按钮
	private InputMethodManager imm; // 软键盘控制
	private EditText nickName; // 用户昵称
	private ImageView icon; // 图标
	private TextView title;
	/**
	 * Last nickname loaded from the cookie or confirmed by the user; a sex change sends it again
	 * to modifyUser, because the update request always carries both fields.
	 */
	private String nickNameTxt; // 用户昵称
	/**
	 * Last sex loaded or chosen; a nickname change sends it with the request, and modifyUser turns
	 * null into an empty string.
	 */
	private String sexTxt; // 性别
	private LinearLayout title_btn_layout;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private Cookie cookie;
	private RelativeLayout nickName_layout;
	/**
	 * Absolute path of the file the camera is asked to write. It is set before the camera starts
	 * and read in onActivityResult, and it is kept across activity recreation through the
	 * instance-state bundle.
	 */
	private String caremaPicPath; // 相机拍照的图片路径
	/**
	 * Key prefix for cookie reads and writes; for example "weibo" selects "weibo_nickname". Only
	 * getDatas assigns it, and the write branches send any value other than qq, weixin, weibo or
	 * taobao to the "qt_" keys.
	 */
	private String loginType; // 当前登录方式

	@Override
	protected void init(Bundle savedInstanceState) {
		// 页面文件布局导入
		setContentView(R.layout.setting);
		App.getInstance().addActivity(this);
		// Clearing before adding keeps this instance as the only entry in the list; onDestroy
		// clears the list again.
		App.settingActivity.clear();
		App.settingActivity.add(this);
		// 页面顶部文件布局导入
		title = (TextView) findViewById(R.id.title);
		title.setText("个人资料");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		back_btn.setBackgroundResource(R.drawable.top_back);
		back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 监听返回按钮
				finish();
			}
		});
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 页面内容文件布局导入
		nickName = (EditText) findViewById(R.id.nick_name);
		nickName.setTypeface(App.getFontType());
		// Confirming a nickname makes the field non-focusable, so touching it restores
		// focusability. Returning false lets the normal touch handling place the cursor and raise
		// the keyboard.
		nickName.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				nickName.setFocusable(true);
				nickName.setFocusableInTouchMode(true);
				nickName.requestFocus();
				return false;
			}
		});
		nickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the hardware Enter key; IME_ACTION_DONE covers the soft
				// keyboard's done button.
				if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
					nickNameTxt = SettingActivity.this.nickName.getText().toString();
					// An empty nickname is refused with a toast, and neither the cookie nor the
					// server is changed.
					if (nickNameTxt != null && !"".equals(nickNameTxt)) {
						// The request is asynchronous, so the cookie below is written whether or
						// not the server accepts the change.
						modifyUser(nickNameTxt, sexTxt);
						App.personJumpTag = "LoginActivity";
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						// Focus moves from the field to its parent layout, so the cursor leaves
						// the edited text.
						nickName.setFocusable(false);
						nickName.setFocusableInTouchMode(false);
						nickName_layout.setFocusable(true);
						nickName_layout.setFocusableInTouchMode(true);
						if (loginType.equals("qq")) {
							cookie.putVal("qq_nickname", nickName.getText().toString());
						} else if (loginType.equals("weixin")) {
							cookie.putVal("weixin_nickname", nickName.getText().toString());
						} else if (loginType.equals("weibo")) {
							cookie.putVal("weibo_nickname", nickName.getText().toString());
						} else if (loginType.equals("taobao")) {
							cookie.putVal("taobao_nickname", nickName.getText().toString());
						} else {
							cookie.putVal("qt_nickname", nickName.getText().toString());
						}
					} else {
						Toast.makeText(SettingActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
					}
				}
				// Returning false leaves the default editor-action handling in place.
				return false;
			}
		});
		// Assigned after the listeners are registered, but before either of them can fire.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nickName_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
		icon = (ImageView) findViewById(R.id.user_icon);
		// 头像监听
		icon.setOnClickListener(this);
		sex = (TextView) findViewById(R.id.sex_txt);
		sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(this);
		cookie = new Cookie(this, "initUserData");
		imageLoader = ImageLoader.getInstance();
		// With memory and disk caching off, every display fetches the avatar again. RGB_565 uses 2
		// bytes per pixel instead of the 4 of ARGB_8888. The no_login drawable stands in while
		// loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_login)
				.showImageOnFail(R.drawable.no_login).showImageForEmptyUri(R.drawable.no_login)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Config.RGB_565)
				.build();
	}

	/**
	 * 从cookie显示用户数据
	 */
	private void getDatas() {
		// A null login type shows nothing and leaves loginType null. A type that matches no branch
		// below also shows nothing.
		loginType = cookie.getVal("current_login_type");
		if (loginType != null) {
			if (loginType.equals("qq")) {
				if (cookie.getVal("qq_picbh") != null && !"".equals(cookie.getVal("qq_picbh"))) {
					// The avatar address is the fixed base, then the stored "_picbh" value, then
					// ".jpg"; a value of "123" ends in "123.jpg".
					imageLoader.displayImage("http://images.example/yhzl/" + cookie.getVal(loginType + "_picbh") + ".jpg", icon,
							options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// Only this qq listener also calls System.gc on out-of-memory;
									// every other failure type keeps the fail placeholder set in
									// options.
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										System.gc();
										ImageLoader.getInstance().clearMemoryCache();
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
				// A missing or empty stored value leaves the view showing whatever it already
				// held.
				if (cookie.getVal("qq_nickname") != null && !"".equals(cookie.getVal("qq_nickname"))) {
					nickName.setText(cookie.getVal("qq_nickname"));
					nickNameTxt = cookie.getVal("qq_nickname");
				}
				if (cookie.getVal("qq_sex") != null && !"".equals(cookie.getVal("qq_sex"))) {
					sex.setText(cookie.getVal("qq_sex"));
					sexTxt = cookie.getVal("qq_sex");
				}
			} else if (loginType.equals("weixin")) {
				if (cookie.getVal("weixin_picbh") != null && !"".equals(cookie.getVal("weixin_picbh"))) {
					imageLoader.displayImage("http://images.example/yhzl/" + cookie.getVal(loginType + "_picbh") + ".jpg", icon,
							options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
				if (cookie.getVal("weixin_nickname") != null && !"".equals(cookie.getVal("weixin_nickname"))) {
					nickName.setText(cookie.getVal("weixin_nickname"));
					nickNameTxt = cookie.getVal("weixin_nickname");
				}
				if (cookie.getVal("weixin_sex") != null && !"".equals(cookie.getVal("weixin_sex"))) {
					sex.setText(cookie.getVal("weixin_sex"));
					sexTxt = cookie.getVal("weixin_sex");
				}
			} else if (loginType.equals("weibo")) {
				if (cookie.getVal("weibo_picbh") != null && !"".equals(cookie.getVal("weibo_picbh"))) {
					imageLoader.displayImage("http://images.example/yhzl/" + cookie.getVal(loginType + "_picbh") + ".jpg", icon,
							options, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									switch (failReason.getType()) {
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
				if (cookie.getVal("weibo_nickname") != null && !"".equals(cookie.getVal("weibo_nickname"))) {
					nickName.setText(cookie.getVal("weibo_nickname"));
					nickNameTxt = cookie.getVal("weibo_nickname");
				}
				if (cookie.getVal("weibo_sex") != null && !"".equals(cookie.getVal("weibo_sex"))) {
					sex.setText(cookie.getVal("weibo_sex"));
					sexTxt = cookie.getVal("weibo_sex");
				}
			} else if (loginType.equals("qt")) {
				if (cookie.getVal("qt_picbh") != null && !"".equals(cookie.getVal("qt_picbh"))) {
					imageLoader.displayImage("http://images.example/yhzl/" + cookie.getVal(loginType + "_picbh") + ".jpg", icon,
							options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									switch (failReason.getType()) {
									case IO_ERROR:
										icon.setImageResource(R.drawable.no_login);
										break;
									case DECODING_ERROR:
										icon.setImageResource(R.drawable.no_login);
										break;
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;
									}
								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
									SettingActivity.this.icon.invalidate();

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
				if (cookie.getVal("qt_nickname") != null && !"".equals(cookie.getVal("qt_nickname"))) {
					nickName.setText(cookie.getVal("qt_nickname"));
					nickNameTxt = cookie.getVal("qt_nickname");
				}
				if (cookie.getVal("qt_sex") != null && !"".equals(cookie.getVal("qt_sex"))) {
					sex.setText(cookie.getVal("qt_sex"));
					sexTxt = cookie.getVal("qt_sex");
				}
			}

			else if (loginType.equals("taobao")) {
				if (cookie.getVal("taobao_picbh") != null && !"".equals(cookie.getVal("taobao_picbh"))) {
					imageLoader.displayImage("http://images.example/yhzl/" + cookie.getVal(loginType + "_picbh") + ".jpg", icon,
							options, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									switch (failReason.getType()) {
									case IO_ERROR:
										icon.setImageResource(R.drawable.no_login);
										break;
									case DECODING_ERROR:
										icon.setImageResource(R.drawable.no_login);
										break;
									case OUT_OF_MEMORY:
										ImageLoader.getInstance().clearMemoryCache();
										break;

									}
								}

								@Override
								public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

								}

								@Override
								public void onLoadingCancelled(String arg0, View arg1) {

								}
							});
				}
				if (cookie.getVal("taobao_nickname") != null && !"".equals(cookie.getVal("taobao_nickname"))) {
					nickName.setText(cookie.getVal("taobao_nickname"));
					nickNameTxt = cookie.getVal("taobao_nickname");
				}
				if (cookie.getVal("taobao_sex") != null && !"".equals(cookie.getVal("taobao_sex"))) {
					sex.setText(cookie.getVal("taobao_sex"));
					sexTxt = cookie.getVal("taobao_sex");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 在修改后返回的情况下清除缓存
		if (App.localModifyPic) {
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
			App.localModifyPic = false;
		}
		// Runs on every resume, so values changed while this screen was hidden show up on return.
		getDatas();
	}

	// 监听设置项事件
	public void onClick(View v) {
		// Both entries hide the soft keyboard before opening the popup, so the keyboard does not
		// cover it.
		switch (v.getId()) {
		case R.id.user_icon:
			// 用户头像
			imm.hideSoftInputFromWindow(nickName.getWindowToken(), 0);
			calloutPopWindow(0);
			break;
		case R.id.sex_layout:
			// 性别
			imm.hideSoftInputFromWindow(nickName.getWindowToken(), 0);
			calloutPopWindow(1);
			break;
		default:
			break;
		}
	}

	// 弹出PopupWindow
	@SuppressLint("InlinedApi")
	private void calloutPopWindow(final int type) {
		// type为0时弹出用户头像选择界面
		// type为1时弹出用户性别选择界面
		// 弹出详细信息
		if (popupInfo == null) {
			popupInfo = getLayoutInflater().inflate(R.layout.setting_popup, null, true);
			popupDetailInfo = new PopupWindow(popupInfo, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			first = (TextView) popupInfo.findViewById(R.id.first);
			second = (TextView) popupInfo.findViewById(R.id.second);
			third = (TextView) popupInfo.findViewById(R.id.third);
			four = (TextView) popupInfo.findViewById(R.id.four);
			hide = (TextView) popupInfo.findViewById(R.id.hide);
		}
		// In avatar mode the first row is a greyed, disabled header and the extra row is shown. In
		// sex mode the first row becomes the selectable "男" option and the extra row is hidden.
		if (type == 0) {
			hide.setVisibility(View.VISIBLE);
			first.setText("更改头像");
			first.setEnabled(false);
			first.setTextColor(Color.rgb(0x93, 0x93, 0x93));
			second.setText("拍照");
			third.setText("从相册上传");
		} else {
			first.setEnabled(true);
			hide.setVisibility(View.GONE);
			first.setTextColor(Color.rgb(0x17, 0x7f, 0xff));
			first.setText("男");
			second.setText("女");
			third.setText("未知");
		}
		// An empty BitmapDrawable background together with setFocusable(true) lets the popup close
		// on an outside touch or the back key.
		popupDetailInfo.setBackgroundDrawable(new BitmapDrawable()); // 使点击外部能使PopupWindow消失
		popupDetailInfo.setFocusable(true);
		popupDetailInfo.showAtLocation(popupInfo, Gravity.BOTTOM, 0, 0);

		// 弹出框点击事件
		first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupDetailInfo.dismiss();
				if (type == 1) {
					// The chosen row's text becomes the sex: it is stored under the login type's
					// key, shown, then sent with the current nickname.
					sexTxt = first.getText().toString();
					if (loginType.equals("qq")) {
						cookie.putVal("qq_sex", first.getText().toString());
					} else if (loginType.equals("weixin")) {
						cookie.putVal("weixin_sex", first.getText().toString());
					} else if (loginType.equals("weibo")) {
						cookie.putVal("weibo_sex", first.getText().toString());
					} else if (loginType.equals("taobao")) {
						cookie.putVal("taobao_sex", first.getText().toString());
					} else {
						cookie.putVal("qt_sex", first.getText().toString());
					}
					sex.setText(first.getText());
					modifyUser(nickNameTxt, first.getText().toString());
				}
			}
		});
		second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupDetailInfo.dismiss();
				if (type == 0) {
					App.personJumpTag = "LoginActivity";
					// The file name is "IMG_", the date as yyyyMMdd, "_", six random digits and
					// ".jpg". It is created in the DCIM folder, and request code 1 is the one
					// onActivityResult checks for.
					Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String imageFileName = "IMG_"
							+ new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "_"
							+ WidgetUtils.generateRandomNum(6) + ".jpg";
					File imagePath = new File(App.getDCIMFolder(), imageFileName);
					// The path is stored in a field because the camera result intent does not
					// carry it back when EXTRA_OUTPUT is given.
					caremaPicPath = App.getDCIMFolder() + "/" + imageFileName;
					Uri imageFileUri = Uri.fromFile(imagePath);
					imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
					imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					startActivityForResult(imageCaptureIntent, 1);
				} else {
					// The second sex option is stored, shown and sent the same way as the first.
					sexTxt = second.getText().toString();
					if (loginType.equals("qq")) {
						cookie.putVal("qq_sex", second.getText().toString());
					} else if (loginType.equals("weixin")) {
						cookie.putVal("weixin_sex", second.getText().toString());
					} else if (loginType.equals("weibo")) {
						cookie.putVal("weibo_sex", second.getText().toString());
					} else if (loginType.equals("taobao")) {
						cookie.putVal("taobao_sex", second.getText().toString());
					} else {
						cookie.putVal("qt_sex", second.getText().toString());
					}
					sex.setText(second.getText());
					modifyUser(nickNameTxt, second.getText().toString());
				}
			}
		});
		third.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupDetailInfo.dismiss();
				if (type == 0) {
					// 从相册选择照片被点击时进行跳转监听
					App.personJumpTag = "LoginActivity";
					// Opens the gallery picker with no bundle; unlike the camera path, it passes
					// through no result handling here.
					Location.forward(SettingActivity.this, ImageList.class, null);
				} else {
					// The third sex option, "未知", is stored, shown and sent the same way as the
					// others.
					sexTxt = third.getText().toString();
					if (loginType.equals("qq")) {
						cookie.putVal("qq_sex", third.getText().toString());
					} else if (loginType.equals("weixin")) {
						cookie.putVal("weixin_sex", third.getText().toString());
					} else if (loginType.equals("weibo")) {
						cookie.putVal("weibo_sex", third.getText().toString());
					} else if (loginType.equals("taobao")) {
						cookie.putVal("taobao_sex", third.getText().toString());
					} else {
						cookie.putVal("qt_sex", third.getText().toString());
					}
					sex.setText(third.getText());
					modifyUser(nickNameTxt, third.getText().toString());
				}
			}
		});
		// The last row only closes the popup, whatever the mode.
		four.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupDetailInfo.dismiss();
			}
		});
	}

	// 修改用户信息
	private void modifyUser(String nickName, String sex) {
		// The login type is read again from the cookie instead of the field. The user id and
		// "_unid" value come from that type's keys, with any type other than the four named ones
		// falling back to "qt_". Nickname and sex are URL-encoded as UTF-8, while uid and bdzh_id
		// are inserted as stored. A null nickname makes URLEncoder throw; the catch prints it and
		// no request is sent.
		try {
			// 从cookie获取登录方式、用户ID
			String loginType = cookie.getVal("current_login_type");
			if (loginType != null) {
				String uid = "";
				String bdzh_id = "";
				// 判断当前用户登录方式为qq登录
				if (loginType.equals("qq")) {
					uid = cookie.getVal("qq_uid");
					bdzh_id = cookie.getVal("qq_unid");
				} else if (loginType.equals("weixin")) {
					uid = cookie.getVal("weixin_uid");
					bdzh_id = cookie.getVal("weixin_unid");
				} else if (loginType.equals("weibo")) {
					uid = cookie.getVal("weibo_uid");
					bdzh_id = cookie.getVal("weibo_unid");
				} else if (loginType.equals("taobao")) {
					uid = cookie.getVal("taobao_uid");
					bdzh_id = cookie.getVal("taobao_unid");
				} else {
					uid = cookie.getVal("qt_uid");
					bdzh_id = cookie.getVal("qt_unid");
				}

				String url = "http://203.0.113.10/serviceExtV2/yh/updateBdzh?bdzh.yhbh=" + uid + "&bdzh.nc="
						+ URLEncoder.encode(nickName, "UTF-8") + "&bdzh.xb=" + URLEncoder.encode(sex == null ? "" : sex, "UTF-8")
						+ "&bdzh.bdzh=" + bdzh_id;
				RequestQueue mQueue = VolleyUtils.getRequestQueue(getApplicationContext());
				// Uses a GET StringRequest; a successful response body is ignored, and only a
				// network or HTTP error shows a toast.
				StringRequest rq = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(SettingActivity.this, "修改失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

				// Uses the shared queue from VolleyUtils, built with the application context so
				// the queue does not hold this activity.
				mQueue.add(rq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshDatas() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the list this instance was added to in init.
		App.settingActivity.clear();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saves the camera path, which would otherwise be lost if the system recreates this
			// activity while the camera app is in front.
			outState.putString("path", caremaPicPath); // 保存临时文件路径
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the path saved above, so onActivityResult can still find the photo after
			// recreation.
			caremaPicPath = savedInstanceState.getString("path"); // 恢复照相时的临时地址

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful capture from request code 1 is handled. The file's existence is
		// checked because the camera may report success without writing to the given path.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				File picFile = new File(caremaPicPath);
				if (picFile.exists()) {
					// The photo is processed in place before its path is passed to
					// ClipImageActivity, with "target" naming this screen as the caller.
					ImageUtils.photoHandler(picFile.getPath(), 800);
					Bundle bundle = new Bundle();
					bundle.putString("url", picFile.getPath());
					bundle.putString("target", "SettingActivity");
					Location.forward(SettingActivity.this, ClipImageActivity.class, bundle);
				} else {
					Toast.makeText(this, "拍照存储失败了", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
