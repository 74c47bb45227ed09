/*
 * Registers ten extra accounts and signs in. The likable-people list must show ten rows, one row's
 * follow button must toggle its text with the matching toast, and the footer must load an eleventh
 * row.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;
import com.lormevel.qt.pulldownlistview.XListView;

import org.junit.Test;

/** The "people you may like" list, ten a page, with follow toggles. */
public class IntrestPersonListTest extends StatusTestCase {

	@Test
	public void followUnfollowAndLoadTheNextPage() throws Exception {
		// Accounts fan3 through fan12 make ten, and the list ends up with eleven entries: ten on
		// the first page, which includes fan11, and one more, fan12, after the footer loads the
		// next page.
		for (int i = 3; i <= 12; i++) {
			call("yh/addQtyh?zh=fan" + i + "&mm=pw" + i + "&nc=fan" + i);
		}
		login(ACCOUNT, PASSWORD);
		IntrestPersonList screen = open(IntrestPersonList.class, null);
		XListView list = view(screen, R.id.person_list);
		awaitShown(list, "fan11");
		// Rows are counted without the list's header and footer views, so only real entries count.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		TextView care = (TextView) row(list, "小鱼").findViewById(R.id.care_btn);
		assertTrue(tapFollow(care, "关注成功"));
		assertEquals("已关注", care.getText().toString());
		assertFalse(tapFollow(care, "取消关注成功"));
		assertEquals("关注", care.getText().toString());

		assertTrue(list.getFooter().performClick());
		awaitShown(list, "fan12");
		assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
