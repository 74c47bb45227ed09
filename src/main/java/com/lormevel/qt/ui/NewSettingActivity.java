/*
 * Builds the settings screen: a title bar whose back controls finish the activity, rows routed
 * through the shared onClick, a push switch and a cache-size label. The switch state persists as
 * "openPush" in the Cookie and also stops or resumes JPush. Each onResume measures cache size on a
 * worker thread and posts it through handler, which writes it into cacheText on the UI thread. The
 * clear-cache row opens a confirm dialog that wipes the image loader's disk and memory caches.
 * Profile and account rows go to LoginActivity with a "target" string when checkLogin fails,
 * otherwise straight to their screens.
 */
package com.lormevel.qt.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.commons.BaseActivity;
import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.utils.Location;
import com.lormevel.qt.widget.SwitchButton;

import java.io.File;

public class NewSettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout person_layout;
	private RelativeLayout account_layout;
	private RelativeLayout clear_layout;
	private RelativeLayout feedback_layout;
	private RelativeLayout aboutus_layout;
	private Cookie cookie;
	private Button back_btn;
	private TextView title, cacheText;
	private LinearLayout title_btn_layout;
	/**
	 * Written by the worker thread in onResume and read by handler; the message carries no
	 * payload, so this field is the only channel.
	 */
	private String cacheSize;
	private SwitchButton off_on_btn;
	private Bundle bundle = new Bundle();
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * cacheText.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cacheText.setText(cacheSize);
		}
	};
	
	@Override
	protected void init(Bundle savedInstanceState) {
		setContentView(R.layout.new_setting_layout);
		cookie = new Cookie(this, "initUserData");
		title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		title.setTypeface(App.getFontType());
		back_btn = (Button) findViewById(R.id.titlebar_btn);
		title_btn_layout = (LinearLayout) findViewById(R.id.title_btn_layout);
		title_btn_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn.setBackgroundResource(R.drawable.top_back);
		person_layout = (RelativeLayout) findViewById(R.id.person_layout);
		person_layout.setOnClickListener(this);
		
		account_layout = (RelativeLayout) findViewById(R.id.account_layout);
		account_layout.setOnClickListener(this);
		
		clear_layout = (RelativeLayout) findViewById(R.id.clear_layout);
		clear_layout.setOnClickListener(this);
		
		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);
		
		aboutus_layout = (RelativeLayout) findViewById(R.id.aboutus_layout);
		aboutus_layout.setOnClickListener(this);
		cacheText = (TextView) findViewById(R.id.cache_size);
		
		off_on_btn = (SwitchButton) findViewById(R.id.check_off_switchbtn);
		// A missing value counts as on, so push starts enabled until the user turns it off.
		if (cookie.getVal("openPush") == null || "true".equals(cookie.getVal("openPush"))) { 
			off_on_btn.setChecked(true);
		} else {
			off_on_btn.setChecked(false);
		}
		// Registered after the initial setChecked, so restoring the saved state does not write the
		// cookie or call JPush again.
		off_on_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if (isChecked) {
					cookie.putVal("openPush", "true");
					JPushInterface.resumePush(getApplicationContext());
				} else {
					cookie.putVal("openPush", "false");
					JPushInterface.stopPush(getApplicationContext());
				}
			}
			
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 检测缓存大小
		try {
			
			// Summing folder sizes walks the file tree, so it runs off the main thread; a failure
			// is only printed and leaves the label as it was.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Message msg = handler.obtainMessage();
						// The total is the external "LormeVel/imageloader/Cache" folder plus the
						// app's internal cache dir. The field is assigned before sendMessage, so
						// the handler reads the new value.
						cacheSize = AppDataManager
								.getFormatSize(AppDataManager
										.getFolderSize(new File(
												Environment
														.getExternalStorageDirectory()
														+ "/LormeVel/imageloader/Cache"))
										+ AppDataManager
												.getFolderSize(getCacheDir()));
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
	protected void refreshDatas() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.person_layout:
			if (!AppDataManager.checkLogin(this, cookie)) {
				
				// The shared bundle keeps the last "target" written; each login path sets it
				// before forwarding.
				bundle.putString("target", "SettingActivity");
				Location.forward(NewSettingActivity.this, LoginActivity.class, bundle);
				
			} else {
				
				Location.forward(NewSettingActivity.this, SettingActivity.class);
				
			}
			break;

		case R.id.clear_layout:
			callDialog();
			break;
		case R.id.account_layout:
			if (!AppDataManager.checkLogin(this, cookie)) {
				
				bundle.putString("target", "SceneActivity");
				Location.forward(NewSettingActivity.this, LoginActivity.class, bundle);
				
			} else {
				
				Location.forward(NewSettingActivity.this, AccountManager.class);
			
			}
			break;
		case R.id.feedback_layout:
			Location.forward(NewSettingActivity.this, FeedbackActivity.class);
			break;
		case R.id.aboutus_layout:
			Location.forward(NewSettingActivity.this, AboutUs.class);
			break;
		default:
			break;
		}
	}
	/**
	 * Cancel only dismisses; nothing is cleared unless confirm is pressed.
	 */
	private void callDialog(){
		final Dialog dialog =  new Dialog(this, R.style.MyDialog);
		View view = getLayoutInflater().inflate(R.layout.clear_cache, null, true);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancle = (Button) view.findViewById(R.id.cancle);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only the image loader caches are cleared here; the label is blanked rather than
				// recomputed, and the next onResume measures again.
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				App.personJumpTag = "LoginActivity";
				cacheText.setText("");
				Toast.makeText(NewSettingActivity.this, "清除成功", Toast.LENGTH_LONG).show();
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

}
