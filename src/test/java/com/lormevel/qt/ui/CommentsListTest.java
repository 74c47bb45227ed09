/*
 * Drives the comment list of one status, FRIEND_STATUS, from start to finish. Comments are seeded
 * through the backend with comment(...), and the screen is opened with the status id in its
 * extras. Most actions are checked twice: once on the screen and once in the stored list that
 * stored() fetches from the backend. Sends wait on a toast, so send() clears the previous toast
 * first. The tests cover emoji input and deletion, replies, likes, deletion through a row's
 * dialog, the login and length checks, and paging through the footer.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;
import com.lormevel.qt.pulldownlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Commenting on a status with emoji, replying, liking and deleting comments. */
public class CommentsListTest extends StatusTestCase {

	/** The comment list as the feed's comment count opens it. */
	private CommentsList comments() {
		Bundle extras = new Bundle();
		extras.putString("htuuid", FRIEND_STATUS);
		return open(CommentsList.class, extras);
	}

	private String stored() throws Exception {
		// Returns the raw backend answer for the status's comments, read with dqyhbh=1. Tests
		// search it as text for JSON fragments rather than parsing it.
		return call("sj/queryHtplList?sjht.htuuid=" + FRIEND_STATUS + "&dqyhbh=1");
	}

	private static void send(CommentsList screen, String toast) throws Exception {
		// Without this reset, a second send that expects the same toast text would pass at once on
		// the toast left by the first. The reply after the first comment is such a case.
		ShadowToast.reset();
		click(screen, R.id.release);
		await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentWithAnEmojiAndReplyToAComment() throws Exception {
		String asked = comment(2, FRIEND_STATUS, "好看吗");
		login(ACCOUNT, PASSWORD);
		CommentsList screen = comments();
		XListView list = view(screen, R.id.comments_list);
		awaitShown(list, "好看吗");

		click(screen, R.id.emo_btn);
		final GridView emoji = view(screen, R.id.emoji_panel_grid);
		await("the emoji panel", () -> emoji.isShown() && emoji.getChildCount() > 0);
		EditText input = view(screen, R.id.release_edit);
		// Inserting the first emoji and deleting once must empty the field, so the delete key
		// removes a whole emoji token, not one character.
		assertTrue(emoji.performItemClick(emoji.getChildAt(0), 0, 0));
		click(screen, R.id.emoji_panel_delete);
		assertEquals("", input.getText().toString());
		// A lone closing bracket with no emoji before it is deleted as one character, leaving "好".
		// The next delete removes "好" too.
		input.append("好]");
		click(screen, R.id.emoji_panel_delete);
		assertEquals("好", input.getText().toString());
		click(screen, R.id.emoji_panel_delete);
		assertTrue(emoji.performItemClick(emoji.getChildAt(0), 0, 0));
		input.append("好看");
		send(screen, "评论成功");
		// The first emoji in the grid is "[微笑]", shown as an image. Its four characters, 0 to 4,
		// carry exactly one ImageSpan, while the stored text keeps the bracketed name.
		TextView posted = awaitShown(list, "[微笑]好看");
		assertEquals(1, ((Spanned) posted.getText()).getSpans(0, 4, ImageSpan.class).length);
		assertTrue(stored().contains("\"plnr\":\"[微笑]好看\""));

		// Tapping someone else's comment turns the input into a reply to its author, shown in the
		// hint.
		assertTrue(row(list, "好看吗").performClick());
		assertEquals("回复小鱼", input.getHint().toString());
		input.setText("好看");
		send(screen, "评论成功");
		assertEquals(R.id.user_name, awaitShown(list, "糖糖 回复 小鱼").getId());
		// The stored reply names the replied-to user and points at the id of the asked comment, as
		// returned by comment().
		assertTrue(stored().contains("\"bhfyhbh\":2,\"fpluuid\":\"" + asked + "\""));
	}

	@Test
	public void likeUnlikeAndDeleteComments() throws Exception {
		comment(2, FRIEND_STATUS, "好看吗");
		comment(1, FRIEND_STATUS, "我的评论");
		login(ACCOUNT, PASSWORD);
		CommentsList screen = comments();
		XListView list = view(screen, R.id.comments_list);
		// Finds the row holding the friend's comment; its like button and count are read from that
		// row.
		View asked = row(list, awaitShown(list, "好看吗").getText().toString());
		TextView count = in(asked, R.id.praise_count);
		assertTrue(in(asked, R.id.praise_btn).performClick());
		await("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", count.getText().toString());
		// The like is checked in the backend's pldzs field, held as a string; the unlike is
		// checked by that value's absence.
		assertTrue(stored().contains("\"pldzs\":\"1\""));
		assertTrue(in(asked, R.id.praise_btn).performClick());
		await("the unlike", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", count.getText().toString());
		assertFalse(stored().contains("\"pldzs\":\"1\""));

		// Tapping one's own comment opens a dialog whose del button deletes it.
		assertTrue(row(list, "我的评论").performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick());
		await("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		await("the row to go", () -> shown(list, "我的评论") == null);
		assertFalse(stored().contains("我的评论"));
		// Only the tapped comment goes; the friend's comment stays.
		assertTrue(shown(list, "好看吗") != null);
	}

	@Test
	public void commentsNeedALoginAndAtMostAHundredCharacters() throws Exception {
		// Logged out, sending leads to the login screen, which is told to come back to
		// CommentsList.
		CommentsList screen = comments();
		((EditText) view(screen, R.id.release_edit)).setText("好看");
		click(screen, R.id.release);
		assertEquals("CommentsList", follow(LoginActivity.class).getIntent().getStringExtra("target"));

		login(ACCOUNT, PASSWORD);
		screen = comments();
		EditText input = view(screen, R.id.release_edit);
		// Blank text is refused, so spaces alone count as empty.
		input.setText("   ");
		click(screen, R.id.release);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// Builds 101 copies of 'a', one over the limit.
		input.setText(new String(new char[101]).replace('\0', 'a'));
		click(screen, R.id.release);
		assertEquals("评论内容长度不能超过100个字符", ShadowToast.getTextOfLatestToast());
		// Neither refused comment reached the backend: no plnr field appears at all.
		assertFalse(stored().contains("plnr"));
	}

	@Test
	public void moreCommentsLoadFifteenAtATime() throws Exception {
		// Sixteen comments are seeded, one more than a page. No login is needed to read them.
		for (int i = 1; i <= 16; i++) {
			comment(2, FRIEND_STATUS, "评论" + i + "号");
		}
		CommentsList screen = comments();
		XListView list = view(screen, R.id.comments_list);
		awaitShown(list, "评论16号");
		// The adapter count includes XListView's header and footer views, so they are subtracted
		// to count comment rows: 15 after the first load.
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(list.getFooter().performClick());
		// The earliest comment arrives only with the second page, giving 16 rows.
		awaitShown(list, "评论1号");
		assertEquals(16, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
