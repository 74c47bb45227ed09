/*
 * Checks MyTask against server state. After two setup calls for user 1, the balance, the first
 * check-in task, the daily task and the draw count follow the server. A share to a platform
 * without an account is refused and leaves the daily share undone at 500 points. One with a
 * stubbed WeChat account completes it.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The tasks, daily tasks and balance; sharing the app as the daily share task. */
public class MyTaskTest extends PointsTestCase {

	@Test
	public void tasksDailyTasksAndBalanceFollowTheServer() throws Exception {
		login(ACCOUNT, PASSWORD);
		call("cbl/qd?yhbh=1");
		call("cbl/lqyh?yhbh=1&yhm=QT1002");
		final MyTask task = open(MyTask.class, null);
		// The balance is read from the cookie value "jf", which must reach 800 after the screen
		// loads.
		await("the balance", () -> cookie().getInt("jf") == 800);
		await("the first check-in task done", () -> view(task, R.id.first_qiandao).getVisibility() == View.GONE);
		// Background drawables are compared by the resource they were created from, since Drawable
		// does not override equals.
		await("the daily check-in done", () -> shadowOf(view(task, R.id.daily_task1).getBackground())
				.getCreatedFromResId() == R.drawable.daily_task_finish1);
		assertEquals(View.VISIBLE, view(task, R.id.first_comments).getVisibility());
		assertEquals(R.drawable.step_1, shadowOf(((android.widget.ImageView) view(task, R.id.step2)).getDrawable())
				.getCreatedFromResId());
		assertTrue(((TextView) view(task, R.id.cj_count)).getText().toString().contains("还有1次"));
	}

	@Test
	public void aShareOnAnAuthorisedPlatformCompletesTheDailyShare() throws Exception {
		login(ACCOUNT, PASSWORD);
		MyTask task = open(MyTask.class, null);
		click(task, R.id.share);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq_layout).performClick();
		awaitToast("没有授权");
		assertTrue(call("cbl/queryYhmrrw?yhbh=1").contains("\"fx\":\"N\""));
		// points(1) reads user 1's balance. It stays at 500 after the refused share and rises by
		// 20, to 520, once the WeChat share succeeds.
		assertEquals(500, points(1));

		Bundle account = new Bundle();
		account.putString("uid", "wx-qtdemo");
		UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN, account);
		try {
			click(task, R.id.share);
			ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
			awaitToast("分享成功.");
			await("the share task", () -> call("cbl/queryYhmrrw?yhbh=1").contains("\"fx\":\"Y\""));
			assertEquals(520, points(1));
		} finally {
			UMServiceFactory.setPlatformAccount(SHARE_MEDIA.WEIXIN, null);
		}
	}
}
