/*
 * Shows the user profile screen: the avatar, nickname and header background come from the
 * "initUserData" Cookie store, a formatted cache size is shown, and rows open the collection,
 * feedback, about and cache-clearing actions. onCreateView looks up the views and builds the image
 * options. Each onResume runs getDatas and then starts a worker thread that sums two cache folders
 * and passes the result to the main-thread handler through the shared cacheSize field. Clicks go
 * to other screens through Location.forward, or through callDialog when a login is needed or the
 * cache is to be cleared. onCreateView must run before onResume, because getDatas and handler use
 * the views it assigns.
 */
package com.lormevel.qt.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.ui.AboutUs;
import com.lormevel.qt.ui.FeedbackActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MyCollectActivity;
import com.lormevel.qt.ui.SettingActivity;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.Location;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;

public class PersonFragment1 extends Fragment implements View.OnClickListener {
	private Button back_btn;
	private TextView txt;
	private ImageView headIcon;
	private RelativeLayout collect_layout;
	private RelativeLayout feedback_layout;
	private RelativeLayout about_us_layout;
	private RelativeLayout clear_cache_layout;
	private TextView cacheText;
	private LinearLayout headIconBG;
	/**
	 * ImageLoader.getInstance() returns the app-wide loader, so the cache clearing in callDialog
	 * also affects images shown elsewhere.
	 */
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Created in onCreateView and read on every resume and click; the "current_login_type" and
	 * "login" keys drive all login checks here.
	 */
	private Cookie cookie;
	private String loginType;
	private TextView userName;
	/**
	 * Written by the worker thread in onResume and read by handler on the main thread; the thread
	 * assigns it before sending the message.
	 */
	private String cacheSize;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found and listeners set on every onCreateView, because a retained fragment
		// still gets a new view hierarchy when the activity is recreated.
		View view = inflater.inflate(R.layout.person_fragment, container, false);
		headIcon=(ImageView)view.findViewById(R.id.login_head_icon);
		headIcon.setOnClickListener(this);
		collect_layout=(RelativeLayout)view.findViewById(R.id.my_collect_layout);
		collect_layout.setOnClickListener(this);
		feedback_layout=(RelativeLayout)view.findViewById(R.id.feedback_question);
		feedback_layout.setOnClickListener(this);
		about_us_layout=(RelativeLayout)view.findViewById(R.id.about_us);
		about_us_layout.setOnClickListener(this);
		clear_cache_layout=(RelativeLayout)view.findViewById(R.id.clear_cache_layout);
		clear_cache_layout.setOnClickListener(this);
		cacheText=(TextView)view.findViewById(R.id.cache_size);

		back_btn = (Button) view.findViewById(R.id.titlebar_btn);
		back_btn.setVisibility(View.GONE);
		txt = (TextView) view.findViewById(R.id.title);
		txt.setText("我 的");
		txt.setTypeface(App.getFontType());
		headIconBG=(LinearLayout)view.findViewById(R.id.headicon_bg);
		cookie=new Cookie(getActivity().getApplicationContext(),"initUserData");
		userName=(TextView)view.findViewById(R.id.userName);
		imageLoader = ImageLoader.getInstance();
		// no_login is shown while the avatar loads, when the load fails and when the URI is empty,
		// so the slot never stays blank; RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_login).showImageOnFail(R.drawable.no_login)
				.showImageForEmptyUri(R.drawable.no_login).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, so the field values outlive the
		// old views.
		setRetainInstance(true);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的界面");
		// Runs on every resume, so logging in or editing settings in another activity shows up
		// when the user comes back.
		getDatas();
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Message msg = handler.obtainMessage();

						// The image loader folder on external storage plus the app's internal
						// cache dir, summed in bytes and then turned into display text by
						// AppDataManager.getFormatSize.
						cacheSize = (AppDataManager.getFormatSize(AppDataManager
								.getFolderSize(new File(Environment
										.getExternalStorageDirectory()
										+ "/LormeVel/imageloader/Cache"))
								+ AppDataManager.getFolderSize(getActivity()
										.getApplicationContext().getCacheDir())));

						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("我的界面");
	}
	/**
	 * Picks the avatar key and nickname key by the stored login type ("qq", "weixin", "weibo" or
	 * "qt"); the four branches differ only in their key prefix. A null type means logged out and
	 * shows the default icon, the login label and the bottom_bg header.
	 */
	private void getDatas(){
		loginType=cookie.getVal("current_login_type");
		if(loginType!=null){
			if(loginType.equals("qq")){
				if(cookie.getVal("qq_icon")!=null&&!"".equals(cookie.getVal("qq_icon"))){
					//设置qq头像
					imageLoader.displayImage("file:///"+cookie.getVal("qq_icon"), headIcon, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							// IO and decoding errors reset the avatar to no_login; other failure
							// types leave whatever the options' fail image set.
							switch (failReason.getType()) {
							case IO_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case DECODING_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							// Frees memory-cached bitmaps so later loads have room; the view is
							// not reset in this case.
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				// An empty or missing nickname falls back to the login label even though the user
				// has a login type.
				if(cookie.getVal("qq_nickname")!=null&&!"".equals(cookie.getVal("qq_nickname"))){
					//设置qq昵称
					userName.setText(cookie.getVal("qq_nickname"));
				}else{
					userName.setText("登 录");
				}
			}else if(loginType.equals("weixin")){
				if(cookie.getVal("weixin_icon")!=null&&!"".equals(cookie.getVal("weixin_icon"))){
					//设置weixin头像
					imageLoader.displayImage("file:///"+cookie.getVal("weixin_icon"), headIcon, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case DECODING_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				if(cookie.getVal("weixin_nickname")!=null&&!"".equals(cookie.getVal("weixin_nickname"))){
					//设置weixin昵称
					userName.setText(cookie.getVal("weixin_nickname"));
				}else{
					userName.setText("登 录");
				}
			}else if(loginType.equals("weibo")){
				if(cookie.getVal("weibo_icon")!=null&&!"".equals(cookie.getVal("weibo_icon"))){
					//设置weibo头像
					imageLoader.displayImage("file:///"+cookie.getVal("weibo_icon"), headIcon, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case DECODING_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				if(cookie.getVal("weibo_nickname")!=null&&!"".equals(cookie.getVal("weibo_nickname"))){
					//设置weibo昵称
					userName.setText(cookie.getVal("weibo_nickname"));
				}else{
					userName.setText("登 录");
				}
			}else if(loginType.equals("qt")){
				if(cookie.getVal("qt_icon")!=null&&!"".equals(cookie.getVal("qt_icon"))){
					//设置qt头像
					imageLoader.displayImage("file:///"+cookie.getVal("qt_icon"), headIcon, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							switch (failReason.getType()) {
							case IO_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case DECODING_ERROR:
								headIcon.setImageResource(R.drawable.no_login);
								break;
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								break;
							}
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
				if(cookie.getVal("qt_nickname")!=null&&!"".equals(cookie.getVal("qt_nickname"))){
					//设置qt昵称
					userName.setText(cookie.getVal("qt_nickname"));
				}else{
					userName.setText("登 录");
				}
			}
			// Every non-null type gets user_bg, including a type none of the four branches match;
			// in that case the avatar and name keep their previous content.
			headIconBG.setBackgroundDrawable(decodeImg(R.drawable.user_bg));
		}else{
			headIcon.setImageDrawable(decodeImg(R.drawable.no_login));
			userName.setText("登 录");
			headIconBG.setBackgroundDrawable(decodeImg(R.drawable.bottom_bg));
		}
	}
	/**
	 * Decodes a drawable resource at 16 bits per pixel and wraps it for use as a view background.
	 * It returns null if opening or decoding throws, and a null background clears the view's
	 * background.
	 */
	private BitmapDrawable decodeImg(int id){
		BitmapDrawable bd = null ;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = this.getResources().openRawResource(id);
			Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
			is.close();
			bd= new BitmapDrawable(getResources(),bm); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bd;  
	}
	@Override
	public void onClick(View v) {
		// The avatar checks the boolean "login" key, while collection and feedback check whether
		// "current_login_type" is null.
		switch (v.getId()) {
		case R.id.login_head_icon:
			if(cookie.getBool("login")){
				//跳转到信息设置页面
				Location.forward(getActivity(), SettingActivity.class, null);
			}else{
				//跳转到登录页
				Location.forward(getActivity(),LoginActivity.class,null);
			}
			break;
		case R.id.my_collect_layout:
			String loginType=cookie.getVal("current_login_type");
			// No stored login type shows the login dialog instead of opening the collection.
			if(loginType==null){
				callDialog(0);
			}else{
				//跳转到收藏页
				Location.forward(getActivity(),MyCollectActivity.class,null);
			}

			break;
		case R.id.feedback_question:
			//反馈
			String login=cookie.getVal("current_login_type");
			if(login==null){
				callDialog(2);
			}else{
				//跳转到反馈页面
				Location.forward(getActivity(),FeedbackActivity.class,null);
			}

			break;
		case R.id.about_us:
			//关于我们
			Location.forward(getActivity(), AboutUs.class, null);

			break;
		case R.id.clear_cache_layout:
			//清除缓存
			callDialog(1);
			break;
		default:
			break;
		}
	}
	/**
	 * type selects the dialog text and the confirm action: 0 is login for the collection, 2 is
	 * login for feedback, and 1 is cache clearing. Type 1 keeps the title and button text from the
	 * clear_cache layout.
	 */
	private void callDialog(int type){
		final Dialog dialog=new Dialog(getActivity(),R.style.MyDialog);
		View view=getActivity().getLayoutInflater().inflate(R.layout.clear_cache, null,true);
		Button confirm=(Button)view.findViewById(R.id.confirm);
		Button cancle=(Button)view.findViewById(R.id.cancle);
		TextView title=(TextView)view.findViewById(R.id.dialog_title);
		if(type==0){
			title.setText("登录后才可查看收藏页");
			confirm.setText("现在登录");
		}else if(type==2){
			title.setText("登录后才能反馈问题");
			confirm.setText("现在登录");
		}
		// Copied into a final local so the anonymous listener can read it.
		final int t=type;
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(t==1){
					// Only the image loader's disk and memory caches are cleared; the text is
					// blanked and recomputed on the next onResume.
					ImageLoader.getInstance().clearDiskCache();
					ImageLoader.getInstance().clearMemoryCache();
					cacheText.setText("");
					Toast.makeText(getActivity(),"清除成功", Toast.LENGTH_LONG).show();
				}else if(t==0){
					Bundle bundle=new Bundle();
					// The "target" extra tells LoginActivity which screen was asked for.
					bundle.putString("target", "MyCollectActivity");
					Location.forward(getActivity(), LoginActivity.class, bundle);
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("target", "FeedbackActivity");
					Location.forward(getActivity(), LoginActivity.class, bundle);
				}

			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		confirm.setTypeface(App.getFontType());
		cancle.setTypeface(App.getFontType());
		dialog.setContentView(view);
		dialog.show();
	}
	/**
	 * Created with the default constructor, so it handles messages on the looper of the thread
	 * that builds the fragment; that is why the worker thread posts the cache size here instead of
	 * setting the text itself.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg){		
			cacheText.setText(cacheSize);
		}
	};

}
