package com.lormevel.qt.ui;

import android.os.Bundle;

import com.lormevel.qt.AppTestCase;

import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The points, tasks and gifts jobs: what the backend stand-in now answers, and the app's toasts. */
public abstract class PointsTestCase extends AppTestCase {

	/** The user's balance of 糖豆 on the server. */
	protected int points(int yhbh) {
		Matcher m = Pattern.compile("\"jf\":(\\d+)").matcher(call("yh/queryJf?yhbh=" + yhbh));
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
