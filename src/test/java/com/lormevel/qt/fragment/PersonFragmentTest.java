/*
 * Tests the "me" tab on SocialTestCase helpers that post data to the backend, sign in and open the
 * profile. openMyProfileWith creates the status and the collected product through the backend
 * before opening the screen, so the profile's first load already includes them. Actions in the UI
 * are confirmed through the latest dialog. Server state is then checked with call, so the tests
 * prove both what is shown and what was stored.
 */
package com.lormevel.qt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile in MainActivity's "me" tab. */
public class PersonFragmentTest extends SocialTestCase {

	/** Opens my profile once I have posted this status and collected the seed's first product link (399). */
	private MainActivity openMyProfileWith(String status) throws Exception {
		postStatusOfUser1(status);
		// User 1 collects product link 1, which the profile then lists as 399.
		call("gy/addSc?yhbh=1&spljbh=1");
		return openMyProfile(status);
	}

	@Test
	public void myProfileShowsMyStatusesAndCollectedGoods() throws Exception {
		final MainActivity main = openMyProfileWith("今天的穿搭");
		click(main, R.id.person_top_myshoucang);
		await("my collected product", () -> profileShows(main, "399"));
	}

	@Test
	public void theMeTabAsksForSignInThenShowsMyProfile() throws Exception {
		// Built with a controller rather than open, so the intent that sign-in sends back can be
		// delivered to this same activity.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = controller.get();
		click(main, R.id.person_layout);
		signIn(follow(LoginActivity.class), ACCOUNT, PASSWORD);
		// Signing in starts MainActivity again; newIntent hands that intent to the existing
		// instance, whose profile then has to appear.
		Intent back = nextStarted();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		await("my profile", () -> profileShows(main, "糖糖"));
	}

	@Test
	public void deleteMyStatusAndRemoveACollectedProduct() throws Exception {
		final MainActivity main = openMyProfileWith("不想要的动态");
		click(main, R.id.person_item_dongtai_delete);
		confirm(R.id.del);
		await("the status deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Once the only status is gone, the empty page's prompt shows and the row's delete button
		// is hidden.
		await("the empty status page", () -> profileShows(main, "说出你的故事"));
		assertFalse(view(main, R.id.person_item_dongtai_delete).isShown());
		// The backend must no longer list the status, not just the screen.
		assertFalse(call("sj/queryGrzy?yhbh=1&cxbz=1").contains("不想要的动态"));

		click(main, R.id.person_top_myshoucang);
		await("my collected product", () -> profileShows(main, "399"));
		click(main, R.id.person_item_shoucang_like1);
		confirm(R.id.del);
		await("the empty collection page", () -> profileShows(main, "秀出你的品位"));
		// An empty scList from the server confirms that the product was removed from the
		// collection and not only hidden.
		assertTrue(call("sj/queryGrzy?yhbh=1&cxbz=2").contains("\"scList\":[]"));
	}

	@Test
	public void theCartAsksForTaobaoThenReportsTheUnpaidAnswer() throws Exception {
		MainActivity main = openMyProfile("糖糖");
		click(main, R.id.person_gouwuche);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("查看购物车需要淘宝授权", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		confirm(R.id.confirm);
		await("the trade answer", () -> "交易异常".equals(ShadowToast.getTextOfLatestToast()));
		// Confirming closes the authorisation dialog before the trade answer arrives as a toast.
		assertFalse(dialog.isShowing());
	}

	/**
	 * Requires the latest dialog to still be showing and the button to have a click listener;
	 * performClick returns true only when one ran.
	 */
	private static void confirm(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(button).performClick());
	}
}
