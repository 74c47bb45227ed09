/*
 * Opens category detail pages from the hot items on MainActivity's category tab. It checks the
 * texts each kind of page shows and opening an episode's scenes. It checks following and
 * unfollowing a star, signed in and signed out. It also checks loading more, first from the button
 * and then by scrolling to the end.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A star, drama collection, variety show, product category or brand page, and its episodes' scenes. */
public class CategoryDetailActivityTest extends DiscoverTestCase {

	@Test
	public void pagesFromTheCategoryTabOpenTheirEpisodes() throws Exception {
		MainActivity main = categoryTab();
		// A star page lists its name and follow-button text before its episodes, while product and
		// brand pages have an empty text in that second slot.
		assertEquals(Arrays.asList("林小雨", "关注", "晴空恋人"), shown(page(main, "林小雨")));
		assertEquals(Arrays.asList("晴空恋人", "夏日之约"), shown(page(main, "都市剧场")));
		assertEquals(Arrays.asList("奔跑吧朋友"), shown(page(main, "周末综艺")));
		assertEquals(Arrays.asList("外套", "", "晴空恋人"), shown(page(main, "外套")));
		CategoryDetailActivity brand = page(main, "云裳");
		assertEquals(Arrays.asList("云裳", "", "晴空恋人", "夏日之约"), shown(brand));
		View list = view(brand, R.id.category_detail_list1);
		// The second image of the row opens the scenes. The scene screen gets the title and id
		// joined by a comma, and a list of the scene numbers.
		assertTrue(rowOf(withText(list, "夏日之约"), list).findViewById(R.id.category_detail_item_img2).performClick());
		Intent scenes = follow(SceneActivity.class).getIntent();
		assertEquals("夏日之约,2", scenes.getStringExtra("title_and_id"));
		assertEquals(Arrays.asList("1", "2"), scenes.getStringArrayListExtra("bhLists"));
	}

	/** Follow a star and unfollow it; the star's page then answers the state the button shows. */
	@Test
	public void followAndUnfollowAStar() throws Exception {
		login(ACCOUNT, PASSWORD);
		MainActivity main = categoryTab();
		TextView care = view(page(main, "林小雨"), R.id.care_btn);
		assertEquals("关注", care.getText().toString());
		assertTrue(care.performClick());
		await("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", care.getText().toString());
		// Reopening the page reads the follow state back from the server, so it must match what
		// the button showed after the tap.
		TextView again = view(page(main, "林小雨"), R.id.care_btn);
		assertEquals("已关注", again.getText().toString());

		assertTrue(again.performClick());
		await("the unfollow", () -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", again.getText().toString());
		assertEquals("关注", ((TextView) view(page(main, "林小雨"), R.id.care_btn)).getText().toString());
	}

	@Test
	public void followingLoggedOutAsksToLogInAndTheSignedInUserFollows() throws Exception {
		MainActivity main = categoryTab();
		TextView care = view(page(main, "林小雨"), R.id.care_btn);
		assertTrue(care.performClick());
		LoginActivity login = follow(LoginActivity.class);
		// The login screen gets a target extra, and the follow button keeps its unfollowed text
		// until a later tap.
		assertEquals("StatusFragment", login.getIntent().getStringExtra("target"));
		assertEquals("关注", care.getText().toString());
		signIn(login, ACCOUNT, PASSWORD);
		// After signing in, the button of the page opened earlier is tapped again, and this time
		// the follow must go through.
		assertTrue(care.performClick());
		await("the follow", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已关注", ((TextView) view(page(main, "林小雨"), R.id.care_btn)).getText().toString());
	}

	@Test
	public void aStarPageLoadsMoreFromItsButtonAndThenByScrolling() throws Exception {
		CategoryDetailActivity star = page(categoryTab(), "林小雨");
		click(star, R.id.loadMoreButton);
		await("the second page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// The toast is reset so the second wait cannot be met by the toast from the first page
		// load.
		ShadowToast.reset();
		dragUp(view(star, R.id.category_detail_list1));
		await("the third page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a hot item on the category tab and waits for the page it opens. */
	private CategoryDetailActivity page(MainActivity main, String name) throws Exception {
		tapItem(withText(main.findViewById(R.id.category_list), name));
		final CategoryDetailActivity page = follow(CategoryDetailActivity.class);
		// The page counts as loaded once its loading view is no longer visible.
		await(name, () -> view(page, R.id.loadding).getVisibility() != View.VISIBLE);
		return page;
	}

	/** The page's texts, its header included and its load-more footer left out. */
	private static List<String> shown(CategoryDetailActivity page) {
		List<String> texts = rowTexts((AdapterView<?>) page.findViewById(R.id.category_detail_list1));
		// The last text belongs to the load-more footer, so it is dropped. A list with no footer
		// row would lose its last real row.
		return texts.subList(0, texts.size() - 1);
	}

	/** A slow drag of a finger up the list from its last row, which then comes to rest. */
	private static void dragUp(ListView list) {
		// The drag starts at the centre of the last visible row.
		View last = list.getChildAt(list.getChildCount() - 1);
		float x = list.getWidth() / 2f, y = (last.getTop() + last.getBottom()) / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 3; i++) {
			// Moves go up 100 px every 200 ms. The last move is at 600 ms and 300 px, and the
			// release at 800 ms is at the same point, so the final speed is zero and the list does
			// not fling.
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 * i, MotionEvent.ACTION_MOVE, x, y - 100 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 800, MotionEvent.ACTION_UP, x, y - 300, 0));
	}
}
