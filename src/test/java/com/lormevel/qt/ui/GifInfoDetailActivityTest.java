/*
 * Works on the mug gift's page, which opens with user 1 signed in and one comment by user 2
 * already posted through the backend. Each action on the page is awaited by its toast. It is then
 * checked against the backend's gift details (lpxq) or comment list (queryLpplList), searched as
 * text. Newest comments sit at the top of the comments layout, so the row just posted is child 0.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevel.qt.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A gift's page: like it, comment on it, like, answer and delete comments. */
public class GifInfoDetailActivityTest extends PointsTestCase {

	private GifInfoDetailActivity mugWithAFriendsComment() throws Exception {
		// User 2 comments on gift 1 with bhfyhbh=0 and fpluuid=N, that is, as a plain comment
		// rather than a reply.
		call("cbl/lppl?yhbh=2&lpbh=1&bhfyhbh=0&fpluuid=N&plnr=%E5%A5%BD%E7%9C%8B");
		login(ACCOUNT, PASSWORD);
		final GifInfoDetailActivity gift = open(GifInfoDetailActivity.class, gift(1, "限量马克杯", 100));
		// One row appears once the comment has loaded.
		await("the gift's page", () -> comments(gift).getChildCount() == 1);
		return gift;
	}

	private static LinearLayout comments(GifInfoDetailActivity gift) {
		return view(gift, R.id.comments_content);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void comment(GifInfoDetailActivity gift, String text) throws Exception {
		((EditText) view(gift, R.id.real_release_edit)).setText(text);
		click(gift, R.id.real_release);
		awaitToast("评论成功");
	}

	@Test
	public void likeTheGiftAndCommentOnIt() throws Exception {
		GifInfoDetailActivity gift = mugWithAFriendsComment();
		TextView likes = view(gift, R.id.praise_count);
		// Nobody has liked the mug yet.
		assertEquals("0人点赞", likes.getText().toString());
		assertEquals("小鱼", text(comments(gift).getChildAt(0), R.id.user_name));
		assertEquals("好看", text(comments(gift).getChildAt(0), R.id.content));

		click(gift, R.id.praise_btn);
		awaitToast("点赞成功");
		assertEquals("1人点赞", likes.getText().toString());
		// The backend marks the gift as liked by user 1.
		assertTrue(call("cbl/lpxq?yhbh=1&lpbh=1&page=1&rows=10").contains("\"dqyhdzbz\":\"Y\""));
		click(gift, R.id.praise_btn);
		awaitToast("取消点赞成功");
		assertEquals("0人点赞", likes.getText().toString());
		assertTrue(call("cbl/lpxq?yhbh=1&lpbh=1&page=1&rows=10").contains("\"dzs\":0"));

		EditText input = view(gift, R.id.real_release_edit);
		// A lone closing bracket deletes as one character, as in the status comment input.
		input.append("好]");
		click(gift, R.id.emoji_panel_delete);
		assertEquals("好", input.getText().toString());
		// setText replaces the leftover "好".
		comment(gift, "想要");
		assertEquals("想要", text(comments(gift).getChildAt(0), R.id.content));
		assertTrue(call("cbl/queryLpplList?lpbh=1&yhbh=1&page=1&rows=10").contains("想要"));
	}

	@Test
	public void commentsAreLikedAnsweredDeletedAndPaged() throws Exception {
		GifInfoDetailActivity gift = mugWithAFriendsComment();
		View friends = comments(gift).getChildAt(0);
		// This like is on the comment row, not on the gift.
		friends.findViewById(R.id.praise_btn).performClick();
		awaitToast("点赞成功");
		assertEquals("1", text(friends, R.id.praise_count));
		assertTrue(call("cbl/queryLpplList?lpbh=1&yhbh=1&page=1&rows=10").contains("\"dqyhdzbz\":\"Y\""));
		friends.findViewById(R.id.praise_btn).performClick();
		awaitToast("取消点赞成功");
		assertTrue(call("cbl/queryLpplList?lpbh=1&yhbh=1&page=1&rows=10").contains("\"dzs\":0"));

		friends.performClick();
		// Tapping another user's comment turns the send button into a reply button.
		assertEquals("回复", ((TextView) view(gift, R.id.real_release)).getText().toString());
		comment(gift, "同感");
		View answer = comments(gift).getChildAt(0);
		// The answer appears above the friend's comment.
		assertEquals("糖糖 回复 小鱼", text(answer, R.id.user_name));
		assertTrue(call("cbl/queryLpplList?lpbh=1&yhbh=1&page=1&rows=10").contains("\"bhfyhnc\":\"小鱼\""));

		// Tapping one's own answer opens the delete dialog.
		answer.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		// The list is back to the friend's single comment.
		await("the answer deleted", () -> comments(gift).getChildCount() == 1);
		assertFalse(call("cbl/queryLpplList?lpbh=1&yhbh=1&page=1&rows=10").contains("同感"));

		click(gift, R.id.more_comments);
		// With only one comment, there is nothing more to page in.
		awaitToast("没有更多评论了哦");
	}
}
