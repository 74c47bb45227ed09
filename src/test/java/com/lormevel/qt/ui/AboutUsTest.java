/*
 * Walks the About screen. It checks the version text, the market intent of the rate button, the
 * share intent of the recommend button, and that the update check starts no activity. It then
 * follows contact to ContactUs and to WebBrowse, which must load the official site and destroy its
 * WebView after back. Last, with activity resolution checked, it expects the rate button to fall
 * back to a toast when no app market can take the intent.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.web.WebBrowse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The About screen's version, rating, recommendation, update check and the official site. */
public class AboutUsTest extends AppTestCase {

	@Test
	public void versionRateRecommendAndOfficialSite() throws Exception {
		AboutUs about = open(AboutUs.class, null);
		assertEquals("版本1.0", ((TextView) view(about, R.id.version)).getText().toString());

		click(about, R.id.score_btn);
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.lormevel.qt", rate.getDataString());
		click(about, R.id.recommend_btn);
		Intent recommend = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, recommend.getAction());
		assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址http://"));
		click(about, R.id.check_update_btn);
		// getNextStartedActivity returns null when nothing further was started, so the update
		// check must stay on this screen.
		assertNull(shadowOf(about).getNextStartedActivity());

		click(about, R.id.contact_btn);
		ContactUs contact = follow(ContactUs.class);
		click(contact, R.id.offcial_btn);
		WebBrowse site = follow(WebBrowse.class);
		assertEquals("官 网", ((TextView) view(site, R.id.title)).getText().toString());
		WebView page = view(site, R.id.custom_view);
		assertEquals("http://www.appsite.example/", shadowOf(page).getLastLoadedUrl());
		site.onBackPressed();
		// The test idles for the zoom controls timeout and expects the WebView to have been
		// destroyed by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout()));
		assertTrue("back lets the page go on the main thread", shadowOf(page).wasDestroyCalled());

		// With this check on, starting an intent that no installed activity resolves fails. The
		// market intent then reaches the rate button's fallback toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(about, R.id.score_btn);
		assertEquals("抱歉您手机上的应用市场暂不支持评分", ShadowToast.getTextOfLatestToast());
	}
}
