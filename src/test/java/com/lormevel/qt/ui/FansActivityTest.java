/*
 * Opens the signed-in user's fans from the profile header, either with one follower made through
 * the backend or with none. It checks the listed name or the empty tip.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertTrue;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;

import org.junit.Test;

/** A user's fans, opened from the profile header. */
public class FansActivityTest extends SocialTestCase {

	private FansActivity openMyFans() throws Exception {
		MainActivity main = openMyProfile("糖糖");
		click(main, R.id.person_top_fans_layout);
		return follow(FansActivity.class);
	}

	@Test
	public void myFansAreListed() throws Exception {
		// User 2 follows user 1, so 小鱼 appears among 糖糖's fans.
		call("sj/sjgzyh?sjgzyh.yhbh=2&sjgzyh.bgzyhbh=1");
		final FansActivity fans = openMyFans();
		await("my fan", () -> shows(fans, "小鱼"));
	}

	@Test
	public void noFansShowsTheEmptyTip() throws Exception {
		final FansActivity fans = openMyFans();
		await("the empty tip", () -> view(fans, R.id.ll_nofocus).isShown());
		assertTrue(shows(fans, "还没有粉丝"));
	}
}
