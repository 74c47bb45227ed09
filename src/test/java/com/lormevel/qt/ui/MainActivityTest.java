/*
 * Exercises MainActivity's shell, with CheckService started first. Tabs swap which fragment is
 * visible. The title button opens the drawer, whose rows lead to LoginActivity with a target name
 * when logged out or straight to their screens when logged in. A double tap on the home tab brings
 * the feed back to its top, and the second back press exits the process. Helpers find fragments in
 * the fragment manager, idle the main looper after tab clicks and read started intents from the
 * activity's shadow.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.fragment.CategoryFragment;
import com.lormevel.qt.fragment.MainFragment;
import com.lormevel.qt.fragment.PersonFragment;
import com.lormevel.qt.fragment.ShakeFragment;
import com.lormevel.qt.fragment.StatusFragment;
import com.lormevel.qt.service.CheckService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.widget.DrawerLayout;

/**
 * MainActivity starts (with its update check), moves between its tabs and its side
 * drawer, scrolls home to the top on a double tap and exits on a second back press.
 */
public class MainActivityTest extends AppTestCase {

	@Test
	public void tabsDrawerDoubleTapAndBackTwice() throws Exception {
		MainActivity main = start();
		assertTrue(shown(main, MainFragment.class));
		tab(main, R.id.search_layout);
		assertTrue(shown(main, CategoryFragment.class));
		assertFalse(shown(main, MainFragment.class));
		tab(main, R.id.status_layout);
		assertTrue(shown(main, StatusFragment.class));
		tab(main, R.id.yy_layout);
		assertTrue(shown(main, ShakeFragment.class));
		assertFalse(shown(main, StatusFragment.class));
		tab(main, R.id.main_layout);
		assertTrue(shown(main, MainFragment.class));

		// The home fragment's view holds both the title-bar button and the feed list used below.
		View home = fragment(main, MainFragment.class).getView();
		assertTrue(home.findViewById(R.id.titlebar_btn).performClick());
		final DrawerLayout drawer = view(main, R.id.drawer_layout);
		// No frames are drawn here, so each wait step lets the drawer settle as a frame would.
		await("the drawer", () -> {
			drawer.computeScroll();
			return drawer.isDrawerOpen(Gravity.LEFT);
		});
		click(main, R.id.setting_layout);
		assertEquals(NewSettingActivity.class.getName(), nextScreen(main).getComponent().getClassName());

		final ListView feed = (ListView) home.findViewById(R.id.list);
		await("the home feed",
				() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
		// Scrolling by twice the list's height moves the first visible row past 0, so the later
		// return to 0 can only come from the taps.
		feed.scrollListBy(2 * feed.getHeight());
		assertTrue(feed.getFirstVisiblePosition() > 0);
		// Two raw taps on the home tab in quick succession make the double tap.
		tap(main, R.id.main_layout);
		tap(main, R.id.main_layout);
		await("the feed back at its top", () -> feed.getFirstVisiblePosition() == 0);

		// The first press only shows a toast and leaves the activity running.
		main.onBackPressed();
		assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// System.exit would end the test JVM, so a temporary security manager allows every other
		// check but turns exit into a SecurityException carrying the status. The previous manager
		// is restored in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("the second back press did not exit");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// After the exit attempt the activity is finishing and has stopped CheckService.
		assertTrue(main.isFinishing());
		assertEquals(CheckService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aLoggedOutUserIsSentToLoginWithTheRowAsTarget() throws Exception {
		MainActivity main = start();
		// rows and targets are paired by index: each drawer row tapped while logged out must start
		// LoginActivity with the matching target name.
		int[] rows = { R.id.slid_info, R.id.my_task, R.id.registration_layout, R.id.lp_layout,
				R.id.invite_layout, R.id.promotions_layout };
		String[] targets = { "InfoActivity", "MyTask", "CheckActivity", "GiftExchangeActivity",
				"InviteFriendsActivity", "ReceivePreferentialActivity" };
		for (int k = 0; k < rows.length; k++) {
			click(main, rows[k]);
			Intent next = nextScreen(main);
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(targets[k], next.getStringExtra("target"));
		}
		click(main, R.id.login_btn);
		assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
		click(main, R.id.register_btn);
		assertEquals(Register.class.getName(), nextScreen(main).getComponent().getClassName());
		// Unlike the rows, the person tab sends a logged-out user to LoginActivity with no extras
		// and leaves PersonFragment hidden.
		tab(main, R.id.person_layout);
		Intent next = nextScreen(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getExtras());
		assertFalse(shown(main, PersonFragment.class));
	}

	@Test
	public void aLoggedInUserSeesHisHeaderAndReachesEachRow() throws Exception {
		login(ACCOUNT, PASSWORD);
		MainActivity main = start();
		assertEquals("糖糖", ((TextView) view(main, R.id.userName)).getText().toString());
		assertEquals("糖豆：500", ((TextView) view(main, R.id.userJF)).getText().toString());
		// Logged in, the same rows plus sign_in, paired by index with screens, open their screens
		// directly.
		int[] rows = { R.id.slid_info, R.id.my_task, R.id.registration_layout, R.id.lp_layout,
				R.id.invite_layout, R.id.promotions_layout, R.id.sign_in };
		Class<?>[] screens = { InfoActivity.class, MyTask.class, CheckActivity.class,
				GiftExchangeActivity.class, InviteFriendsActivity.class, ReceivePreferentialActivity.class,
				SettingActivity.class };
		for (int k = 0; k < rows.length; k++) {
			click(main, rows[k]);
			assertEquals(screens[k].getName(), nextScreen(main).getComponent().getClassName());
		}
		tab(main, R.id.person_layout);
		assertTrue(shown(main, PersonFragment.class));
		assertFalse(shown(main, MainFragment.class));
	}

	@Test
	public void afterSwitchingAccountsTheDrawerShowsTheNewUser() throws Exception {
		login(ACCOUNT, PASSWORD);
		Robolectric.buildService(CheckService.class).create();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		tab(main.get(), R.id.person_layout);
		final View person = fragment(main.get(), PersonFragment.class).getView();
		await("the profile", () -> "糖糖".equals(((TextView) person.findViewById(R.id.person_top_name)).getText().toString()));
		// Main is paused before the account switch, so that newIntent and resume below deliver the
		// login result to this same activity.
		main.pause();
		AccountManager manager = open(AccountManager.class, null);
		// Signing out asks for confirmation in a dialog, and confirming it leads to LoginActivity.
		manager.exitLogin(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		LoginActivity login = follow(LoginActivity.class);
		signIn(login, FRIEND, FRIEND_PASSWORD);
		// Clears the recorded toasts, so the await at the end matches only toasts from the profile
		// reload.
		ShadowToast.reset();
		// The intent LoginActivity started after sign-in is handed to the existing main activity
		// as a new intent before it resumes.
		main.newIntent(nextScreen(login)).resume();
		assertEquals("小鱼", ((TextView) view(main.get(), R.id.userName)).getText().toString());
		// The profile reloads for the new user. Both of its replies (the status, and the empty
		// collection with its toast) are awaited, so that neither lands in the next test's setup.
		await("the new user's profile", () -> ShadowToast.showedToast("没有更多内容")
				&& DiscoverTestCase.withText(person, "今天穿了剧里的同款风衣") != null);
	}

	/** Opens MainActivity with CheckService running, as AppInit leaves it (AppTestCase stores the screen size). */
	private MainActivity start() {
		Robolectric.buildService(CheckService.class).create();
		return open(MainActivity.class, null);
	}

	/**
	 * True only when a fragment of that type is attached and visible; a type never added counts as
	 * not shown.
	 */
	private static boolean shown(Activity main, Class<? extends Fragment> type) {
		Fragment f = fragment(main, type);
		return f != null && f.isVisible();
	}

	/**
	 * Returns the first fragment in the manager that is an instance of the type, or null if there
	 * is none.
	 */
	private static Fragment fragment(Activity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private static void tab(Activity main, int id) {
		click(main, id);
		// Tab clicks may post their fragment changes, so the main looper is idled before any
		// visibility check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pops the next intent this activity started; each call consumes one.
	 */
	private static Intent nextScreen(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/**
	 * Sends an ACTION_DOWN, then an ACTION_UP 50 ms later, at point (1, 1) through
	 * dispatchTouchEvent, so the tab receives raw touch events instead of a performClick call.
	 */
	private static void tap(Activity screen, int id) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
		view(screen, id).dispatchTouchEvent(down);
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		view(screen, id).dispatchTouchEvent(up);
	}
}
