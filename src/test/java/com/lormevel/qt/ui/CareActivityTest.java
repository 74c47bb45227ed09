/*
 * Seeds follows through backend calls, then checks the follow list screen. Friends show first and
 * stars appear after switching tabs. Loading a second page of 20 must keep the first page. Two
 * unfollow taps made one after the other must each get an answer and leave user 1 following
 * nobody.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Whom a user follows, friends and stars, opened from the profile header. */
public class CareActivityTest extends SocialTestCase {

	@Test
	public void myFollowsListFriendsThenStars() throws Exception {
		// User 1 follows user 2 and star 1; the test expects these to show as 小鱼 and 林小雨 on the
		// two tabs.
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		call("yh/gzmx?yhbh=1&mxbh=1");
		MainActivity main = openMyProfile("2");
		click(main, R.id.person_top_care_layout);
		final CareActivity care = follow(CareActivity.class);
		await("the friend I follow", () -> shows(care, "小鱼"));
		assertFalse(shows(care, "林小雨"));
		click(care, R.id.care_mingxin);
		await("the star I follow", () -> shows(care, "林小雨"));
		assertFalse(shows(care, "小鱼"));
	}

	@Test
	public void loadingMoreFollowsKeepsTheFirstPage() throws Exception {
		// Twenty newer follows fill the first page of 20, so 小鱼 comes on the second.
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		// Each new user's number is read from the addQtyh reply before user 1 follows it. The
		// twenty newer follows push 小鱼 off the first page.
		for (int i = 1; i <= 20; i++) {
			String user = call("yh/addQtyh?zh=care" + i + "&mm=pw" + i + "&nc=care" + i);
			int yhbh = new JSONObject(user).getJSONObject("yh").getInt("yhbh");
			call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=" + yhbh);
		}
		login(ACCOUNT, PASSWORD);
		final CareActivity care = open(CareActivity.class, null);
		final XListView list = view(care, R.id.care_list);
		await("the first page", () -> DiscoverTestCase.rowTexts(list).contains("care20"));
		assertFalse(DiscoverTestCase.rowTexts(list).contains("小鱼"));
		// Clicking the footer asks for the next page; the page must come in below the rows already
		// shown.
		assertTrue(list.getFootView().performClick());
		await("the next page below the first", () -> DiscoverTestCase.rowTexts(list).contains("小鱼")
				&& DiscoverTestCase.rowTexts(list).contains("care20"));
	}

	@Test
	public void twoQuickUnfollowsAreBothAnswered() throws Exception {
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		String user = call("yh/addQtyh?zh=care1&mm=pw1&nc=care1");
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=" + new JSONObject(user).getJSONObject("yh").getInt("yhbh"));
		login(ACCOUNT, PASSWORD);
		final CareActivity care = open(CareActivity.class, null);
		await("both follows", () -> shows(care, "小鱼") && shows(care, "care1"));
		XListView list = view(care, R.id.care_list);
		// Resetting the toasts makes the count below cover only the answers to these taps.
		ShadowToast.reset();
		// Both buttons are tapped without waiting, so the second request starts while the first
		// may still be running.
		for (int i = 0; i < list.getChildCount(); i++) {
			View button = list.getChildAt(i).findViewById(R.id.care_btn);
			if (button != null) {
				button.performClick();
			}
		}
		// Two toasts mean each tap got its own answer; the server list total of 0 then confirms
		// that both unfollows took effect.
		await("an answer to each tap", () -> ShadowToast.shownToastCount() == 2);
		assertTrue(call("yh/queryGzyhList?yhbh=1").contains("\"total\":0"));
	}
}
