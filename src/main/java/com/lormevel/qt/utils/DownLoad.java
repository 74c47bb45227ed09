/*
 * Starts a system download of an APK into a "Sample" folder on external storage and registers a
 * listener that removes itself once that download completes. installApk opens a saved APK in the
 * system installer. formatSize turns a byte count into a short label. The downloader never calls
 * installApk, so a caller has to do that step itself.
 */
package com.lormevel.qt.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class DownLoad {

	@SuppressLint("NewApi")
	public static void downloadHTTP(String url, Context context) {

		DownloadManager downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		Request request = new Request(uri);
		// 设置状态栏中显示的通知标题
		request.setTitle("样例正在更新...");
		File folder = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Sample");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// DownloadManager 只接受 file:// 形式的目标地址
		request.setDestinationUri(Uri.fromFile(new File(folder.getPath()
				+ "/sample.apk")));
		// 设置通知栏通知的可见性
		request.setNotificationVisibility(1);
		// Final so the anonymous receiver can read it. If enqueue throws, the method returns
		// before any receiver is registered.
		final long downloadId;
		try {
			// 添加一个下载任务
			downloadId = downloadManager.enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Kept separately because onReceive's own context parameter hides the outer one;
		// unregistering goes through the context that registered.
		final Context appContext = context;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The completion broadcast comes for every download, so only a matching id removes
				// the receiver; other downloads leave it registered.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
					appContext.unregisterReceiver(this);
				}
			}
		};
		// 注册接受下载完成状态的广播
		context.registerReceiver(receiver, filter);
	}

	public static void installApk(File file, Context context) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * Divides by 1024 up to three times, and each check sees the previous result. For example,
	 * 1536 gives "1.50KB", and 1073741824 becomes 1048576 KB, then 1024 MB, then "1.00GB". Values
	 * below 1024, negatives included, stay in bytes, so 500 gives "500.00B". GB is the top unit,
	 * so larger sizes show as thousands of GB.
	 */
	public static String formatSize(long size) {
		float fZise = 0.0f;
		String unit = "B";
		if (size >= 1024) {
			fZise = size / 1024f;
			unit = "KB";
			if (fZise >= 1024) {
				fZise = fZise / 1024;
				unit = "MB";
			}
			if (fZise >= 1024) {
				fZise = fZise / 1024;
				unit = "GB";
			}
		} else {
			fZise = size;
		}
		// Always prints two decimals and at least one integer digit, using the default locale's
		// separator.
		DecimalFormat df = new DecimalFormat("#0.00");
		StringBuilder resultBuffer = new StringBuilder(df.format(fZise));
		resultBuffer.append(unit);
		return resultBuffer.toString();
	}
}
