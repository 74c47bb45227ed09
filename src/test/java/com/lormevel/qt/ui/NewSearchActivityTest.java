/*
 * Searches from the category tab's entry screen, both with the button and with the keyboard's done
 * action. It then checks the keyword history kept in the cookie: its order, its rows, a search
 * started from a row, and clearing it.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.lormevel.qt.DiscoverTestCase;
import com.lormevel.qt.R;

import java.util.Arrays;

import org.junit.Test;

/** Search by keyword from the search entry, which keeps the past keywords to search again. */
public class NewSearchActivityTest extends DiscoverTestCase {

	@Test
	public void searchKeepsAHistoryToSearchAgain() throws Exception {
		MainActivity main = categoryTab();
		NewSearchActivity entry = entry(main);
		Button go = view(entry, R.id.titlebar_btn_search);
		// The title button reads "取消" while the box is empty and turns into "搜索" once text is
		// entered.
		assertEquals("取消", go.getText().toString());
		((EditText) view(entry, R.id.search_edit)).setText("剧");
		assertEquals("搜索", go.getText().toString());
		assertTrue(go.performClick());
		final SearchActivity search = follow(SearchActivity.class);
		assertEquals("剧", search.getIntent().getStringExtra("key"));
		await("the results", () -> rowTexts((AdapterView<?>) search.findViewById(R.id.search_result)).contains("夏日之约"));

		entry = entry(main);
		EditText box = view(entry, R.id.search_edit);
		box.setText("恋人");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		final SearchActivity drama = follow(SearchActivity.class);
		assertEquals("恋人", drama.getIntent().getStringExtra("key"));
		await("the drama", () -> rowTexts((AdapterView<?>) drama.findViewById(R.id.search_result)).contains("晴空恋人"));
		entry = entry(main);
		((EditText) view(entry, R.id.search_edit)).setText("剧");
		assertTrue(view(entry, R.id.titlebar_btn_search).performClick());
		follow(SearchActivity.class);
		// New keywords go in front and a repeat is not added again. "剧" gives "剧,", then "恋人"
		// gives "恋人,剧,", and "剧" once more leaves it unchanged.
		assertEquals("恋人,剧,", cookie().getVal("history"));

		entry = entry(main);
		View history = view(entry, R.id.history_list);
		// The history list shows the stored keywords in cookie order, followed by a clear row.
		assertEquals(Arrays.asList("恋人", "剧", "清除搜索历史"), rowTexts((AdapterView<?>) history));
		tapItem(withText(history, "剧"));
		assertEquals("剧", follow(SearchActivity.class).getIntent().getStringExtra("key"));

		entry = entry(main);
		assertTrue(withText(view(entry, R.id.history_list), "清除搜索历史").performClick());
		// Clearing leaves no history value in the cookie and no rows in the list.
		assertNull(cookie().getVal("history"));
		assertEquals(Arrays.asList(), rowTexts((AdapterView<?>) view(entry, R.id.history_list)));
	}

	/** The category tab's search button. */
	private NewSearchActivity entry(MainActivity main) throws Exception {
		// Every search starts from a newly opened entry screen.
		click(main, R.id.category_search_btn);
		return follow(NewSearchActivity.class);
	}
}
