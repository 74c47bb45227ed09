package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.web.WebBrowse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search results filtered, dramas by country and year, goods by price and source, and hits opened. */
public class SearchActivityTest extends DiscoverTestCase {

	@Test
	public void filterDramasByCountryAndYearAndOpenThem() throws Exception {
		SearchActivity search = search("剧", "夏日之约");
		assertEquals(Arrays.asList("都市剧场", "剧集", "商品", "晴空恋人", "夏日之约", "加载更多"), results(search));

		filter(search, R.id.tv_kr);
		assertEquals(Arrays.asList("都市剧场", "剧集", "商品", "加载更多"), results(search));
		filter(search, R.id.tv_zh, R.id.tv_2014);
		assertEquals(Arrays.asList("都市剧场", "剧集", "商品", "加载更多"), results(search));
		filter(search, R.id.tv_2015);
		assertEquals(Arrays.asList("都市剧场", "剧集", "商品", "晴空恋人", "夏日之约", "加载更多"), results(search));

		open(search, "晴空恋人", R.id.hot_img);
		assertEquals("晴空恋人,1", follow(SceneActivity.class).getIntent().getStringExtra("title_and_id"));
		open(search, "都市剧场", R.id.search_headItem);
		Intent page = follow(CategoryDetailActivity.class).getIntent();
		assertEquals(1, page.getIntExtra("type", -1));
		assertEquals("1", page.getStringExtra("id"));
	}

	@Test
	public void filterGoodsByPriceAndSourceAndOpenThem() throws Exception {
		SearchActivity search = search("云裳", "云裳");
		click(search, R.id.search_pro);
		await("the goods", () -> results(search).contains("268"));
		assertEquals(Arrays.asList("云裳", "剧集", "商品", "399", "0", "429.5", "0", "159", "0", "268", "0", "加载更多"),
				results(search));

		filter(search, R.id.pro_taobao);
		goods(search, "399", "268");
		filter(search, R.id.pro_100);
		goods(search);
		assertEquals("没有找到合适的剧集和商品", ((TextView) view(search, R.id.tv_goodsname)).getText().toString());
		Dialog prices = filter(search);
		((EditText) prices.findViewById(R.id.start_prise)).setText("300");
		submit(search, prices);
		goods(search, "399");

		open(search, "399", R.id.hot_img);
		await("the Taobao item page", () -> "交易取消".equals(ShadowToast.getTextOfLatestToast()));
		filter(search, R.id.source_all);
		goods(search, "399", "429.5");
		open(search, "429.5", R.id.hot_img);
		assertEquals("http://shop.example/item/40002", follow(WebBrowse.class).getIntent().getStringExtra("URL"));
	}

	/** A category hit opens the category's page, a brand hit the brand's. */
	@Test
	public void categoryAndBrandHitsOpenTheirPages() throws Exception {
		open(search("包", "单肩包"), "单肩包", R.id.search_headItem);
		Intent category = follow(CategoryDetailActivity.class).getIntent();
		assertEquals(3, category.getIntExtra("type", -1));
		assertEquals("女", category.getStringExtra("tag"));
		open(search("云裳", "云裳"), "云裳", R.id.search_headItem);
		assertEquals(4, follow(CategoryDetailActivity.class).getIntent().getIntExtra("type", -1));
	}

	/** Opened without a keyword, as the older category screen opens it, search offers the hot keyword. */
	@Test
	public void hotKeywordFillsAnOpenSearch() throws Exception {
		final SearchActivity search = open(SearchActivity.class, null);
		final TextView box = view(search, R.id.title_search_edit);
		await("the hot keyword", () -> "风衣".equals(box.getText().toString()));
		assertEquals("风衣,", cookie().getVal("history"));
	}

	/** Opens search as the search entry does, and waits for its first results. */
	private SearchActivity search(String key, final String shown) throws Exception {
		Bundle extras = new Bundle();
		extras.putString("key", key);
		final SearchActivity search = open(SearchActivity.class, extras);
		await(key, () -> results(search).contains(shown));
		return search;
	}

	private static List<String> results(SearchActivity search) {
		return rowTexts((AdapterView<?>) search.findViewById(R.id.search_result));
	}

	/** Waits until the goods tab shows goods of these prices, in this order. */
	private static void goods(final SearchActivity search, String... prices) throws Exception {
		final List<String> shown = new ArrayList<String>();
		for (String price : prices) {
			shown.addAll(Arrays.asList(price, "0"));
		}
		await("goods " + shown, () -> results(search).subList(3, results(search).size() - 1).equals(shown));
	}

	/** Opens the filter of the shown tab. */
	private static Dialog filter(SearchActivity search) {
		click(search, R.id.titlebar_btn_search);
		return ShadowDialog.getLatestDialog();
	}

	/** Chooses these options in the filter of the shown tab and applies them. */
	private static void filter(SearchActivity search, int... options) throws Exception {
		Dialog dialog = filter(search);
		for (int option : options) {
			assertTrue(dialog.findViewById(option).performClick());
		}
		submit(search, dialog);
	}

	/** Applies the filter and waits for its results. */
	private static void submit(final SearchActivity search, Dialog filter) throws Exception {
		assertTrue(filter.findViewById(R.id.submit).performClick());
		await("the filtered results", () -> view(search, R.id.loadding).getVisibility() != View.VISIBLE);
	}

	/** Taps the view with this id in the result or header hit that shows this text. */
	private static void open(SearchActivity search, String text, int id) {
		View hit = withText(search.findViewById(R.id.search_result), text);
		while (hit.findViewById(id) == null) {
			hit = (View) hit.getParent();
		}
		assertTrue(hit.findViewById(id).performClick());
	}
}
