/*
 * Handles two JPush broadcasts that share state through App.jpush_message. A custom-message
 * broadcast stores the raw payload there, and passes it on to MainActivity when that screen is in
 * the foreground. A notification-opened broadcast parses whichever payload was stored last, reads
 * its msgType and opens the fans, comments or praise screen. The screen chosen therefore depends
 * on the most recent custom message, not on the payload of the tapped notification.
 */
package com.lormevel.qt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lormevel.qt.commons.App;
import com.lormevel.qt.ui.FansActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.NewCommentsActivity;
import com.lormevel.qt.ui.NewPraiseActivity;
import com.lormevel.qt.utils.ExampleUtil;
import com.lormevel.qt.utils.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// Stored before the foreground check, so the payload is kept even when MainActivity is
			// not showing.
			App.jpush_message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			processCustomMessage(context, bundle);
		}

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				// Nothing is opened until a custom message has been stored.
				if (App.jpush_message != null) {
					JSONObject json = new JSONObject(App.jpush_message);
					// 1表示被添加为粉丝，2表示评论作品3表示点赞
					int type = json.getInt("msgType");
					// For example, {"msgType":2} opens NewCommentsActivity. Any value other than
					// 1, 2 or 3 opens nothing.
					if (type == 1) {
						// FansActivity receives its title through this bundle; the other two
						// screens get no extras.
						Bundle bu = new Bundle();
						bu.putString("title", "新的粉丝");
						Location.forward(context, FansActivity.class,
								Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, bu);
					} else if (type == 2) {
						Location.forward(context, NewCommentsActivity.class,
								Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

					} else if (type == 3) {
						Location.forward(context, NewPraiseActivity.class,
								Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 发送消息到MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// While MainActivity is not in the foreground, the message is not forwarded at all.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			if (!ExampleUtil.isEmpty(message)) {
				try {
					// Only a non-empty JSON object is attached as "extras". If parsing fails the
					// error is swallowed, and the broadcast still goes out without that extra.
					JSONObject extrasJson = new JSONObject(message);
					if (null != extrasJson && extrasJson.length() > 0) {
						msgIntent.putExtra("extras", message);
					}
				} catch (JSONException e) {

				}
			}
			context.sendBroadcast(msgIntent);
		}
	}

}
