// Stands in for the JPush client SDK: no push service here. It keeps the application's
// stopped/resumed state and binds an alias at once.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String STOPPED = "stopped";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		state(context).edit().putBoolean(STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		state(context).edit().putBoolean(STOPPED, false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return state(context).getBoolean(STOPPED, false);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		callback.gotResult(0, alias, null);
	}

	private static SharedPreferences state(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}
}
