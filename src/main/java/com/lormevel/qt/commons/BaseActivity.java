/*
 * The base class for the app's screens. Its onCreate shows the offline_tip layout, hands setup to
 * the subclass's init, turns on left-edge swipe-back with a transparent scrim, and then shows an
 * offline banner if there is no internet. The banner's refresh button rechecks the network, then
 * either hides the banner and calls refreshDatas or shows a toast. Subclasses supply init and
 * refreshDatas, and Umeng analytics is told on every resume and pause.
 */
package com.lormevel.qt.commons;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormevel.qt.R;
import com.lormevel.qt.swipebacklayout.lib.SwipeBackLayout;
import com.lormevel.qt.swipebacklayout.lib.app.SwipeBackActivity;
import com.lormevel.qt.utils.DeviceInformation;
import com.lormevel.qt.widget.ChineseTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public abstract class BaseActivity extends SwipeBackActivity {

	private SwipeBackLayout mSwipeBackLayout;
	private RelativeLayout insertViewNew;
	private View insertView;
	private ChineseTextView tv_refresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView. offline_tip is set before
		// super.onCreate and init, so if init replaces the content view with one that has no
		// offline_tip view, the banner lookup returns null and no banner is shown.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.offline_tip);
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setScrimColor(0);
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		displayNetConnectMessage();
	}

	/**
	 * 无网络情况下的链接
	 */
	protected void displayNetConnectMessage() {
		if (!DeviceInformation.hasInternet(this)) {
			insertView = findViewById(R.id.offline_tip);
			insertViewNew = (RelativeLayout) insertView;
			tv_refresh = (ChineseTextView) findViewById(R.id.tv_refresh);
			if (insertView != null) {
				insertViewNew.setVisibility(View.VISIBLE);
				tv_refresh.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When the recheck finds a connection, message 259 with "hasNet" hides the
						// banner through taskHandler, and refreshDatas reloads the data.
						if (DeviceInformation.hasInternet(BaseActivity.this)) {
							taskHandler.sendMessage(taskHandler
									.obtainMessage(259, "hasNet"));
							refreshDatas();
						} else {
							Toast.makeText(BaseActivity.this, "网络连接失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	/**
	 * Created with no Looper, so the handler is bound to the thread that builds the activity. Only
	 * the obj value "hasNet" is acted on, and msg.what is ignored.
	 */
	Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && insertViewNew != null) {
				if (msg.obj.toString().equals("hasNet")) {
					insertViewNew.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 再次尝试连接
	 */
	protected abstract void refreshDatas();

	/**
	 * 初始化调用时的业务逻辑
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void init(Bundle savedInstanceState);

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer so its thread stops with the activity.
		timer.cancel();
		super.onDestroy();
	}

	private Timer timer = new Timer();
}
