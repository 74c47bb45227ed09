/*
 * Static helpers with no shared state. They read the login flag and user number from a Cookie,
 * fall back to a default keyboard height, write relative times and set or cancel a daily alarm
 * that broadcasts to AlarmReceiver. They also check for packages, open a URL in the TAOBAO package
 * and total and format file sizes.
 */
package com.lormevel.qt.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.receiver.AlarmReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Login state, the check-in reminder, display formats and the Taobao hand-off.
 */
public class AppDataManager {

	private static final String TAOBAO = "com.taobao.taobao";

	public static boolean checkLogin(Context ctx, Cookie cookie) {
		return cookie.getBool("login");
	}

	public static String getYHBH(Context ctx, Cookie cookie) {
		String yhbh = cookie.getVal("yhbh");
		// Callers get "0" instead of null and can put it straight into requests.
		return yhbh == null ? "0" : yhbh;
	}

	/**
	 * The measured soft-keyboard height, or 260dp before the first measurement.
	 */
	public static int getKeyboardHeight(Cookie cookie) {
		int height = cookie.getInt("keyboardH");
		if (height <= 0) {
			// 260dp converted with the system density: 780px at density 3.
			height = (int) (260 * Resources.getSystem().getDisplayMetrics().density);
		}
		return height;
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" as 刚刚, N分钟前 or N小时前 within a day, else as its date.
	 */
	public static String timeFormat(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole minutes, rounded down; a future time gives a negative count and so reads as 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			// Integer division: 150 minutes shows as 2小时前, and from 1440 on only the date is
			// shown.
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static void setAlarmRemind(Context ctx, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already past today moves to tomorrow, so setting 08:00 at 09:00 first fires the
		// next morning.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				remindIntent(ctx));
	}

	public static void cancelAlarmRemind(Context ctx) {
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		am.cancel(remindIntent(ctx));
	}

	/**
	 * Set and cancel build the same intent with request code 0, so cancel matches the alarm set
	 * earlier.
	 */
	private static PendingIntent remindIntent(Context ctx) {
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		return PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean hasAPP(Context ctx, String pkg) {
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean jumpTotaobaoApp(String url, Activity act) {
		if (url == null || url.length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Limiting the intent to the package makes a missing app throw ActivityNotFoundException,
		// which becomes false so the caller can fall back.
		intent.setPackage(TAOBAO);
		try {
			act.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			// listFiles gives null for a non-directory or unreadable one, which counts as 0.
			return 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static String getFormatSize(double bytes) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides until below 1024 or at GB: 1536 bytes gives 1.50KB, and larger sizes stay in GB.
		while (bytes >= 1024 && i < units.length - 1) {
			bytes /= 1024;
			i++;
		}
		return new DecimalFormat("0.00").format(bytes) + units[i];
	}
}
