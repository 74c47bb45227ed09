/*
 * Opens another user's profile through the "yhbh" extra, after signing in as a given account, and
 * checks which layout it picks. Viewed by ACCOUNT, user 2's profile shows their status, their
 * name, a follow state set up beforehand on the server, and no delete button. Viewed by FRIEND,
 * whose own number it is, it shows the own-profile layout.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;

import org.junit.Test;

/** Another user's profile, opened with the "yhbh" extra its callers (fans, likers, comments) pass. */
public class IntrestPersonActivityTest extends SocialTestCase {

	private IntrestPersonActivity openProfileOf(String yhbh) {
		Bundle extras = new Bundle();
		extras.putString("yhbh", yhbh);
		return open(IntrestPersonActivity.class, extras);
	}

	@Test
	public void anotherUsersProfileShowsTheirStatusesAndMyFollow() throws Exception {
		login(ACCOUNT, PASSWORD);
		// Sets up on the server, before the screen opens, the follow relation that the "已关注"
		// assertion below reads.
		call("sj/sjgzyh?sjgzyh.yhbh=1&sjgzyh.bgzyhbh=2");
		final IntrestPersonActivity screen = openProfileOf("2");
		await("their status", () -> shows(screen, "今天穿了剧里的同款风衣"));
		assertTrue(shows(screen, "小鱼"));
		assertTrue(shows(screen, "TA的动态"));
		assertTrue(shows(screen, "已关注"));
		assertFalse(view(screen, R.id.person_item_dongtai_delete).isShown());
	}

	@Test
	public void myOwnNumberOpensMyOwnProfile() throws Exception {
		login(FRIEND, FRIEND_PASSWORD);
		final IntrestPersonActivity screen = openProfileOf("2");
		await("my status", () -> shows(screen, "今天穿了剧里的同款风衣"));
		assertFalse(shows(screen, "TA的动态"));
		assertTrue(view(screen, R.id.person_item_dongtai_delete).isShown());
	}
}
