package com.lormevel.qt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import backend.Backend;

import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.utils.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: each test gets a fresh backend stand-in seeded from stubs/backend/data.json,
 * with the server setting pointed at it, and starts screens as the app and Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** The seed's accounts: user 1 and user 2 (who wrote the seed status). */
	protected static final String ACCOUNT = "qtdemo", PASSWORD = "qt123456";
	protected static final String FRIEND = "qtfriend", FRIEND_PASSWORD = "qt654321";

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0, null);
		VolleyUtils.setServer(backend.baseUrl());
		// The screen size, as the launcher AppInit stores it for the screens that lay out by it.
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		cookie().putVal("width", screen.widthPixels);
		cookie().putVal("height", screen.heightPixels);
	}

	@After
	public void stopBackend() {
		VolleyUtils.setServer(null);
		backend.stop();
	}

	/** Starts a screen with these extras (may be null), as Location.forward would. */
	protected <T extends Activity> T open(Class<T> screen, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the next screen the app asked for (waiting up to 5 s), or answers null. */
	protected Activity follow() throws Exception {
		Intent next = Start.nextStarted();
		if (next == null) {
			return null;
		}
		return Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** The next screen the app asked for, which must be of this class. */
	protected <T extends Activity> T follow(Class<T> screen) throws Exception {
		Activity next = follow();
		assertNotNull("no screen was started, expected " + screen.getSimpleName(), next);
		assertTrue("started " + next.getClass().getSimpleName() + ", expected " + screen.getSimpleName(),
				screen.isInstance(next));
		return screen.cast(next);
	}

	/** Runs the main looper, with the app's requests in the background, until the condition holds. */
	protected static void await(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Start.idle(50);
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** What the backend stand-in now answers to a request such as "yh/queryJf?yhbh=1". */
	protected String call(String request) {
		try (Scanner in = new Scanner(new URL(backend.baseUrl() + "/api/" + request).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The bytes the backend stand-in serves at this path, such as an uploaded "/yhzl/<picbh>.jpg", or null. */
	protected byte[] served(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	protected static Cookie cookie() {
		return new Cookie(RuntimeEnvironment.getApplication(), "initUserData");
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("no view " + screen.getResources().getResourceEntryName(id), v);
		return (V) v;
	}

	protected static void click(Activity screen, int id) {
		assertTrue(view(screen, id).performClick());
	}

	/** Signs in through LoginActivity, as a user would. */
	protected void login(String account, String password) throws Exception {
		signIn(open(LoginActivity.class, null), account, password);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Signs in on this login screen and waits for the stored user. */
	protected static void signIn(LoginActivity login, String account, String password) throws Exception {
		((EditText) view(login, R.id.register_account)).setText(account);
		((EditText) view(login, R.id.register_pwd)).setText(password);
		click(login, R.id.login_btn);
		await("sign-in", () -> cookie().getBool("login"));
	}
}
