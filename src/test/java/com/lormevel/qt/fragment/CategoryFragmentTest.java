package com.lormevel.qt.fragment;

import static com.lormevel.qt.DiscoverViews.texts;
import static com.lormevel.qt.DiscoverViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.DiscoverViews;
import com.lormevel.qt.R;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.SceneActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 22: the category tab shows the hot stars, dramas, variety shows, categories and brands, under its own banner. */
@Config(qualifiers = "h1500dp")
public class CategoryFragmentTest extends AppTestCase {

	@Before
	public void measureScreen() {
		DiscoverViews.measureScreen();
	}

	@Test
	public void categoryTabShowsTheHotListsAndItsBanner() throws Exception {
		final MainActivity main = open(MainActivity.class, null);
		click(main, R.id.search_layout);
		await("the hot lists", () -> main.findViewById(R.id.category_list) != null
				&& withText(main.findViewById(R.id.category_list), "云裳") != null);
		XListView list = view(main, R.id.category_list);
		assertEquals(Arrays.asList("热门明星", "更多 >", "林小雨", "陈一鸣", "王可", "热门影视", "更多 >", "都市剧场",
				"热门综艺", "更多 >", "周末综艺", "热门品类", "更多 >", "外套", "衬衫", "单肩包", "项链",
				"热门品牌", "更多 >", "云裳", "步履"), texts(list).subList(1, texts(list).size()));

		final View show = list.getSlideShowView();
		await("the category banner", () -> show.findViewById(R.id.viewPager) != null
				&& ((ViewGroup) show.findViewById(R.id.viewPager)).getChildCount() > 0);
		View banner = ((ViewGroup) show.findViewById(R.id.viewPager)).getChildAt(0);
		assertTrue(String.valueOf(banner.getTag()).endsWith(",奔跑吧朋友"));
		assertTrue(banner.performClick());
		assertEquals("奔跑吧朋友,3", follow(SceneActivity.class).getIntent().getStringExtra("title_and_id"));
	}
}
