/*
 * Checks that PraiseUserActivity, opened from the profile header, pages user 1's likers by twenty.
 * Twenty-one likes are created through backend calls, so the first footer tap adds a page of one
 * row and the second only shows the no-more toast.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.pulldownlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Who liked a user's page, 20 at a time, opened from the profile header. */
public class PraiseUserActivityTest extends SocialTestCase {

	@Test
	public void likersArePagedByTwenty() throws Exception {
		// User 2 likes user 1's page, then the loop adds users 3 to 22 and each likes it, 21
		// likers in all.
		call("sj/yhzydz?yhzydz.yhbh=2&yhzydz.bdzyhbh=1");
		for (int i = 0; i < 20; i++) {
			call("yh/addQtyh?qtyh.zh=fan" + i + "&qtyh.mm=pw" + i + "&qtyh.nc=fan" + i);
			call("sj/yhzydz?yhzydz.yhbh=" + (3 + i) + "&yhzydz.bdzyhbh=1");
		}
		MainActivity main = openMyProfile("21");
		click(main, R.id.person_top_zans_layout);
		final PraiseUserActivity praise = follow(PraiseUserActivity.class);
		final XListView list = view(praise, R.id.zan_list);
		await("the first page", () -> rows(list) == 20);
		list.getFooter().performClick();
		await("the second page", () -> rows(list) == 21);
		list.getFooter().performClick();
		await("the end", () -> "没有更多点赞用户了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(21, rows(list));
	}

	/**
	 * getCount includes the XListView's header and footer views, so these are subtracted to count
	 * only liker rows.
	 */
	private static int rows(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
