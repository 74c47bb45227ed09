/*
 * Opens the category tab through DiscoverTestCase and checks, in order, every text its list shows
 * after the first one. It then waits until the list's slide-show pager has a page and clicks that
 * banner. The click should open SceneActivity with the banner's title and id.
 */
package com.lormevel.qt.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.ui.SceneActivity;

import java.util.Arrays;

import org.junit.Test;

/** The category tab shows the hot stars, dramas, variety shows, categories and brands, under its own banner. */
public class CategoryFragmentTest extends DiscoverTestCase {

	@Test
	public void categoryTabShowsTheHotListsAndItsBanner() throws Exception {
		XListView list = view(categoryTab(), R.id.category_list);
		// subList(1, …) leaves out the list's first text, so only the section titles, the "more"
		// links and the entries are compared.
		assertEquals(Arrays.asList("热门明星", "更多 >", "林小雨", "陈一鸣", "王可", "热门影视", "更多 >", "都市剧场",
				"热门综艺", "更多 >", "周末综艺", "热门品类", "更多 >", "外套", "衬衫", "单肩包", "项链",
				"热门品牌", "更多 >", "云裳", "步履"), texts(list).subList(1, texts(list).size()));

		final View show = list.getSlideShowView();
		await("the category banner", () -> show.findViewById(R.id.viewPager) != null
				&& ((ViewGroup) show.findViewById(R.id.viewPager)).getChildCount() > 0);
		View banner = ((ViewGroup) show.findViewById(R.id.viewPager)).getChildAt(0);
		// The banner's tag ends with a comma and its title; the click below passes the title and
		// the id 3 joined by a comma.
		assertTrue(String.valueOf(banner.getTag()).endsWith(",奔跑吧朋友"));
		assertTrue(banner.performClick());
		assertEquals("奔跑吧朋友,3", follow(SceneActivity.class).getIntent().getStringExtra("title_and_id"));
	}
}
