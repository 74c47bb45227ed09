/*
 * Posts a check-in reminder notification each time this broadcast arrives. Tapping the
 * notification opens CheckActivity.
 */
package com.lormevel.qt.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormevel.qt.R;
import com.lormevel.qt.ui.CheckActivity;

public class AlarmReceiver extends BroadcastReceiver {
	private NotificationManager manager;
	private Notification notification;

	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the older Notification constructor, which takes the icon, the ticker text and the
		// post time; the content is filled in further down by setLatestEventInfo.
		notification = new Notification(R.drawable.icon_desk, "签到时间到，赶紧去签到吧",
				System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the reminder from the shade once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// OR-ing the flag keeps DEFAULT_SOUND, so the reminder both plays a sound and vibrates.
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		Intent i = new Intent(context, CheckActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The fixed request code combined with FLAG_UPDATE_CURRENT reuses a single PendingIntent
		// and refreshes its extras, rather than creating a new one per alarm.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "签到", "今天还没有签到哦,签到送糖豆了",
				contentIntent);
		// Every reminder is posted under the same id, so a new one replaces a reminder that is
		// still showing instead of stacking beside it.
		manager.notify(R.string.app_name, notification);
	}
}
