/*
 * Covers the detail screen of FRIEND_STATUS: its loaded content, a deleted status, liking,
 * reporting, commenting with replies and deletion, and paging of comments. Backend state is set up
 * first through call and comment, and the screen is opened with detail. loaded then waits until
 * 猜你喜欢 shows in the detail list before anything is read. Results are checked on screen, through
 * toasts, and again in the backend's JSON.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A status's detail page, liking it and reporting it. */
public class StatusDetailActivityTest extends StatusTestCase {

	/**
	 * The 猜你喜欢 row is awaited as the sign that the list has finished loading. Reading rows before
	 * it appears would race the asynchronous loads.
	 */
	private ViewGroup loaded(StatusDetailActivity screen) throws Exception {
		ViewGroup list = view(screen, R.id.status_detail_list);
		awaitShown(list, "猜你喜欢");
		return list;
	}

	@Test
	public void readAStatusWithItsLikersCommentsAndSuggestions() throws Exception {
		// A like and a comment are stored through the backend before the screen opens. The page
		// should then show one liker (1人点赞 and one avatar) and one comment.
		call("sj/sjhtdz?sjhtdz.htuuid=" + FRIEND_STATUS + "&sjhtdz.yhbh=1&sjhtdz.bdzyhbh=2");
		comment(1, FRIEND_STATUS, "好看");
		ViewGroup list = loaded(detail(FRIEND_STATUS));
		assertNotNull(shown(list, FRIEND_STATUS_TEXT));
		assertEquals("小鱼", ((TextView) in(list, R.id.hot_user_name)).getText().toString());
		assertNotNull(shown(list, "同款"));
		assertEquals("1人点赞", ((TextView) in(list, R.id.status_detail_item1_likecount)).getText().toString());
		assertEquals(1, ((ViewGroup) in(list, R.id.status_detail_item1_hlistview)).getChildCount());
		assertNotNull(shown(list, "最新评论(共1条)"));
		assertEquals("糖糖", ((TextView) in(list, R.id.status_detail_comment_name)).getText().toString());
		assertNotNull(shown(list, "好看"));
		assertNotNull(shown(list, "晴空恋人"));
	}

	@Test
	public void aDeletedStatusReadsAsDeleted() throws Exception {
		// The status is deleted on the backend first. The screen must then toast 该动态已删除 and finish
		// itself.
		call("yh/deleteHt?htuuid=" + FRIEND_STATUS);
		StatusDetailActivity screen = detail(FRIEND_STATUS);
		await("the answer", () -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void likeAndUnlikeAStatus() throws Exception {
		login(ACCOUNT, PASSWORD);
		ViewGroup list = loaded(detail(FRIEND_STATUS));
		TextView count = in(list, R.id.status_detail_item1_likecount);
		assertTrue(in(list, R.id.status_detail_item1_likebtn).performClick());
		await("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1人点赞", count.getText().toString());
		// The backend's hot list for dqyhbh=1 must change as well: dzs 1 with dqyhdzbz Y after the
		// like, and dzs 0 with N after the unlike.
		assertTrue(call("queryRmhtList?dqyhbh=1").contains("\"dzs\":1,\"pls\":0,\"dqyhdzbz\":\"Y\""));
		assertTrue(in(list, R.id.status_detail_item1_likebtn).performClick());
		await("the unlike", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0人点赞", count.getText().toString());
		assertTrue(call("queryRmhtList?dqyhbh=1").contains("\"dzs\":0,\"pls\":0,\"dqyhdzbz\":\"N\""));
	}

	@Test
	public void reportAStatus() throws Exception {
		login(ACCOUNT, PASSWORD);
		StatusDetailActivity screen = detail(FRIEND_STATUS);
		loaded(screen);
		// The top bar's right button opens a popup. Its integration item opens a dialog, and that
		// dialog's confirm sends the report.
		click(screen, R.id.top_bar_right_btn);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.getContentView().findViewById(R.id.integration).performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick());
		await("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentReplyAndDeleteOnTheDetailPage() throws Exception {
		// comment answers the stored comment's id, which the reply must later carry as its
		// fpluuid.
		String asked = comment(2, FRIEND_STATUS, "好看吗");
		login(ACCOUNT, PASSWORD);
		StatusDetailActivity screen = detail(FRIEND_STATUS);
		ViewGroup list = loaded(screen);
		EditText input = in(view(screen, R.id.input_panel), R.id.status_detail_item2_editText);

		// Tapping another user's comment makes the input a reply, with its hint naming that user.
		assertTrue(row(list, "好看吗").performClick());
		assertEquals("回复小鱼", input.getHint().toString());
		// Appending 好] and deleting once leaves 好, so the emoji panel's delete removes a lone ] as
		// one character.
		input.append("好]");
		click(screen, R.id.emoji_panel_delete);
		assertEquals("好", input.getText().toString());
		input.setText("好看[爱心]");
		click(screen, R.id.release);
		await("the reply", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		TextView reply = in(row(list, "好看[爱心]"), R.id.status_detail_comment_name);
		assertEquals("糖糖 回复 小鱼", reply.getText().toString());
		String stored = call("sj/queryHtplList?sjht.htuuid=" + FRIEND_STATUS);
		assertTrue(stored.contains("\"bhfyhbh\":2,\"fpluuid\":\"" + asked + "\""));

		// Tapping one's own reply opens a dialog with del. After deletion the row is gone and the
		// backend's list no longer contains 爱心.
		assertTrue(row(list, "好看[爱心]").performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick());
		await("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(list, "好看[爱心]") == null);
		assertTrue(!call("sj/queryHtplList?sjht.htuuid=" + FRIEND_STATUS).contains("爱心"));
	}

	@Test
	public void moreCommentsLoadTenAtATime() throws Exception {
		// Eleven comments are stored so the first page shows ten (共10条). One more tap loads the
		// eleventh, the oldest 评论1, and a third tap reports none left.
		for (int i = 1; i <= 11; i++) {
			comment(2, FRIEND_STATUS, "评论" + i);
		}
		ViewGroup list = loaded(detail(FRIEND_STATUS));
		assertNotNull(shown(list, "最新评论(共10条)"));
		assertTrue(row(list, "点击查看更多评论").performClick());
		awaitShown(list, "最新评论(共11条)");
		assertNotNull(shown(list, "评论1"));
		assertTrue(row(list, "点击查看更多评论").performClick());
		awaitShown(list, "已经没有更多的评论");
	}
}
