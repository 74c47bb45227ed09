/*
 * Signs in, opens the search screen with a keyword extra, runs the search and waits for a result
 * cell whose product info is showing. It then taps that cell's collect control twice. Each tap is
 * checked twice: the on-screen count must change at once, and the backend's answer to the same
 * keyword search is polled until its dqyhdzbz flag reads Y, then N.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import java.io.IOException;
import java.net.URLEncoder;

/** From the search: a product found by keyword is collected and given back. */
public class SearchGoodsCollectTest extends AppTestCase {

	@Test
	public void aUserCollectsAProductFoundBySearch() throws Exception {
		login(ACCOUNT, PASSWORD);
		Bundle extras = new Bundle();
		extras.putString("key", "衬衫");
		SearchActivity search = open(SearchActivity.class, extras);
		GridView results = view(search, R.id.search_result);
		click(search, R.id.search_pro);
		// Results arrive asynchronously, so the cell is polled for until goods stops returning
		// null.
		await("the goods", () -> goods(results) != null);
		View row = goods(results);
		TextView count = (TextView) row.findViewById(R.id.pro_collect);

		row.findViewById(R.id.collect_tip).performClick();
		// The count is asserted right after the click and before the backend wait, so the screen
		// must update it without waiting for the server.
		assertEquals("1", count.getText().toString());
		await("the collection", () -> collected().equals("Y"));
		row.findViewById(R.id.collect_tip).performClick();
		assertEquals("0", count.getText().toString());
		await("the removal", () -> collected().equals("N"));
	}

	/**
	 * Returns the first child cell whose pro_info_layout exists and is shown, or null if there is
	 * none. It returns the child itself rather than the inner layout, so collect_tip and
	 * pro_collect can be found in it.
	 */
	private static View goods(GridView results) {
		for (int i = 0; i < results.getChildCount(); i++) {
			View v = results.getChildAt(i).findViewById(R.id.pro_info_layout);
			if (v != null && v.isShown()) {
				return results.getChildAt(i);
			}
		}
		return null;
	}

	/** Whether the backend now has the shirt collected by the first user. */
	private String collected() {
		try {
			// Reads spList[0].dqyhdzbz from the JSON answer to the same keyword search with
			// yhbh=1. A parse or I/O failure becomes an AssertionError, which fails the test.
			return new ObjectMapper().readTree(call("search/searchSp?yhbh=1&keywords=" + URLEncoder.encode("衬衫", "UTF-8"))).get("spList").get(0).get("dqyhdzbz").asText();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
