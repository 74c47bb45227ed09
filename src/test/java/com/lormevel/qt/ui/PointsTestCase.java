package com.lormevel.qt.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lormevel.qt.AppTestCase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The points, tasks and gifts jobs: what the backend stand-in now answers, and the app's toasts. */
public abstract class PointsTestCase extends AppTestCase {

	/** The screen size, as the launcher AppInit stores it for the screens that lay out by it. */
	@Before
	public void storeScreenSize() {
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		cookie().putVal("width", screen.widthPixels);
		cookie().putVal("height", screen.heightPixels);
	}

	/** The backend's answer to a request such as "yh/queryJf?yhbh=1". */
	protected String ask(String request) {
		try (Scanner in = new Scanner(new URL(backend.baseUrl() + "/api/" + request).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The user's balance of 糖豆 on the server. */
	protected int points(int yhbh) {
		Matcher m = Pattern.compile("\"jf\":(\\d+)").matcher(ask("yh/queryJf?yhbh=" + yhbh));
		m.find();
		return Integer.parseInt(m.group(1));
	}

	/** The extras with which the gift list and a gift's page open the next gift screen. */
	protected static Bundle gift(int lpbh, String name, int price) {
		Bundle extras = new Bundle();
		extras.putString("id", String.valueOf(lpbh));
		extras.putString("title", name);
		extras.putString("img_url", "http://cdn.example/lpzl/lp" + lpbh + ".jpg");
		extras.putString("jf", price + "糖豆");
		return extras;
	}

	protected static void awaitToast(final String text) throws Exception {
		await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
