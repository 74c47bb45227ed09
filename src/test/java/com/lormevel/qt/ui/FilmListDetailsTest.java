/*
 * Opens FilmListDetails from a row's "more" on the category tab and reads the grid of whichever
 * pager page is shown. page() waits until that page's fragment has a view and its loading view has
 * gone, then returns its titles. Tabs are picked by clicking the indicator's year text. The region
 * buttons rebuild the pages, and the test checks that the selected tab and the pager position
 * survive.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Dramas and variety shows by year tab and region, from the category tab's "more". */
public class FilmListDetailsTest extends DiscoverTestCase {

	@Test
	public void dramasByYear() throws Exception {
		final FilmListDetails films = more("热门影视");
		assertEquals(Arrays.asList("全部", "2015", "2014", "2013", "2012", "2011", "2010及以前"),
				texts(view(films, R.id.indicator)));
		// The grid's last item is the load-more entry, so an empty year shows only "加载更多".
		assertEquals(Arrays.asList("都市剧场", "加载更多"), page(films));
		tab(films, "2014");
		assertEquals(Arrays.asList("加载更多"), page(films));
		tab(films, "2015");
		assertEquals(Arrays.asList("都市剧场", "加载更多"), page(films));
		// Opening a title goes to its collection with type 1 and the title's id.
		tapItem(withText(shownGrid(films), "都市剧场"));
		Intent collection = follow(CategoryDetailActivity.class).getIntent();
		assertEquals(1, collection.getIntExtra("type", -1));
		assertEquals("1", collection.getStringExtra("id"));
	}

	/** The region filter rebuilds the pages and keeps the shown tab, which the pager records as "currentPage". */
	@Test
	public void regionFilterKeepsTheShownTab() throws Exception {
		final FilmListDetails shows = more("热门综艺");
		tab(shows, "2014");
		assertEquals(Arrays.asList("周末综艺", "加载更多"), page(shows));
		// "2014" is the third tab, so its index 2 is what the pager records.
		assertEquals(2, cookie().getInt("currentPage"));

		click(shows, R.id.tv_zh);
		// The tv_zh region has nothing for 2014, yet the 2014 tab stays selected.
		assertEquals(Arrays.asList("加载更多"), page(shows));
		assertTrue(withText(view(shows, R.id.indicator), "2014").isSelected());
		click(shows, R.id.tv_kr);
		assertEquals(Arrays.asList("周末综艺", "加载更多"), page(shows));
		// The pager is still on index 2 after the second rebuild.
		assertEquals(2, ((ViewPager) view(shows, R.id.pager)).getCurrentItem());
	}

	private FilmListDetails more(String row) throws Exception {
		more(categoryTab(), row);
		return follow(FilmListDetails.class);
	}

	private static List<String> page(final FilmListDetails films) throws Exception {
		await("the shown page", () -> shownPage(films) != null);
		return shownPage(films);
	}

	private static void tab(FilmListDetails films, String year) {
		assertTrue(withText(view(films, R.id.indicator), year).performClick());
	}

	/** The titles in the grid of the page the pager shows, once it is loaded; else null. */
	private static List<String> shownPage(FilmListDetails films) {
		View grid = shownGrid(films);
		return grid == null ? null : rowTexts((AdapterView<?>) grid);
	}

	private static View shownGrid(FilmListDetails films) {
		ViewPager pager = view(films, R.id.pager);
		// instantiateItem answers the fragment for the pager's current position, so its view is
		// the shown page. That view is null until created.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		// A page still showing its loading view counts as not ready, so page() keeps waiting.
		if (page == null || page.findViewById(R.id.loadding).getVisibility() == View.VISIBLE) {
			return null;
		}
		return page.findViewById(R.id.film_list);
	}
}
