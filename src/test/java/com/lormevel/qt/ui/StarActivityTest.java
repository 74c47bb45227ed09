/*
 * From the category tab of MainActivity, opens each "more" list (stars, product categories,
 * brands) through all, which checks the title and waits until a known row has loaded. shown reads
 * the list's row texts minus the pull header and the load-more footer. opened taps the picture in
 * the same slot as a given name and reads the type, id and tag extras of the
 * CategoryDetailActivity it starts. The second test clicks the footer past the last page and
 * checks that the rows stay unchanged.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** "more" on the category tab lists all stars, product categories or brands. */
public class StarActivityTest extends DiscoverTestCase {

	@Test
	public void moreListsAllStarsCategoriesAndBrands() throws Exception {
		MainActivity main = categoryTab();
		StarActivity stars = all(main, "热门明星", "明星", "全部明星");
		assertEquals(Arrays.asList("热门明星", "林小雨", "陈一鸣", "王可", "全部明星", "林小雨", "陈一鸣", "王可"), shown(stars));
		StarActivity categories = all(main, "热门品类", "品类", "包");
		assertEquals(Arrays.asList("热门品类", "外套", "衬衫", "单肩包", "项链", "运动鞋", "女装", "外套", "男装", "衬衫",
				"鞋子", "运动鞋", "配饰", "项链", "包", "单肩包"), shown(categories));
		StarActivity brands = all(main, "热门品牌", "品牌", "全部品牌");
		assertEquals(Arrays.asList("热门品牌", "云裳", "步履", "全部品牌", "云裳", "步履"), shown(brands));

		// opened answers "type id tag", so 0 2 0 means type 0, id 2 and tag 0 for that star.
		assertEquals("0 2 0", opened(stars, "陈一鸣"));
		assertEquals("3 5 男", opened(categories, "运动鞋"));
		assertEquals("4 2 0", opened(brands, "步履"));
	}

	@Test
	public void loadingPastTheLastPageKeepsTheStars() throws Exception {
		StarActivity stars = all(categoryTab(), "热门明星", "明星", "全部明星");
		XListView list = view(stars, R.id.star_list);
		assertTrue(list.getFootView().performClick());
		// The notice toast is awaited before the rows are compared, so the load attempt has
		// finished before the list is checked.
		await("the last-page notice", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("热门明星", "林小雨", "陈一鸣", "王可", "全部明星", "林小雨", "陈一鸣", "王可"), shown(stars));
	}

	/** Taps the picture over a name; answers the type, id and tag of the page it opens. */
	private String opened(StarActivity screen, String name) throws Exception {
		TextView label = withText(screen.findViewById(R.id.star_list), name);
		// A row holds three item slots. The index of the label's id in labels picks the picture
		// with the same index in pictures.
		int[] labels = { R.id.star_content_item_content_txt1, R.id.star_content_item_content_txt2, R.id.star_content_item_content_txt3 };
		int[] pictures = { R.id.star_content_item_content_img1, R.id.star_content_item_content_img2, R.id.star_content_item_content_img3 };
		View row = rowOf(label, screen.findViewById(R.id.star_list));
		for (int i = 0; i < labels.length; i++) {
			if (label.getId() == labels[i]) {
				assertTrue(row.findViewById(pictures[i]).performClick());
			}
		}
		Intent page = follow(CategoryDetailActivity.class).getIntent();
		assertEquals(name, page.getStringExtra("title"));
		// A missing type extra reads as -1 and a missing string extra as null, so a wrong page
		// shows up in the answer rather than throwing.
		return page.getIntExtra("type", -1) + " " + page.getStringExtra("id") + " " + page.getStringExtra("tag");
	}

	/** The rows between the list's pull header and its load-more footer. */
	private static List<String> shown(StarActivity screen) {
		List<String> texts = rowTexts((AdapterView<?>) screen.findViewById(R.id.star_list));
		// subList(1, size-1) drops the first and last rows, the header and the footer. It needs at
		// least two rows.
		return texts.subList(1, texts.size() - 1);
	}


	/**
	 * Taps "more" beside the named row, follows to the StarActivity it starts and checks its
	 * title. It then waits for loaded to appear among the rows, because the list fills
	 * asynchronously.
	 */
	private StarActivity all(MainActivity main, String row, String title, final String loaded) throws Exception {
		more(main, row);
		final StarActivity screen = follow(StarActivity.class);
		assertEquals(title, ((TextView) view(screen, R.id.star_title)).getText().toString());
		await(title, () -> rowTexts((AdapterView<?>) screen.findViewById(R.id.star_list)).contains(loaded));
		return screen;
	}
}
