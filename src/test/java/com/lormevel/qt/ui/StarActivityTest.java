package com.lormevel.qt.ui;

import static com.lormevel.qt.DiscoverViews.rowOf;
import static com.lormevel.qt.DiscoverViews.rowTexts;
import static com.lormevel.qt.DiscoverViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.DiscoverViews;
import com.lormevel.qt.R;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 23: "more" on the category tab lists all stars, product categories or brands. */
@Config(qualifiers = "h1500dp")
public class StarActivityTest extends AppTestCase {

	@Before
	public void measureScreen() {
		DiscoverViews.measureScreen();
	}

	@Test
	public void moreListsAllStarsCategoriesAndBrands() throws Exception {
		MainActivity main = categoryTab();
		StarActivity stars = more(main, "热门明星", "明星", "全部明星");
		assertEquals(Arrays.asList("热门明星", "林小雨", "陈一鸣", "王可", "全部明星", "林小雨", "陈一鸣", "王可"), shown(stars));
		StarActivity categories = more(main, "热门品类", "品类", "包");
		assertEquals(Arrays.asList("热门品类", "外套", "衬衫", "单肩包", "项链", "运动鞋", "女装", "外套", "男装", "衬衫",
				"鞋子", "运动鞋", "配饰", "项链", "包", "单肩包"), shown(categories));
		StarActivity brands = more(main, "热门品牌", "品牌", "全部品牌");
		assertEquals(Arrays.asList("热门品牌", "云裳", "步履", "全部品牌", "云裳", "步履"), shown(brands));
	}

	@Test
	public void loadingPastTheLastPageKeepsTheStars() throws Exception {
		StarActivity stars = more(categoryTab(), "热门明星", "明星", "全部明星");
		XListView list = view(stars, R.id.star_list);
		assertTrue(list.getFootView().performClick());
		await("the last-page notice", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("热门明星", "林小雨", "陈一鸣", "王可", "全部明星", "林小雨", "陈一鸣", "王可"), shown(stars));
	}

	/** The rows between the list's pull header and its load-more footer. */
	private static List<String> shown(StarActivity screen) {
		List<String> texts = rowTexts((AdapterView<?>) screen.findViewById(R.id.star_list));
		return texts.subList(1, texts.size() - 1);
	}

	private MainActivity categoryTab() throws Exception {
		final MainActivity main = open(MainActivity.class, null);
		click(main, R.id.search_layout);
		await("the category tab", () -> main.findViewById(R.id.category_list) != null
				&& withText(main.findViewById(R.id.category_list), "云裳") != null);
		return main;
	}

	private StarActivity more(MainActivity main, String row, String title, final String loaded) throws Exception {
		View list = main.findViewById(R.id.category_list);
		assertTrue(rowOf(withText(list, row), list).findViewById(R.id.category_item_more).performClick());
		final StarActivity screen = follow(StarActivity.class);
		assertEquals(title, ((TextView) view(screen, R.id.star_title)).getText().toString());
		await(title, () -> rowTexts((AdapterView<?>) screen.findViewById(R.id.star_list)).contains(loaded));
		return screen;
	}
}
