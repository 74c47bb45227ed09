package com.lormevel.qt.ui;

import static org.junit.Assert.assertFalse;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;

import org.junit.Test;

/** Job 42: whom a user follows, friends and stars, opened from the profile header. */
public class CareActivityTest extends SocialTestCase {

	@Test
	public void myFollowsListFriendsThenStars() throws Exception {
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		call("yh/gzmx?yhbh=1&mxbh=1");
		MainActivity main = openMyProfile("2");
		click(main, R.id.person_top_care_layout);
		final CareActivity care = follow(CareActivity.class);
		await("the friend I follow", () -> shows(care, "小鱼"));
		assertFalse(shows(care, "林小雨"));
		click(care, R.id.care_mingxin);
		await("the star I follow", () -> shows(care, "林小雨"));
		assertFalse(shows(care, "小鱼"));
	}
}
