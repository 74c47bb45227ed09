/*
 * Sends the broadcasts the JPush SDK would deliver to the app, each with a JSON msgType in the
 * message extra. Received messages must show the red dot on MainActivity and mark their kinds on
 * InfoActivity. An opened notification must start the screen for the kind received just before it:
 * type 1 opens fans, 2 opens comments and 3 opens praise. The After method clears
 * App.jpush_message, a static, so the last message of one test cannot pick the screen in another.
 */
package com.lormevel.qt.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lormevel.qt.R;
import com.lormevel.qt.SocialTestCase;
import com.lormevel.qt.commons.App;
import com.lormevel.qt.ui.FansActivity;
import com.lormevel.qt.ui.InfoActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.NewCommentsActivity;
import com.lormevel.qt.ui.NewPraiseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** JPush custom messages of new fans, comments and likes, and their opened notifications. */
public class MyJPushReceiverTest extends SocialTestCase {

	@After
	public void forgetTheLastMessage() {
		App.jpush_message = null;
	}

	/** Sends the broadcast the JPush SDK sends to the app's package. */
	private static void push(String action, int msgType) {
		// The category and the package are both the app's own, so only the app's receiver gets the
		// broadcast. The message extra is a small JSON object holding only msgType.
		Intent intent = new Intent(action).addCategory("com.lormevel.qt")
				.setPackage("com.lormevel.qt").putExtra(JPushInterface.EXTRA_MESSAGE, "{\"msgType\":" + msgType + "}");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	@Test
	public void messagesShowTheRedDotAndFlagTheirKindsForTheMessageCentre() throws Exception {
		login(ACCOUNT, PASSWORD);
		final MainActivity main = open(MainActivity.class, null);
		assertFalse(view(main, R.id.info_count).isShown());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 1);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 3);
		// The dot is set while the broadcast is being handled, so the test polls for it instead of
		// asserting at once.
		await("the red dot", () -> view(main, R.id.info_count).getVisibility() == android.view.View.VISIBLE);
		click(main, R.id.slid_info);
		InfoActivity info = follow(InfoActivity.class);
		// Only types 1 and 3 were received, so the fans and likes counts show while the comments
		// count stays hidden.
		assertTrue(view(info, R.id.new_fans_counts).isShown());
		assertFalse(view(info, R.id.new_comments_counts).isShown());
		assertTrue(view(info, R.id.new_fav_counts).isShown());
		// Opening the message centre is expected to hide the red dot on the main screen.
		assertFalse(view(main, R.id.info_count).getVisibility() == android.view.View.VISIBLE);
	}

	@Test
	public void anOpenedNotificationOpensTheScreenOfItsKind() throws Exception {
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 1);
		// The opened broadcast carries type 0, so the screen it starts must come from the message
		// received just before.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0);
		FansActivity fans = follow(FansActivity.class);
		assertEquals("新的粉丝", fans.getIntent().getStringExtra("title"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 2);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0);
		follow(NewCommentsActivity.class);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, 3);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, 0);
		follow(NewPraiseActivity.class);
	}
}
