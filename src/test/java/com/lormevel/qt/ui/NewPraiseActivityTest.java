/*
 * Seeds a like by user 2 on a status of user 1, signs in as user 1 and checks the new-likes row.
 * Its status image opens StatusDetailActivity and its icon opens the liker's profile. A like on a
 * deleted status gives a toast and is removed both on screen and on the server.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.pulldownlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** New likes of my content from another user, opened or cleared. */
public class NewPraiseActivityTest extends SocialTestCase {

	private NewPraiseActivity openNewLikes() throws Exception {
		login(ACCOUNT, PASSWORD);
		final NewPraiseActivity screen = open(NewPraiseActivity.class, null);
		await("the like", () -> shows(screen, "小鱼"));
		return screen;
	}

	/**
	 * Clicks the view with the given id inside the first laid-out row that shows "小鱼", and fails
	 * if no current child row shows it.
	 */
	private static void tap(NewPraiseActivity screen, int id) {
		XListView list = view(screen, R.id.praise_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (DiscoverTestCase.withText(list.getChildAt(i), "小鱼") != null) {
				assertTrue(list.getChildAt(i).findViewById(id).performClick());
				return;
			}
		}
		throw new AssertionError("no like shown");
	}

	@Test
	public void aLikeOfMyStatusOpensTheStatusAndTheLiker() throws Exception {
		String htuuid = postStatusOfUser1("我的新穿搭");
		call("sj/sjhtdz?sjhtdz.htuuid=" + htuuid + "&sjhtdz.yhbh=2");
		NewPraiseActivity screen = openNewLikes();
		tap(screen, R.id.status_img);
		StatusDetailActivity status = follow(StatusDetailActivity.class);
		assertEquals(1, status.getIntent().getIntExtra("type", 0));
		assertEquals("3", status.getIntent().getStringExtra("htid"));
		tap(screen, R.id.user_icon);
		assertEquals("2", follow(IntrestPersonActivity.class).getIntent().getStringExtra("yhbh"));
	}

	@Test
	public void aLikeOfADeletedStatusIsCleared() throws Exception {
		String htuuid = postStatusOfUser1("很快删掉");
		call("sj/sjhtdz?sjhtdz.htuuid=" + htuuid + "&sjhtdz.yhbh=2");
		call("yh/deleteHt?htuuid=" + htuuid);
		final NewPraiseActivity screen = openNewLikes();
		tap(screen, R.id.status_img);
		assertEquals("该信息已不存在", ShadowToast.getTextOfLatestToast());
		await("the like cleared", () -> !shows(screen, "小鱼"));
		// Once the like is gone, the server's new-likes list for user 1 has no dzlbbh field.
		assertFalse(call("cbl/queryXdzList?yhbh=1").contains("dzlbbh"));
	}
}
