/*
 * Launch screen that fades out the start image, slides and fades in the logo, and records the
 * screen size in App. After two seconds it starts CheckService and moves on. The "isFirst" flag in
 * the "config" preferences decides the next screen: the first launch goes to SplashActivity and
 * clears the flag, later launches go to MainActivity. Each onResume also starts a thread that
 * sleeps five seconds and then sends handler a message with arg1 set to 1.
 */
package com.lormevel.qt.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.service.CheckService;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class AppInit extends Activity {

	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
		}
	};
	private boolean isFirst;
	private LinearLayout logo;
	private SharedPreferences sp;
	private ImageView startImg;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so the no-title feature is set
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appinit);
		getWindow().setBackgroundDrawable(null);
		sp = this.getSharedPreferences("config", MODE_PRIVATE);
		// Defaults to true, so a fresh install counts as the first launch.
		isFirst = sp.getBoolean("isFirst", true);
		Display display = getWindowManager().getDefaultDisplay();
		
		App.setWidth(this, display.getWidth());
		App.setHeight(this, display.getHeight());

		startImg = (ImageView) findViewById(R.id.start_bg);

		ObjectAnimator alphaImg = ObjectAnimator.ofFloat(startImg, "alpha",1.0f, 0.0f);
		AnimatorSet animSet_bg = new AnimatorSet();
		animSet_bg.play(alphaImg);
		// The start image stays fully visible for two seconds, then fades out over three; the logo
		// animation starts at once, rising 180 pixels while fading in over three seconds.
		animSet_bg.setStartDelay(2000);
		animSet_bg.setDuration(3000);
		animSet_bg.start();
		logo = (LinearLayout) findViewById(R.id.logo);
		ObjectAnimator alpa = ObjectAnimator.ofFloat(logo, "alpha", 0.0f, 1.0f);
		ObjectAnimator animator = ObjectAnimator.ofFloat(logo, "translationY",180.0f, 0.0f);
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(alpa).with(animator);
		animSet.setDuration(3000);
		animSet.start();
		// Turns off the analytics agent's automatic activity duration tracking; onResume and
		// onPause report this activity by hand.
		MobclickAgent.openActivityDurationTrack(false);
		timer = new Timer();
		// The task runs on the timer's own thread, two seconds after onCreate.
		timer.schedule(new TimerTask() {
			public void run() {
				Intent intentService = new Intent(AppInit.this,CheckService.class);
				startService(intentService);
				if (isFirst) {
					Intent intent = new Intent(AppInit.this,SplashActivity.class);
					startActivity(intent);
					AppInit.this.finish();
					// The flag is written only after the splash screen has been started, so a run
					// that ends before this point shows the splash again next time.
					Editor editor=sp.edit();
					editor.putBoolean("isFirst", false);
					editor.commit();
				} else {
					Intent intent = new Intent(AppInit.this,MainActivity.class);
					startActivity(intent);
					AppInit.this.finish();
				}
			}

		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		new Thread(autoLogin).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops the pending task when the activity is destroyed within the
		// two seconds.
		if (timer != null) {
			timer.cancel();
		}
		Drawable drawable = startImg.getDrawable();
		if (drawable != null) {
			// Clearing the callback detaches the start image's drawable from the view before the
			// activity goes.
			drawable.setCallback(null);
		}
	}

	/**
	 * Started on a new thread by each onResume, so every resume leads to one message five seconds
	 * later.
	 */
	Runnable autoLogin = new Runnable() {
		public void run() {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}
	};
}
