/*
 * An Application subclass whose onCreate sets up the app-wide services: the image loader and its
 * two display option sets, the fonts, the Umeng share controller, the OSS service and bucket, the
 * Alibaba SDK and JPush. These are kept in static fields that the rest of the app reads through
 * static getters, so each getter returns null until onCreate has run. The class also tracks
 * registered activities so that exit can finish them all. It stores the page width and height in
 * the initUserData Cookie, and creates app folders on external storage when they are first asked
 * for.
 */
package com.lormevel.qt.commons;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lormevel.qt.R;
import com.lormevel.qt.utils.VolleyUtils;
import com.lormevel.qt.widget.CircleBitmapDisplayer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class App extends Application {

	private static App app=null;
	/**
	 * Holds the activities registered by addActivity until exit finishes them or delActivityOnExit
	 * drops one. It is a set, so each activity is held at most once.
	 */
	private static HashSet<Activity> mActivityList = new HashSet<Activity>();
	private static Typeface fontType;
	private static Typeface ditigalType;
	private static UMSocialService mController;
	private static OSSBucket bucket;
	private static OSSService ossService;
	public static LinearLayout loadding;
	public static boolean netOk = false;
	public static boolean isUMInit = false;
	public static boolean localModifyPic = false;
	public static List<Activity> settingActivity = new ArrayList<Activity>();
	public static String jpush_message = null;

	// 以下为状态跳转标签
	public static String statusJumpTag = "";
	public static String personJumpTag = "";
	public static String attentionTag = "";
	public static String receiveGift = "";
	public static String accountManagerTag = "";
	public static String statusLook = "";

	
	public static DisplayImageOptions options; //图片显示的设置
	public static DisplayImageOptions headOptions;
	public static List<HashMap<Integer, String>> emojiDatas;
	
	/**
	 * Creates an App on the first call and returns that same object on every later call.
	 */
	public static App getInstance() {		
		if (app==null) {
			app=new App();
		}
		return app;
	}
	
	/**
	 * These are the two keys that the OSS token generator in initossService uses to sign each
	 * request.
	 */
	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String screctKey = "YOUR_SECRET_KEY";
	/**
	 * The image loader is set up first because options and headOptions stay null until
	 * initImageLoader runs, and ImageLoader must be initialised before any screen displays an
	 * image. JPush debug mode is set before JPush is initialised.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(this.getApplicationContext());
		initTypeFace();
		initUMController();
		initossService();
		initAlibaba();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	private void initAlibaba() {
		// Starts the Alibaba SDK asynchronously. Both callbacks are empty, so success and failure
		// have no effect here.
		AlibabaSDK.asyncInit(this, new InitResultCallback() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String message) {
			}
		});
	}

	/**
	 * 设置页面宽度
	 * 
	 * @param act
	 * @param width
	 */
	public static void setWidth(Activity act, int width) {
		// Stores the width under the key width in the initUserData Cookie, where both getWidth
		// overloads read it.
		Cookie ck = new Cookie(act, "initUserData");
		ck.putVal("width", width);
	}

	/**
	 * 输入Activity ，得到页面宽度
	 * 
	 * @param act
	 * @return
	 */
	public static int getWidth(Activity act) {
		Cookie ck = new Cookie(act, "initUserData");
		int width = ck.getInt("width");
		// A stored 0 counts as unset and becomes -2, so before setWidth has stored a value this
		// returns -2.
		if (width == 0) {
			width = -2;
		}
		return width;
	}

	/**
	 * 输入Context ，得到页面宽度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getWidth(Context ctx) {
		Cookie ck = new Cookie(ctx, "initUserData");
		int width = ck.getInt("width");
		if (width == 0) {
			width = -2;
		}
		return width;
	}

	/**
	 * 输入Context ，得到页面高度
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getHeight(Context ctx) {
		Cookie ck = new Cookie(ctx, "initUserData");
		int height = ck.getInt("height");
		// Uses the same rule as getWidth: a stored 0 is returned as -2.
		if (height == 0) {
			height = -2;
		}
		return height;
	}

	/**
	 * 设置页面高度
	 * 
	 * @param act
	 * @param height
	 */
	public static void setHeight(Activity act, int height) {
		Cookie ck = new Cookie(act, "initUserData");
		ck.putVal("height", height);
	}

	/**
	 * 输入Activity ，得到页面高度
	 * 
	 * @param act
	 * @return
	 */
	public static int getHeight(Activity act) {
		Cookie ck = new Cookie(act, "initUserData");
		// Unlike getHeight(Context), this overload does no substitution and returns the stored
		// value as it is, including 0.
		int height = ck.getInt("height");
		return height;
	}

	public void addActivity(Activity activity) {
		if (!mActivityList.contains(activity))
			mActivityList.add(activity);
	}

	/**
	 * Finishes every registered activity, skipping null entries, then finishes mainActivity, and
	 * then ends the process with System.exit(0).
	 */
	public static void exit(Activity mainActivity) {
		//首先要销毁所有的activity
		for (Activity activity : mActivityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		if (mainActivity != null) {
			mainActivity.finish();
		}
		System.exit(0);
	}
	
	public static void delActivityOnExit(Activity act){
		// A non-empty set is required before the remove call. Removing an activity that was never
		// added leaves the set unchanged.
		if(mActivityList!= null && mActivityList.size()>0){
			mActivityList.remove(act);
		}
	}

	/**
	 * 字体设置
	 */
	private void initTypeFace() {
		// Both typefaces load the same asset, so getFontType and getDitigalType return equal
		// faces.
		fontType = Typeface
				.createFromAsset(getAssets(), "fonts/new.ttf");
		ditigalType=Typeface.createFromAsset(getAssets(), "fonts/new.ttf");
	}

	private void initUMController() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	private void initossService() {
		ossService = OSSServiceProvider.getService();

		ossService.setApplicationContext(this.getApplicationContext());

		// Each request is signed as follows. The method, MD5, content type and date are joined
		// with newlines, then the OSS headers and the resource are appended with no separator, and
		// the result is signed with the two keys. For example, a GET with an empty MD5 and type
		// image/png gives "GET\n\nimage/png\n" + date + "\n" + headers + resource.
		ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {

			@Override
			public String generateToken(String httpMethod, String md5,
					String type, String date, String ossHeaders, String resource) {
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
						+ date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken(accessKey, screctKey, content);
			}

		});

		ossService.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
		// Gives the SDK the device clock in epoch seconds, using integer division, so 12,345,678
		// ms becomes 12,345 s.
		ossService.setCustomStandardTimeWithEpochSec(System
				.currentTimeMillis() / 1000);

		ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);

		// Every OSS client call gets a 15,000 ms connect timeout and a 15,000 ms socket timeout,
		// and at most 50 connections are open at once.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectTimeout(15 * 1000); // 连接超时
		conf.setSocketTimeout(15 * 1000); // socket超时
		conf.setMaxConnections(50); // 最大连接数
		ossService.setClientConfiguration(conf);

		// The bucket uses the same host and public-read ACL as the service defaults. getOSSBucket
		// returns this object.
		bucket = ossService.getOssBucket("lormevel-run-v2");
		bucket.setBucketACL(AccessControlList.PUBLIC_READ);
		bucket.setBucketHostId("oss-cn-beijing.aliyuncs.com");

	}

	public static UMSocialService getUmController() {
		return mController;
	}

	public static OSSBucket getOSSBucket() {
		return bucket;
	}

	public static OSSService getOSSService() {
		return ossService;
	}

	/**
	 * 获得主字体
	 * 
	 * @return
	 */
	public static Typeface getFontType() {
		return fontType;
	}
	
	
	public static Typeface getDitigalType() {
		return ditigalType;
	}
	
	/**
	 * Each folder getter builds its path under the external storage root and creates any missing
	 * directories with mkdirs. The result of mkdirs is not checked.
	 */
	public static File getProImageFolder() {
		File folder1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/LormeVel/pro");
		if (!folder1.exists()) {
			folder1.mkdirs();
		}
		return folder1;
	}

	public static File getIconFolder() {
		File folder1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/LormeVel/icon");
		if (!folder1.exists()) {
			folder1.mkdirs();
		}
		return folder1;
	}

	public static File getTempImgFolder() {
		File folder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/LormeVel/temp/");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	public static File getDCIMFolder1() {
		File folder1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/LormeVel/Camera");
		if (!folder1.exists()) {
			folder1.mkdirs();
		}
		return folder1;
	}

	/**
	 * Unlike the other folder getters, this one returns the shared DCIM/Camera folder rather than
	 * a folder under LormeVel.
	 */
	public static File getDCIMFolder() {
		File folder1 = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/DCIM/Camera");
		if (!folder1.exists()) {
			folder1.mkdirs();
		}
		return folder1;
	}

	private ImageLoaderConfiguration config = null;

	private void initImageLoader(Context context) {
		// The int cast applies to maxMemory() before the division, so a 268,435,456-byte heap
		// gives a 26,843,545-byte memory cache.
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 10;// 缓存大小为内存大小的1/10
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,"LormeVel/imageloader/Cache");
		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(2) // 线程池内加载的数量
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPriority(3) // 设置线程的优先级
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(memoryCacheSize)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000) {
					// The downloader uses a 5 s connect timeout and a 30 s read timeout, and it
					// passes every URL through VolleyUtils.url before opening the connection.
					@Override
					protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
						// Picture hosts follow the server setting, as the app's requests do.
						return super.createConnection(VolleyUtils.url(url), extra);
					}
				})
				.denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();// 开始构建

		// The builder above keeps one decoded size per URI in memory, names disk files by MD5 and
		// runs tasks LIFO, so the newest request loads first.
		ImageLoader.getInstance().init(config);

		// These options are for ordinary pictures: one placeholder covers loading, failure and an
		// empty URI, and images are scaled exactly and decoded as RGB_565, which takes 2 bytes per
		// pixel instead of 4. headOptions below differs only in its no_login placeholder and its
		// circle displayer.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_loadding_bg) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.pic_loadding_bg)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.pic_loadding_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();// 创建配置过得DisplayImageOption对象
		// 设置圆形的ImageLoader
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_login) // 设置图片在下载期间显示的图片
				.showImageOnFail(R.drawable.no_login)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.no_login)// 设置图片Uri为空或是错误的时候显示的图片
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())// 设置成圆形图片
				.build();// 创建配置过得DisplayImageOption对象
		
		
	}
	
	
	/**
	 * 缓存
	 * @param context
	 * @return
	 */
	public static String getDiskCacheDir(Context context) {
		String cachePath;
		// External cache is used when storage is mounted or cannot be removed. Otherwise the
		// internal cache is used, for example when a removable card is unmounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
}
