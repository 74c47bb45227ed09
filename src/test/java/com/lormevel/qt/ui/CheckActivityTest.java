/*
 * Checks the check-in screen and its daily reminder. A check-in must mark today's calendar cell
 * and leave no alarm, and a check-in already on the server must show on open and refuse a second
 * tap. The switch stores yes or no in the cookie store and sets or clears a daily 21:00 RTC_WAKEUP
 * alarm to AlarmReceiver, whose firing posts a notification that opens the check-in screen.
 * MainActivity's start is expected to set that alarm unless today is already checked or the switch
 * is off.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.receiver.AlarmReceiver;
import com.lormevel.qt.utils.AppDataManager;
import com.lormevel.qt.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Check in on the month calendar; the 21:00 reminder and its notification. */
public class CheckActivityTest extends PointsTestCase {

	/**
	 * All the tests read the one alarm manager shadow of the application, so an alarm set by one
	 * screen is seen after another opens.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void checkInMarksTodayOnTheCalendar() throws Exception {
		login(ACCOUNT, PASSWORD);
		final CheckActivity check = open(CheckActivity.class, null);
		final TextView button = view(check, R.id.check_qiandao);
		button.performClick();
		await("the check-in", () -> "今天已签到".equals(button.getText().toString()));

		GridView days = view(check, R.id.calendar_days);
		// The cell is found by today's day number. If that number appeared in two cells, the last
		// match would decide.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		boolean marked = false;
		for (int i = 0; i < days.getChildCount(); i++) {
			View cell = days.getChildAt(i);
			TextView day = (TextView) cell.findViewById(R.id.calendar_item_tv);
			if (String.valueOf(today).equals(day.getText().toString())) {
				marked = cell.findViewById(R.id.calendar_item_iv).getVisibility() == View.VISIBLE;
			}
		}
		assertTrue("today is marked", marked);
		// After a check-in no reminder may remain for today.
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void theServersCheckInsShowAndADayIsCheckedOnce() throws Exception {
		login(ACCOUNT, PASSWORD);
		call("cbl/qd?yhbh=1");
		CheckActivity check = open(CheckActivity.class, null);
		final TextView button = view(check, R.id.check_qiandao);
		await("the month's check-ins", () -> "今天已签到".equals(button.getText().toString()));
		// The day number the server reports is stored under checkDay, which is the value
		// MainActivity later compares with today.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), cookie().getVal("checkDay"));
		button.performClick();
		assertEquals("今天已经签过到了哦，明天再来吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theReminderSwitchSetsA21OClockAlarmWhoseNotificationOpensCheckIn() throws Exception {
		CheckActivity check = open(CheckActivity.class, null);
		SwitchButton remind = view(check, R.id.check_tixing_switchbtn);
		assertTrue("on by default", remind.isChecked());
		// The switch starts on, so this click turns it off; turning it off must clear the alarm.
		remind.performClick();
		assertEquals("no", cookie().getVal("remind_check"));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		remind.performClick();
		assertEquals("yes", cookie().getVal("remind_check"));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertAt21(alarm);
		// Firing the alarm delivers its pending broadcast, and the notification is posted as it is
		// handled, so the test polls for it.
		alarms().fireAlarm(alarm);
		final ShadowNotificationManager notices = shadowOf((NotificationManager) check.getSystemService(Context.NOTIFICATION_SERVICE));
		await("the reminder", () -> notices.size() == 1);
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals(CheckActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** MainActivity sets the reminder on start unless today is checked or the user switched it off. */
	@Test
	public void theAppSetsTheReminderOnStartUnlessCheckedInOrSwitchedOff() throws Exception {
		open(MainActivity.class, null);
		assertAt21(alarms().getNextScheduledAlarm());

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		cookie().putVal("checkDay", String.valueOf(today));
		// The alarm is set again here, so the next start has to remove it for the assertion to
		// hold.
		AppDataManager.setAlarmRemind(RuntimeEnvironment.getApplication(), 21, 0);
		open(MainActivity.class, null);
		assertTrue("checked in today", alarms().getScheduledAlarms().isEmpty());

		cookie().putVal("remind_check", "no");
		// Both listed days always differ from today. For example, day 28 gives 1 and 3, and day 5
		// gives 6 and 7. So this step tests the switch alone.
		cookie().putVal("checkDay", (today % 28 + 1) + "," + (today % 27 + 2));
		open(MainActivity.class, null);
		assertTrue("switched off", alarms().getScheduledAlarms().isEmpty());
		// 13 matches no month, whether months are counted from 0 or from 1, so the stored
		// check-ins read as if from another month.
		cookie().putVal("check_month", 13);
		open(MainActivity.class, null);
		assertTrue("switched off, new month", alarms().getScheduledAlarms().isEmpty());
	}

	/**
	 * Checks that the alarm wakes the device, repeats daily, fires at 21:00 local time within the
	 * next 24 hours, and sends its broadcast to AlarmReceiver.
	 */
	private static void assertAt21(ShadowAlarmManager.ScheduledAlarm alarm) {
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		// A trigger later than now but no more than a day ahead means the next 21:00: later today,
		// or tomorrow if 21:00 has passed.
		long ahead = alarm.triggerAtTime - System.currentTimeMillis();
		assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
