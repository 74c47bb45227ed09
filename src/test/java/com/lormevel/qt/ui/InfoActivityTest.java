/*
 * Drives the message centre from MainActivity's drawer. A logged-out tap leads through
 * LoginActivity, and signing in lands on InfoActivity. Its topic image opens WebBrowse with the
 * topic's URL and title extras, and the home button must end with that page's WebView destroyed.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.web.WebBrowse;

import org.junit.Test;

import java.time.Duration;

/** The message centre from the drawer, behind sign-in, and its topic pages. */
public class InfoActivityTest extends SocialTestCase {

	@Test
	public void theMessageCentreAsksForSignInThenOpensATopicPage() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.slid_info);
		LoginActivity login = follow(LoginActivity.class);
		signIn(login, ACCOUNT, PASSWORD);
		final InfoActivity info = follow(InfoActivity.class);
		await("the topic", () -> shows(info, "剧中风衣穿搭专题"));
		click(info, R.id.spread_img);
		WebBrowse page = follow(WebBrowse.class);
		assertEquals("http://www.appsite.example/topic/1", page.getIntent().getStringExtra("URL"));
		assertEquals("剧中风衣穿搭专题", page.getIntent().getStringExtra("title"));
		click(page, R.id.home_page);
		// Runs main-looper tasks posted with delays up to the zoom-controls timeout, so the
		// WebView check also sees work queued after the home click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getZoomControlsTimeout()));
		assertTrue("home lets the page go on the main thread", shadowOf((WebView) view(page, R.id.custom_view)).wasDestroyCalled());
	}
}
