/*
 * Tests the status tab's hot and followed feeds on StatusTestCase, which provides the friend's
 * status text, login and backend calls. statusTab clicks the tab, waits for the hot list and then
 * for a given text to show, so later checks run on a loaded feed. statuses counts only status
 * rows, leaving out headers, the footer and the one row of hot drama sets. The followed feed needs
 * a signed-in user, and the follow is made through the backend before the tab opens.
 */
package com.lormevel.qt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.ui.IntrestPersonActivity;
import com.lormevel.qt.ui.LoginActivity;
import com.lormevel.qt.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** The status tab's hot and followed feeds, and following a user from the feed. */
public class StatusFragmentTest extends StatusTestCase {

	private MainActivity statusTab() throws Exception {
		// Waits for the friend's status, which the seed always provides, as the sign that the hot
		// feed has loaded.
		return statusTab(open(MainActivity.class, null), FRIEND_STATUS_TEXT);
	}

	private static MainActivity statusTab(final MainActivity main, String text) throws Exception {
		click(main, R.id.status_layout);
		await("the status tab", () -> main.findViewById(R.id.hot_list) != null);
		awaitShown(view(main, R.id.hot_list), text);
		return main;
	}

	/** The rows of the hot feed: its statuses, below the row of hot drama sets. */
	private static int statuses(MainActivity main) {
		XListView hot = view(main, R.id.hot_list);
		// The one row of hot drama sets is taken off as well. With two statuses, one header and
		// one footer, the adapter holds 5 and this returns 5 - 1 - 1 - 1 = 2.
		return hot.getAdapter().getCount() - hot.getHeaderViewsCount() - hot.getFooterViewsCount() - 1;
	}

	@Test
	public void hotFeedShowsStatusesAndHotDramaSets() throws Exception {
		ViewGroup hot = view(statusTab(), R.id.hot_list);
		assertTrue(shown(hot, "小鱼") != null);
		assertTrue(shown(hot, "《晴空恋人》更新了") != null);
		assertTrue(shown(hot, "热门剧集") != null);
		assertTrue(shown(hot, "都市剧场") != null);
	}

	@Test
	public void theHotFeedLoadsTenMoreAtItsEnd() throws Exception {
		// Ten statuses posted as user 2 give the feed more than one page.
		for (char c = 'A'; c <= 'J'; c++) {
			call("sj/addSjht?sjht.yhbh=2&sjht.picbhList=p&sjht.htnr=status" + c);
		}
		MainActivity main = statusTab(open(MainActivity.class, null), "statusJ");
		// The first page shows ten statuses; the footer's next page adds the remaining two, for
		// 12.
		assertEquals(10, statuses(main));
		assertTrue(((XListView) view(main, R.id.hot_list)).getFootView().performClick());
		await("the next page", () -> statuses(main) == 12);
	}

	@Test
	public void theHotFeedShowsEachStatusOnceAfterARotation() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		statusTab(main.get(), FRIEND_STATUS_TEXT);
		main.recreate();
		// Still 2 after recreate, so the recreated tab does not append its reload to the rows
		// already held.
		assertEquals(2, statuses(statusTab(main.get(), FRIEND_STATUS_TEXT)));
	}

	@Test
	public void followedFeedShowsStatusesOfFollowedUsersAndSuggestions() throws Exception {
		ViewGroup care = followedFeed();
		assertTrue(shown(care, "可能感兴趣的人") != null);
		assertTrue(shown(in(care, R.id.hot_juji_horizontalListView), "小鱼") != null);
		// Only the followed user's status shows here; the drama-update status belongs to the hot
		// feed alone.
		assertTrue(shown(care, "《晴空恋人》更新了") == null);
	}

	@Test
	public void tappingAFollowedUserWithACommaInTheNicknameOpensTheirPage() throws Exception {
		// The nickname is URL-encoded so that the comma reaches the backend; tapping the avatar
		// must still pass user id 2.
		call("yh/updateBdzh?bdzh.yhbh=2&bdzh.nc=" + URLEncoder.encode("小鱼,Fish", "UTF-8"));
		ViewGroup care = followedFeed();
		assertTrue(row(care, FRIEND_STATUS_TEXT).findViewById(R.id.hot_user_head).performClick());
		assertEquals("2", follow(IntrestPersonActivity.class).getIntent().getStringExtra("yhbh"));
	}

	/** The status tab's followed feed of the signed-in demo user, who follows 小鱼, once her status shows. */
	private ViewGroup followedFeed() throws Exception {
		login(ACCOUNT, PASSWORD);
		// Makes the signed-in user 1 follow user 2 on the backend before the tab loads, so her
		// status is in the followed feed.
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		MainActivity main = statusTab();
		click(main, R.id.page_switch_right_btn);
		await("the followed feed", () -> main.findViewById(R.id.care_list) != null);
		ViewGroup care = view(main, R.id.care_list);
		awaitShown(care, FRIEND_STATUS_TEXT);
		return care;
	}

	@Test
	public void followAndUnfollowAUserFromTheHotFeed() throws Exception {
		login(ACCOUNT, PASSWORD);
		ViewGroup hot = view(statusTab(), R.id.hot_list);
		TextView care = (TextView) row(hot, FRIEND_STATUS_TEXT).findViewById(R.id.care_btn);
		// tapFollow answers true after following and false after unfollowing, and the button's
		// text follows each change.
		assertTrue(tapFollow(care, "关注成功"));
		assertEquals("已关注", care.getText().toString());
		assertFalse(tapFollow(care, "取消关注成功"));
		assertEquals("关注", care.getText().toString().trim());
	}

	@Test
	public void aLoggedOutUserIsSentToLoginAndThenFollowsAndLikes() throws Exception {
		MainActivity main = statusTab();
		click(main, R.id.page_switch_right_btn);
		// Opening the followed feed while signed out starts login, with the status tab as the
		// target.
		assertEquals("StatusFragment", follow(LoginActivity.class).getIntent().getStringExtra("target"));
		ViewGroup hot = view(main, R.id.hot_list);
		TextView care = (TextView) row(hot, FRIEND_STATUS_TEXT).findViewById(R.id.care_btn);
		assertTrue(care.performClick());
		LoginActivity login = follow(LoginActivity.class);
		assertEquals("StatusFragment", login.getIntent().getStringExtra("target"));
		// No user with id 0 follows user 2, so the tap made while signed out stored nothing on the
		// server.
		assertFalse(call("yh/queryGzyhList?yhbh=0").contains("\"yhbh\":2"));

		signIn(login, ACCOUNT, PASSWORD);
		// After sign-in, the same button in the same row now follows user 2.
		assertTrue(tapFollow(care, "关注成功"));
		assertTrue(row(hot, FRIEND_STATUS_TEXT).findViewById(R.id.praise_img).performClick());
		await("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
