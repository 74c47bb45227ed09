package com.lormevel.qt.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.lormevel.qt.commons.App;
import com.lormevel.qt.utils.DeviceInformation;

/**
 * Keeps App.netOk in step with the device's connectivity while the app runs.
 */
public class CheckService extends Service {

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			App.netOk = DeviceInformation.hasInternet(context);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		App.netOk = DeviceInformation.hasInternet(this);
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
