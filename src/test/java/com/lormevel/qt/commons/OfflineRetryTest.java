/*
 * Runs MainActivity through an offline start and a later return of the network under Robolectric.
 * startOffline puts a disconnected Wi-Fi NetworkInfo on the shadow ConnectivityManager, points
 * VolleyUtils at a local address where no backend runs, creates CheckService and then opens the
 * activity. online puts a connected NetworkInfo in place and points VolleyUtils back at the test
 * backend. It then broadcasts CONNECTIVITY_ACTION and drains the main looper, so anything that
 * reacts to the broadcast already sees the new state. App.netOk is static and shared across tests,
 * so each test saves it first and puts it back afterwards.
 */
package com.lormevel.qt.commons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.service.CheckService;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.utils.VolleyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Started offline, MainActivity shows BaseActivity's offline tip; once CheckService hears
 * that the network is back, the tip's retry and a return to a tab reload what failed.
 */
public class OfflineRetryTest extends AppTestCase {

	/**
	 * App.netOk as it stood before the test; restoreNetOk writes it back so a test that changes it
	 * does not leak into the next one.
	 */
	private boolean netOk;

	@Before
	public void keepNetOk() {
		netOk = App.netOk;
	}

	@After
	public void restoreNetOk() {
		App.netOk = netOk;
	}

	@Test
	public void retryReloadsTheHomeFeedOnceTheNetworkIsBack() throws Exception {
		MainActivity main = startOffline();
		View tip = view(main, R.id.offline_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// A retry while still offline has to fail: it shows the failure toast and leaves the tip
		// visible.
		click(main, R.id.tv_refresh);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tip.getVisibility());

		online();
		// The same retry after online() reaches the backend; once the feed has data rows, the tip
		// must be gone.
		click(main, R.id.tv_refresh);
		final ListView feed = view(main, R.id.list);
		await("the home feed", () -> rows(feed));
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void tabsLoadedOfflineReloadWhenShownAgainOnline() throws Exception {
		MainActivity main = startOffline();
		click(main, R.id.status_layout);
		// Lets the status tab's failed load run, so that the empty adapter below is its result and
		// not a load still waiting.
		shadowOf(Looper.getMainLooper()).idle();
		final AdapterView<?> hotDramas = view(main, R.id.hot_juji_horizontalListView);
		assertEquals(0, hotDramas.getAdapter().getCount());

		online();
		// Leaving the status tab and coming back to it online is what has to trigger the reload;
		// two hot dramas is what the backend returns.
		click(main, R.id.main_layout);
		final ListView feed = view(main, R.id.list);
		await("the home feed", () -> rows(feed));
		click(main, R.id.status_layout);
		await("the hot dramas", () -> {
			AdapterView<?> shown = main.findViewById(R.id.hot_juji_horizontalListView);
			return shown != null && shown.getAdapter().getCount() == 2;
		});
	}

	/** Opens MainActivity with no network, CheckService running and the server out of reach. */
	private MainActivity startOffline() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// Port 1 on the loopback address, where no backend is started, so loads made while offline
		// get an error rather than data.
		VolleyUtils.setServer("http://127.0.0.1:1");
		// CheckService is created before the activity opens, so it is already there when online()
		// sends its broadcast.
		Robolectric.buildService(CheckService.class).create();
		return open(MainActivity.class, null);
	}

	/** The network comes back: Android tells the app so, and the server can be reached again. */
	private void online() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		VolleyUtils.setServer(backend.baseUrl());
		// Sent only after the NetworkInfo and the server URL have both changed, so the receivers
		// act on the online state.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The feed shows rows beyond its headers and footer. */
	private static boolean rows(ListView feed) {
		// getCount includes headers and footers. With one header, one footer and no data it
		// returns 2, and 2 > 1 + 1 is false; one loaded row makes it 3 > 2.
		return feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount();
	}
}
