/*
 * Drives StatusDetailActivity for the first scene of drama 1, opened as a user would from
 * SceneActivity, and checks the screen against what the backend answers through call. Likes and
 * comments are set up by direct backend calls before the screen opens. A ListView has child views
 * only for the rows on screen, so row scrolls to each position with setSelection and runs the main
 * looper before reading it; shown, find and rowWith build on row to reach every row. comment and
 * link parse the backend's JSON with Jackson to check what the app stored.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.utils.VolleyUtils;
import com.lormevel.qt.web.WebBrowse;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A scene's detail, its likes and comments, and its goods. */
public class SceneDetailTest extends AppTestCase {

	@Test
	public void aSceneShowsItsLikersGoodsCommentsAndRelatedDramas() throws Exception {
		// The friend's like and comment supply the single like count and the comment that the
		// expected texts include.
		friendLikesAndComments();
		StatusDetailActivity detail = sceneDetail();
		ListView list = view(detail, R.id.status_detail_list);
		List<String> shown = shown(list);
		for (String text : new String[] { "咖啡馆初遇", "林小雨", "陈一鸣", "1人点赞", "399.0", "429.5", "最新评论(共1条)", "小鱼",
				"风衣好看", "相关剧集", "夏日之约", "奔跑吧朋友" }) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		assertEquals("the liker's picture", 1,
				((AdapterView<?>) find(list, R.id.status_detail_item1_hlistview, null)).getAdapter().getCount());
		assertEquals("the scene's two goods", 2,
				((AdapterView<?>) find(list, R.id.status_detail_item1_hlistview1, null)).getAdapter().getCount());

		find(list, R.id.category_detail_item_img1, "夏日之约").performClick();
		assertEquals("夏日之约", ((TextView) view(follow(SceneActivity.class), R.id.title)).getText().toString());
	}

	@Test
	public void aUserLikesTheSceneCommentsOnItAndRepliesToAComment() throws Exception {
		friendLikesAndComments();
		login(ACCOUNT, PASSWORD);
		StatusDetailActivity detail = sceneDetail();
		ListView list = view(detail, R.id.status_detail_list);

		View like = find(list, R.id.status_detail_item1_likebtn, null);
		like.performClick();
		await("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count goes from 1 to 2 with this user's like, and the backend's total confirms that
		// it was stored.
		assertTrue(shown(list).contains("2人点赞"));
		assertTrue(call("gy/queryCjdz?cjbh=1").contains("\"total\":2"));
		find(list, R.id.status_detail_item1_likebtn, null).performClick();
		await("the unlike", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(list).contains("1人点赞"));
		assertTrue(call("gy/queryCjdz?cjbh=1").contains("\"total\":1"));

		// A dispatched touch, not performClick, on the comment row's input is what opens the input
		// panel that send expects to be visible.
		tap(find(list, R.id.status_detail_item2_editText, null));
		send(detail, "同款在哪买");
		assertTrue(shown(list).contains("同款在哪买"));

		// Tapping another user's comment starts a reply, and the input hint names that comment's
		// author.
		rowWith(list, "风衣好看").performClick();
		assertEquals("回复小鱼", input(detail).getHint().toString());
		send(detail, "我也想要");
		assertTrue(shown(list).contains("糖糖 回复 小鱼"));
		// Three comments after the friend's: the friend's own, the new comment and the reply.
		assertTrue(shown(list).contains("最新评论(共3条)"));
		JsonNode reply = comment("我也想要");
		// On the backend, the reply's fplbh is the parent's cjplbh and its bhfyhbh is the friend's
		// yhbh 2, while a plain comment has fplbh 0.
		assertEquals(comment("风衣好看").get("cjplbh").asInt(), reply.get("fplbh").asInt());
		assertEquals(2, reply.get("bhfyhbh").asInt());
		assertEquals(0, comment("同款在哪买").get("fplbh").asInt());
	}

	@Test
	public void aUserLikesAndUnlikesACommentAndDeletesOwnComment() throws Exception {
		friendLikesAndComments();
		// Posted as user 1, the account that logs in next, so this comment is the user's own and
		// can be deleted.
		call("gy/cjpl?cjpl.cjbh=1&cjpl.yhbh=1&cjpl.fplbh=N&cjpl.bhfyhbh=0&cjpl.plnr=" + URLEncoder.encode("我的评论", "UTF-8"));
		login(ACCOUNT, PASSWORD);
		ListView list = view(sceneDetail(), R.id.status_detail_list);

		rowWith(list, "风衣好看").findViewById(R.id.status_detail_comment_likebtn).performClick();
		await("the comment's like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Each check looks the row up again by its text and reads the count both on screen and as
		// dzs from the backend.
		assertEquals("1", ((TextView) rowWith(list, "风衣好看").findViewById(R.id.praise_count)).getText().toString());
		assertEquals(1, comment("风衣好看").get("dzs").asInt());
		rowWith(list, "风衣好看").findViewById(R.id.status_detail_comment_likebtn).performClick();
		await("the comment's unlike", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((TextView) rowWith(list, "风衣好看").findViewById(R.id.praise_count)).getText().toString());
		assertEquals(0, comment("风衣好看").get("dzs").asInt());

		rowWith(list, "我的评论").performClick();
		// Tapping one's own comment is expected to show a dialog with a del button.
		ShadowDialog.getLatestDialog().findViewById(R.id.del).performClick();
		await("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shown(list).contains("我的评论"));
		assertNull(comment("我的评论"));
	}

	@Test
	public void aUserPicksAProductOfTheSceneAndCollectsIt() throws Exception {
		login(ACCOUNT, PASSWORD);
		ListView list = view(sceneDetail(), R.id.status_detail_list);
		assertTrue(shown(list).containsAll(Arrays.asList("399.0", "429.5")));
		((AdapterView<?>) find(list, R.id.status_detail_item1_hlistview1, null)).getChildAt(1).findViewById(R.id.head).performClick();
		List<String> shown = shown(list);
		assertTrue(shown + "", shown.contains("159.0") && !shown.contains("399.0"));

		TextView collect = (TextView) find(list, R.id.main_detail_item_content_likecount1, "159.0");
		collect.performClick();
		// The count is checked right after the tap, before the backend has answered, while the
		// await checks link 3's dqyhdzbz and spdzs as seen by user 1.
		assertEquals("1", collect.getText().toString());
		await("the collection", () -> link(3).get("dqyhdzbz").asText().equals("Y") && link(3).get("spdzs").asInt() == 1);
		collect.performClick();
		assertEquals("0", collect.getText().toString());
		await("the removal", () -> link(3).get("dqyhdzbz").asText().equals("N") && link(3).get("spdzs").asInt() == 0);

		// Points Volley at a port where nothing listens, so the next collect fails and the count
		// must stay at 0.
		VolleyUtils.setServer("http://127.0.0.1:1");
		collect.performClick();
		await("the failure", () -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", collect.getText().toString());
	}

	@Test
	public void buyingOpensTheShopPageOrTheTaobaoItemWhoseTradeIsNotPaid() throws Exception {
		ListView list = view(sceneDetail(), R.id.status_detail_list);
		// This link goes through the Taobao trade, whose preset answer here is a user cancel.
		find(list, R.id.main_detail_item_content_img1, "399.0").performClick();
		await("the trade's answer", () -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));

		find(list, R.id.main_detail_item_content_img2, "429.5").performClick();
		WebBrowse shop = follow(WebBrowse.class);
		assertEquals("http://shop.example/item/40002", shop.getIntent().getStringExtra("URL"));
		assertEquals("商品详情", ((TextView) view(shop, R.id.title)).getText().toString());

		// The trade answer is a static preset that other tests also see, so the finally block
		// restores USER_CANCEL even when the await fails.
		AlibabaSDK.setTradeAnswer(ResultCode.QUERY_ORDER_RESULT_EXCEPTION);
		try {
			find(list, R.id.main_detail_item_content_img1, "399.0").performClick();
			await("the order check's failure", () -> "确认交易订单失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AlibabaSDK.setTradeAnswer(ResultCode.USER_CANCEL);
		}
	}

	@Test
	public void aLoggedOutUserIsSentToLoginAndComesBackLoggedIn() throws Exception {
		StatusDetailActivity detail = sceneDetail();
		ListView list = view(detail, R.id.status_detail_list);
		find(list, R.id.main_detail_item_content_likecount1, "399.0").performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Both the collect and the like send a logged-out user to LoginActivity with target
		// StatusFragment.
		assertEquals("StatusFragment", follow(LoginActivity.class).getIntent().getStringExtra("target"));

		find(list, R.id.status_detail_item1_likebtn, null).performClick();
		LoginActivity login = follow(LoginActivity.class);
		assertEquals("StatusFragment", login.getIntent().getStringExtra("target"));
		// Pause and resume are called by hand around the sign-in, so the detail is resumed after
		// login; a new adapter marks that it reloaded as the signed-in user.
		Instrumentation android = new Instrumentation();
		android.callActivityOnPause(detail);
		((EditText) view(login, R.id.register_account)).setText(ACCOUNT);
		((EditText) view(login, R.id.register_pwd)).setText(PASSWORD);
		click(login, R.id.login_btn);
		// LoginActivity finishing marks the sign-in as done.
		await("sign-in", () -> login.isFinishing());
		Object before = list.getAdapter();
		android.callActivityOnResume(detail);
		await("the detail again", () -> list.getAdapter() != before);

		find(list, R.id.status_detail_item1_likebtn, null).performClick();
		await("the like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The like is stored under yhbh 1, the account that just signed in.
		assertTrue(call("gy/queryCjdz?cjbh=1").contains("\"yhbh\":1"));
	}

	@Test
	public void aLoggedOutUserLoadsMoreCommentsOfTheScene() throws Exception {
		// Five extra comments by user 2 make the see-more row appear; the page it loads has
		// nothing further, which gives the end toast and end text.
		for (int i = 1; i <= 5; i++) {
			call("gy/cjpl?cjpl.cjbh=1&cjpl.yhbh=2&cjpl.fplbh=N&cjpl.bhfyhbh=0&cjpl.plnr=" + URLEncoder.encode("评论" + i, "UTF-8"));
		}
		ListView list = view(sceneDetail(), R.id.status_detail_list);
		// performClick returns true only when a click listener ran, so this also checks that the
		// row handles the tap.
		assertTrue(row(list, R.id.text, "点击查看更多评论").performClick());
		await("the next page of comments", () -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(list).contains("已经没有更多的评论"));
		// Loading more comments must not send a logged-out user to any other screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The friend (user 2) likes the first scene and comments on it. */
	private void friendLikesAndComments() throws Exception {
		call("gy/cjdz?cjdz.cjbh=1&cjdz.yhbh=2");
		call("gy/cjpl?cjpl.cjbh=1&cjpl.yhbh=2&cjpl.fplbh=N&cjpl.bhfyhbh=0&cjpl.plnr=" + URLEncoder.encode("风衣好看", "UTF-8"));
	}

	/** Types the comment into the input panel and sends it. */
	private static void send(StatusDetailActivity detail, String text) throws Exception {
		// The panel must already be open, from the entry tap or a comment tap, before text is
		// typed into it.
		assertEquals(View.VISIBLE, view(detail, R.id.input_panel).getVisibility());
		input(detail).setText(text);
		click(detail, R.id.release);
		await("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the toast so the next await cannot match the toast from this comment.
		ShadowToast.reset();
	}

	/** The input at the bottom of the screen (the comment entry row has one with the same id). */
	private static EditText input(StatusDetailActivity detail) {
		// Searching inside input_panel finds the bottom input, not the list row's view that has
		// the same id.
		return (EditText) view(detail, R.id.input_panel).findViewById(R.id.status_detail_item2_editText);
	}

	/** The first scene's comment with this text, as the backend now answers it (null if none). */
	private JsonNode comment(String text) {
		// The list is read as user 1, and the first entry whose plnr equals the text is returned.
		for (JsonNode c : json("gy/queryCjpl?cjbh=1&yhbh=1").get("cjplList")) {
			if (text.equals(c.get("plnr").asText())) {
				return c;
			}
		}
		return null;
	}

	/** Opens the first scene of 晴空恋人 as a user would, from the drama's scenes. */
	private StatusDetailActivity sceneDetail() throws Exception {
		// Turns on touch mode before the screens open, as a finger's use would leave it.
		new Instrumentation().setInTouchMode(true);
		SceneActivity scenes = open(SceneActivity.class, SceneActivityTest.fromFeed("晴空恋人,1"));
		ListView list = view(scenes, R.id.scene_list);
		await("the scenes", () -> list.getAdapter().getCount() == 3);
		list.getChildAt(0).findViewById(R.id.scene_id_new).performClick();
		StatusDetailActivity detail = follow(StatusDetailActivity.class);
		// The loading view becoming GONE marks the detail's data as shown.
		await("the scene's detail", () -> view(detail, R.id.loadding).getVisibility() == View.GONE);
		return detail;
	}

	/** Scrolls the list row by row to the first view with this id in a row that shows the text (any row if null). */
	private static View find(ListView list, int id, String text) {
		return row(list, id, text).findViewById(id);
	}

	private static View row(ListView list, int id, String text) {
		// Positions run over the adapter's whole count, headers and footers included, and each row
		// is scrolled into view before it is searched.
		for (int p = 0; p < list.getCount(); p++) {
			View row = row(list, p);
			// With a null text, the first row that holds the id is returned.
			if (row.findViewById(id) != null && (text == null || texts(row).contains(text))) {
				return row;
			}
		}
		// The message names the id's resource entry, so a failing lookup can be read without
		// resolving the number.
		throw new AssertionError("no row shows " + list.getResources().getResourceEntryName(id) + " " + text);
	}

	/** The row of the comment with this text. */
	private static View rowWith(ListView list, String text) {
		return row(list, R.id.status_detail_comment_content, text);
	}

	/** A finger's tap on the view. */
	private static void tap(View v) {
		long down = SystemClock.uptimeMillis();
		// One event at point (1, 1) serves as both down and up and is then recycled; 50 ms of
		// looper time lets any posted click handling run.
		MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0);
		v.dispatchTouchEvent(ev);
		ev.setAction(MotionEvent.ACTION_UP);
		v.dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static View row(ListView list, int position) {
		// setSelection only asks for a scroll, so 50 ms of looper time lets layout run before the
		// row is read. Children are numbered from the first visible position, so position 7 with
		// first visible 5 is child 2.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Every text the list shows, row by row as the user scrolls. */
	private static List<String> shown(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			l.addAll(texts(row(list, p)));
		}
		return l;
	}

	private static List<String> texts(View v) {
		List<String> l = new ArrayList<String>();
		// Only shown TextViews are collected, so hidden or gone text is left out; the loop then
		// recurses into every child of a ViewGroup.
		if (v instanceof TextView && v.isShown()) {
			l.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			l.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return l;
	}

	/** A link of the first scene's goods, as the backend now answers it to the first user. */
	private JsonNode link(int spljbh) {
		// Searches each product's spljList for the link with this spljbh and returns null when no
		// product has it.
		for (JsonNode product : json("gy/querySpList?cjbh=1&yhbh=1").get("spList")) {
			for (JsonNode link : product.get("spljList")) {
				if (link.get("spljbh").asInt() == spljbh) {
					return link;
				}
			}
		}
		return null;
	}

	private JsonNode json(String path) {
		try {
			// Jackson's IOException is rethrown as an AssertionError, so link and comment can run
			// inside await's lambdas without a throws clause.
			return new ObjectMapper().readTree(call(path));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
