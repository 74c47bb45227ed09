/*
 * Checks the Cookie store's defaults and sharing under a plain Application, so no app start-up
 * code writes to the store first.
 */
package com.lormevel.qt.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What callers read from the store on a fresh install, and after one screen writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CookieTest {

	private Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallReadsAsLoggedOutWithSoundOn() {
		// Missing keys read as null, zero or false unless a default is passed, as audio's true
		// shows.
		Cookie cookie = new Cookie(ctx, "initUserData");
		assertNull(cookie.getVal("yhbh"));
		assertEquals(0, cookie.getInt("check_month"));
		assertFalse(cookie.getBool("login"));
		assertFalse(cookie.getBool("qq_sq", false));
		assertTrue(cookie.getBool("audio", true));
	}

	@Test
	public void writesShowInOtherInstancesAndRemovalRestoresDefaults() {
		Cookie writer = new Cookie(ctx, "initUserData");
		writer.putVal("yhbh", "12");
		writer.putVal("jf", 300);
		writer.putBool("login", true);
		writer.putVal("audio", false);

		// A second instance with the same name sees the first's writes, including audio, a boolean
		// written through putVal and read back with getBool.
		Cookie reader = new Cookie(ctx, "initUserData");
		assertEquals("12", reader.getVal("yhbh"));
		assertEquals(300, reader.getInt("jf"));
		assertTrue(reader.getBool("login"));
		assertFalse(reader.getBool("audio", true));

		writer.removeVal("yhbh");
		assertNull(reader.getVal("yhbh"));
		// A store with another name starts empty, so jf, written under initUserData, does not show
		// in it.
		assertNull(new Cookie(ctx, "other").getVal("jf"));
	}
}
