/*
 * Shows a picture (its path comes in the "url" extra) in a ClipImageLayout, and on a click saves
 * the cropped result as a JPEG whose location and follow-up depend on the "target" extra. For the
 * "SettingActivity" and "WriteUserData" targets the crop goes to the icon folder, its path is
 * stored in the "initUserData" Cookie, and asyncUploadFile uploads it to object storage; on
 * success it records the new picture id and, for a known login type, calls modifyUserIcon before
 * moving on. Any other target writes a dated temp file and hands its path to
 * StatusReleaseActivity. The Cookie is created at the end of init, which runs before any click can
 * be delivered.
 */
package com.lormevel.qt.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.entity.RequestResultBase;
import com.lormevel.qt.utils.HttpRequetUtil;
import com.lormevel.qt.utils.ImageUtils;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.utils.WidgetUtils;
import com.lormevel.qt.widget.ClipImageLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ClipImageActivity extends BaseActivity{
	private Button back_btn, confirm;
	private LinearLayout title_btn_layout;
	private TextView title;// 标题栏

	/**
	 * Only ever carries "status_photo_path" to StatusReleaseActivity.
	 */
	private Bundle bundle = new Bundle();
	private Cookie cookie;
	private ClipImageLayout mClipImageLayout;
	/**
	 * Taken from the "picbh" extra and passed to the upload methods.
	 */
	private String picbh = null;
	private String url;
	private Bitmap bitmap = null;
	private HttpRequetUtil httpRequestUtil;
	private LinearLayout ll_search_btn;
	/**
	 * Default routing when no extras arrive; init replaces it with the "target" extra whenever
	 * extras exist.
	 */
	private String jumpTarget = "SettingActivity";
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.clip_image);
		
		// 标题栏布局及其控件
		title = (TextView) findViewById(R.id.title);
		title.setText("相片裁剪");
		title.setTypeface(App.getFontType());

		back_btn = (Button) findViewById(R.id.titlebar_btn);// 返回按钮
		back_btn.setBackgroundResource(R.drawable.top_back);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipImageActivity.this.finish();
			}
		});
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipImageActivity.this.finish();
			}
		});
		confirm = (Button) findViewById(R.id.titlebar_btn_confirm);
		ll_search_btn = (LinearLayout) findViewById(R.id.ll_search_btn);
		confirm.setVisibility(View.VISIBLE);
		confirm.setTypeface(App.getFontType());
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirm.setEnabled(false);
				// Disabling first stops a second tap from starting another crop, write and upload
				// while this one runs.
				Bitmap bitmap = mClipImageLayout.clip();
				FileOutputStream fos = null;
				try {
					File file;
					// Example file names: target "SettingActivity" with login type "weixin" gives
					// <icon folder>/qt_weixin.jpg; "WriteUserData" always gives qt_qt.jpg;
					// anything else gives IMG_, the date as yyyyMMdd, an underscore and
					// generateRandomNum(6) in the temp folder.
					if(jumpTarget.equals("SettingActivity")){
						file = new File(
								App.getIconFolder().getPath() + "/qt_"
										+ cookie.getVal("current_login_type") + ".jpg");
					}else if(jumpTarget.equals("WriteUserData")){
						file = new File(
								App.getIconFolder().getPath() + "/qt_qt.jpg");
					}else {
						file =  new File(App.getTempImgFolder().getPath() + "/" + "IMG"
								+ "_"
								+ new SimpleDateFormat("yyyyMMdd",
										Locale.CHINA)
										.format(new Date())
										+ "_"
										+ WidgetUtils
										.generateRandomNum(6)
										+ ".jpg");
					}
					
					// FileOutputStream truncates an existing file, so a new crop replaces the
					// previous icon at the same path.
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					// Quality 50 of 100 keeps the stored and uploaded file small.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.flush();
					// The cookie key follows the login type, e.g. "weixin_icon", so each account
					// kind keeps its own local icon path.
					if(jumpTarget.equals("SettingActivity")){
						cookie.putVal(cookie.getVal("current_login_type") + "_icon", file.getPath());
					}else if(jumpTarget.equals("WriteUserData")){
						cookie.putVal("qt_icon", file.getPath());
					}
					// This button leaves the screen at once; the upload started here keeps running
					// and its callbacks still refer to this activity.
					if(jumpTarget.equals("SettingActivity")){
						asyncUploadFile(picbh);
						App.localModifyPic = true;
						Location.forward(ClipImageActivity.this, SettingActivity.class, null);
						ClipImageActivity.this.finish();
					}else if(jumpTarget.equals("WriteUserData")){
						asyncUploadFile(picbh);
						App.localModifyPic = true;
						Location.forward(ClipImageActivity.this, WriteUserData.class, null);
						ClipImageActivity.this.finish();
					}else{
						bundle.putString("status_photo_path", file.getPath());
						Location.forward(ClipImageActivity.this, StatusReleaseActivity.class, bundle);
						ClipImageActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Saves exactly like the confirm button, but for the two profile targets it does not
		// navigate; leaving the screen is left to the upload callbacks.
		ll_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm.setEnabled(false);
				Bitmap bitmap = mClipImageLayout.clip();
				FileOutputStream fos = null;
				try {
					File file;
					if(jumpTarget.equals("SettingActivity")){
						file = new File(
								App.getIconFolder().getPath() + "/qt_"
										+ cookie.getVal("current_login_type") + ".jpg");
					}else if(jumpTarget.equals("WriteUserData")){
						file = new File(
								App.getIconFolder().getPath() + "/qt_qt.jpg");
					}else {
						file =  new File(App.getTempImgFolder().getPath() + "/" + "IMG"
								+ "_"
								+ new SimpleDateFormat("yyyyMMdd",
										Locale.CHINA)
										.format(new Date())
										+ "_"
										+ WidgetUtils
										.generateRandomNum(6)
										+ ".jpg");
					}
					
					if (!file.exists()) {
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
					fos.flush();
					if(jumpTarget.equals("SettingActivity")){
						cookie.putVal(cookie.getVal("current_login_type") + "_icon", file.getPath());
					}else if(jumpTarget.equals("WriteUserData")){
						cookie.putVal("qt_icon", file.getPath());
					}
					// With a login type, asyncUploadFile opens SettingActivity only after
					// modifyUserIcon succeeds; without one, it opens WriteUserData after the
					// upload succeeds.
					if(jumpTarget.equals("SettingActivity")){
						asyncUploadFile(picbh);
					}else if(jumpTarget.equals("WriteUserData")){
						asyncUploadFile(picbh);
					}else{
						bundle.putString("status_photo_path", file.getPath());
						Location.forward(ClipImageActivity.this, StatusReleaseActivity.class, bundle);
						ClipImageActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// Extras override the defaults; the picture to crop must be readable from "url".
		if(getIntent() != null && getIntent().getExtras() != null){
			url = getIntent().getExtras().getString("url");
			jumpTarget = getIntent().getExtras().getString("target");
			
			picbh = getIntent().getExtras().getString("picbh");
		}
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		// Kept in a field so onDestroy can recycle the decoded source.
		bitmap = readBitMap(url);
		mClipImageLayout.setImage(new BitmapDrawable(bitmap));
		// Upload ids, icon paths and the user number "yhbh" are all read from and written to this
		// store.
		cookie = new Cookie(this, "initUserData");
		
	}
	
	/**
	 * Decodes a file into an RGB_565 bitmap, which uses 2 bytes per pixel; returns null if the
	 * file cannot be opened or decoded.
	 */
	public static Bitmap readBitMap(String imgPath) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inPurgeable = true;
			// A 100 KB scratch buffer for the decoder.
			opts.inTempStorage = new byte[100 * 1024];
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// The sample size comes from ImageUtils for a 100 by 100 target; a value of 2 would
			// halve each side.
			opts.inSampleSize = ImageUtils.calculateInSampleSize(opts,
					100, 100);
			FileInputStream inStream = null;
			try {
				inStream = new FileInputStream(imgPath);
				if (inStream != null) {
					try {
						bmp = BitmapFactory.decodeStream(inStream, null, opts);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (inStream != null) {
					inStream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the source pixels right away instead of waiting for collection.
		if( bitmap != null ){
			bitmap.recycle();
			System.gc();
		}
	}
	
	/**
	 * Reads the whole file into memory in 1024-byte chunks; returns null on any read failure.
	 */
	public static byte[] getContent(File file) {
		FileInputStream inputStream = null;
		ByteArrayOutputStream out = null;
		try {
			inputStream = new FileInputStream(file);
			out = new ByteArrayOutputStream(1024);
			byte[] temp = new byte[1024];
			int size = 0;
			while ((size = inputStream.read(temp)) != -1) {
				out.write(temp, 0, size);
			}
			inputStream.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Filled with the current login type's stored picture id; asyncUpload uses it as the object
	 * name.
	 */
	String picId = "";
	/**
	 * Uploads the locally saved icon under a new UUID name. The login type picks the file: e.g.
	 * "taobao" gives qt_taobao.jpg; with no login type it uses qt_qt.jpg and the WriteUserData
	 * flow. If the file does not exist, nothing happens.
	 */
	public void asyncUploadFile(String picbh) {
		try {
			// An unrecognised login type falls back to the "qq" file name.
			String suffix = "qq";
			
			final String loginType = cookie.getVal("current_login_type");
			if ( loginType != null) {
				if (loginType.equals("qq")) {
					picId = cookie.getVal("qq_picbh");
				}else if(loginType.equals("weixin")){
					suffix = "weixin";
					picId = cookie.getVal("weixin_picbh");
				}else if(loginType.equals("weibo")){
					suffix = "weibo";
					picId = cookie.getVal("weibo_picbh");
				}else if(loginType.equals("qt")){
					suffix = "qt";
					picId = cookie.getVal("qt_picbh");
				}else if(loginType.equals("taobao")){
					suffix = "taobao";
					picId = cookie.getVal("taobao_picbh");
				}
				final String key = "qt_" + suffix.toLowerCase();
				final File file = new File(App.getIconFolder(), key + ".jpg");
				if(file.exists()){
					// 以新生成的图片编号上传头像
					final String picId = UUID.randomUUID().toString();
					// Objects go under the "yhzl/" prefix, e.g. yhzl/<uuid>.jpg.
					OSSFile ossFile = App.getOSSService().getOssFile(App.getOSSBucket(), "yhzl/" + picId + ".jpg");
					ossFile.setUploadFilePath(file.getPath(), "image/jpg");
					// Has the SDK verify the upload with an MD5 checksum.
					ossFile.enableUploadCheckMd5sum();
					ossFile.uploadInBackground(new SaveCallback() {
						
						@Override
						public void onSuccess(String objectKey) {
							// 修改缓存中图片标号
							cookie.putVal(loginType + "_picbh", picId);
							
							// Reuses one request helper and cancels its pending requests so only
							// the latest icon change is sent.
							if (httpRequestUtil == null) {
								httpRequestUtil = new HttpRequetUtil(ClipImageActivity.this);
							} else {
								httpRequestUtil.cacelAllRquests();
							}
							// A missing user number is sent as "0".
							httpRequestUtil.modifyUserIcon((cookie.getVal("yhbh") == null) ? "0" : cookie.getVal("yhbh"),
									picId, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

										@Override
										public void onSuccess(RequestResultBase requestResultBase) {
											
											// The screen closes only after the server accepts the
											// new id; on failure the user stays here.
											App.localModifyPic = true;
											Location.forward(ClipImageActivity.this, SettingActivity.class, null);
											ClipImageActivity.this.finish();
										}

										@Override
										public void onFail() {
											
										}
									}, RequestResultBase.class);
								
						}
						
						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							
						}
						
						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							ossException.printStackTrace();
						}
					});
				}
			} else {
				// Without a login type the icon always lives in qt_qt.jpg.
				final String key = "qt_qt";
				final File file = new File(App.getIconFolder(), key + ".jpg");
				if(file.exists()){
					final String picId = UUID.randomUUID().toString();
					OSSFile ossFile = App.getOSSService().getOssFile(App.getOSSBucket(), "yhzl/" + picId + ".jpg");
					ossFile.setUploadFilePath(file.getPath(), "image/jpg");
					ossFile.enableUploadCheckMd5sum();
					ossFile.uploadInBackground(new SaveCallback() {
						
						@Override
						public void onSuccess(String objectKey) {
							// Here no server call is made; only the cookie's "qt_picbh" gets the
							// new id.
							cookie.putVal("qt_picbh", picId);
							App.localModifyPic = true;
							Location.forward(ClipImageActivity.this, WriteUserData.class, null);
							ClipImageActivity.this.finish();
						}
						
						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							
						}
						
						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							
						}
					});
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uploads the icon bytes under the existing stored id instead of a new one, overwriting that
	 * object, then sends the same id to modifyUserIcon.
	 */
	public void asyncUpload(String picbh) {
		try {
			String suffix = "qq";
			String loginType = cookie.getVal("current_login_type");
			if ( loginType != null) {
				if (loginType.equals("qq")) {
					picId = cookie.getVal("qq_picbh");
				}else if(loginType.equals("weixin")){
					suffix = "weixin";
					picId = cookie.getVal("weixin_picbh");
				}else if(loginType.equals("weibo")){
					suffix = "weibo";
					picId = cookie.getVal("weibo_picbh");
				}else if(loginType.equals("qt")){
					suffix = "qt";
					picId = cookie.getVal("qt_picbh");
				}else if(loginType.equals("taobao")){
					suffix = "taobao";
					picId = cookie.getVal("taobao_picbh");
				}
				final String key = "qt_" + suffix.toLowerCase();
				final File file = new File(App.getIconFolder(), key + ".jpg");
				if(file.exists()){
					byte[] dataToUpload = getContent(file);
					// With an unrecognised login type picId keeps whatever value the field already
					// held, initially "".
					OSSData ossData = App.getOSSService().getOssData(App.getOSSBucket(), "yhzl/" + picId + ".jpg");
					ossData.setData(dataToUpload, "image/jpg");
					ossData.uploadInBackground(new SaveCallback() {
						
						@Override
						public void onSuccess(String objectKey) {
							if (httpRequestUtil == null) {
								httpRequestUtil = new HttpRequetUtil(ClipImageActivity.this);
							} else {
								httpRequestUtil.cacelAllRquests();
							}
							httpRequestUtil.modifyUserIcon((cookie.getVal("yhbh") == null) ? "0" : cookie.getVal("yhbh"),
									picId, new HttpRequetUtil.OnRequestResult<RequestResultBase>() {

										@Override
										public void onSuccess(RequestResultBase requestResultBase) {
											
										}

										@Override
										public void onFail() {
											
										}
									}, RequestResultBase.class);
						}
						
						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							
						}
						
						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							ossException.printStackTrace();
						}
					});
				}
			} else {
				final String key = "qt_qt";
				final File file = new File(App.getIconFolder(), key + ".jpg");
				if(file.exists()){
					byte[] dataToUpload = getContent(file);
					// This branch names the object after the picbh argument, not the stored id.
					OSSData ossData = App.getOSSService().getOssData(App.getOSSBucket(), "yhzl/" + picbh + ".jpg");
					ossData.setData(dataToUpload, "image/jpg");
					ossData.uploadInBackground(new SaveCallback() {
						
						@Override
						public void onSuccess(String objectKey) {
							
						}
						
						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
							
						}
						
						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							ossException.printStackTrace();
						}
					});
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Nothing to reload on this screen.
	 */
	@Override
	protected void refreshDatas() {
		
	}

}
