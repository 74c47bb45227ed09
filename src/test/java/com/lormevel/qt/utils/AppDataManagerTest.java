/*
 * Checks AppDataManager's helpers on a plain Application under Robolectric: sign-in state and user
 * number read from a Cookie named initUserData, and timeFormat's relative times.
 */
package com.lormevel.qt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lormevel.qt.commons.Cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The rules the points and gift screens rest on: who is signed in, the user sent, comment times. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDataManagerTest {

	@Test
	public void aSignedOutUserIsNotLoggedInAndIsSentAsUserZero() {
		Application app = RuntimeEnvironment.getApplication();
		// A fresh Cookie has no login flag and no yhbh, which reads as signed out and user "0".
		// Setting login true and yhbh 7 flips both.
		Cookie cookie = new Cookie(app, "initUserData");
		assertFalse(AppDataManager.checkLogin(app, cookie));
		assertEquals("0", AppDataManager.getYHBH(app, cookie));

		cookie.putBool("login", true);
		cookie.putVal("yhbh", "7");
		assertTrue(AppDataManager.checkLogin(app, cookie));
		assertEquals("7", AppDataManager.getYHBH(app, cookie));
	}

	/**
	 * Formats the time that many minutes before now as yyyy-MM-dd HH:mm:ss and passes it to
	 * timeFormat, so the expected text depends only on the gap.
	 */
	private static String ago(long minutes) {
		Date then = new Date(System.currentTimeMillis() - minutes * 60000);
		return AppDataManager.timeFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then));
	}

	@Test
	public void timesWithinADayAreRelativeAndOlderOnesADate() {
		assertEquals("刚刚", ago(0));
		assertEquals("5分钟前", ago(5));
		// 190 minutes reads as 3 hours, so hours are rounded down.
		assertEquals("3小时前", ago(3 * 60 + 10));
		assertEquals("2015-06-02", AppDataManager.timeFormat("2015-06-02 21:30:00"));
		// null gives an empty string, and text that is not a date, such as 昨天, comes back
		// unchanged.
		assertEquals("", AppDataManager.timeFormat(null));
		assertEquals("昨天", AppDataManager.timeFormat("昨天"));
	}
}
