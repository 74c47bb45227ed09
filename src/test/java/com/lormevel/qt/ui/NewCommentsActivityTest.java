/*
 * Seeds, through server calls, a comment by user 2 on a status of user 1, plus a scene comment by
 * user 1 with a reply from user 2. NewCommentsActivity must list both, and each row must open
 * StatusDetailActivity with the right type. A comment whose status was deleted must be removed
 * both from the screen and from the server.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.pulldownlistview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** New comments on my content from another user, opened or cleared. */
public class NewCommentsActivityTest extends SocialTestCase {

	@Test
	public void aCommentOnMyStatusAndAReplyOnAScene() throws Exception {
		String htuuid = postStatusOfUser1("我的新穿搭");
		call("sj/addSjhtpl?sjhtpl.htuuid=" + htuuid + "&sjhtpl.yhbh=2&sjhtpl.plnr=" + enc("真好看"));
		// The number returned for user 1's own scene comment is passed as fplbh, with bhfyhbh 1,
		// in user 2's next comment, and that reply is what must show up as new.
		int mine = new JSONObject(call("gy/cjpl?cjpl.cjbh=2&cjpl.yhbh=1&cjpl.plnr=" + enc("求同款") + "&cjpl.fplbh=0&cjpl.bhfyhbh=0")).getInt("cjplbh");
		call("gy/cjpl?cjpl.cjbh=2&cjpl.yhbh=2&cjpl.plnr=" + enc("链接在这") + "&cjpl.fplbh=" + mine + "&cjpl.bhfyhbh=1");
		login(ACCOUNT, PASSWORD);
		final NewCommentsActivity screen = open(NewCommentsActivity.class, null);
		final XListView list = view(screen, R.id.comments_list);
		await("both comments", () -> shows(screen, "真好看") && shows(screen, "链接在这"));
		assertTrue(shows(screen, "求同款"));
		assertTrue(shows(screen, "小鱼"));

		tapRow(list, "链接在这");
		StatusDetailActivity scene = follow(StatusDetailActivity.class);
		// A scene reply opens the detail with type 2 and sets SceneActivity.curShowScene to scene
		// 2. A status comment opens type 1 with the htid extra.
		assertEquals(2, scene.getIntent().getIntExtra("type", 0));
		assertEquals(2, SceneActivity.curShowScene.getSceneId());

		tapRow(list, "真好看");
		StatusDetailActivity status = follow(StatusDetailActivity.class);
		assertEquals(1, status.getIntent().getIntExtra("type", 0));
		assertEquals("3", status.getIntent().getStringExtra("htid"));
	}

	@Test
	public void aCommentOnADeletedStatusIsCleared() throws Exception {
		String htuuid = postStatusOfUser1("很快删掉");
		call("sj/addSjhtpl?sjhtpl.htuuid=" + htuuid + "&sjhtpl.yhbh=2&sjhtpl.plnr=" + enc("怎么删了"));
		call("yh/deleteHt?htuuid=" + htuuid);
		login(ACCOUNT, PASSWORD);
		final NewCommentsActivity screen = open(NewCommentsActivity.class, null);
		await("the comment", () -> shows(screen, "怎么删了"));
		tapRow(view(screen, R.id.comments_list), "怎么删了");
		assertEquals("该动态已不存在", ShadowToast.getTextOfLatestToast());
		await("the comment cleared", () -> !shows(screen, "怎么删了"));
		assertFalse(call("cbl/queryXplList?yhbh=1").contains("怎么删了"));
	}
}
