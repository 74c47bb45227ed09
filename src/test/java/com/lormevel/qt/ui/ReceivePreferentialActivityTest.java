/*
 * Tests the promo-code screen: redeem types a code, taps the receive button and waits for the
 * toast it expects. The first test waits for the gift grid to load, then redeems a valid code and
 * checks jf in both the cookie and, through points, the server. The second test redeems the code
 * through the backend first, so a blank code, an unknown code and that used code are each refused
 * and jf stays unchanged.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevel.qt.R;

import org.junit.Test;

/** Redeem a friend's invite code as a promo code for 300 糖豆, beside the gift grid. */
public class ReceivePreferentialActivityTest extends PointsTestCase {

	private void redeem(ReceivePreferentialActivity screen, String code, String answer) throws Exception {
		((EditText) view(screen, R.id.yhm_edit)).setText(code);
		click(screen, R.id.recieve_yhm);
		awaitToast(answer);
	}

	@Test
	public void aFriendsCodeGivesThreeHundredPoints() throws Exception {
		login(ACCOUNT, PASSWORD);
		ReceivePreferentialActivity screen = open(ReceivePreferentialActivity.class, null);
		final GridView gifts = view(screen, R.id.recieve_gridview);
		await("the gifts", () -> gifts.getAdapter().getCount() > 3);
		View first = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("限量马克杯", ((TextView) first.findViewById(R.id.hot_content)).getText().toString());

		// The balance expected after the +300 is 800, so the account starts at 500 in this test.
		redeem(screen, "QT1002", "领取成功，糖豆+300");
		assertEquals(800, cookie().getInt("jf"));
		assertEquals(800, points(1));
	}

	@Test
	public void anEmptyUnknownOrUsedCodeIsRefused() throws Exception {
		// The code is redeemed for user 1 before login, so the app's later attempt counts as
		// already used and the login already reads the raised balance of 800.
		call("cbl/lqyh?yhbh=1&yhm=QT1002");
		login(ACCOUNT, PASSWORD);
		ReceivePreferentialActivity screen = open(ReceivePreferentialActivity.class, null);
		redeem(screen, " ", "领取失败，优惠码不能为空");
		redeem(screen, "QT9999", "领取失败，您所输入的优惠码不存在");
		redeem(screen, "QT1002", "领取失败，您已经领取过优惠了");
		assertEquals(800, cookie().getInt("jf"));
	}
}
