/*
 * Follows a logged-out user from the main screen's gift entry through the login screen, which goes
 * on to the gift list showing the signed-in balance. Tapping the second gift opens its details,
 * with the gift id and the price text passed in the intent.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lormevel.qt.R;

import org.junit.Test;

/** A logged-out user signs in from the drawer's gift entry and browses the gifts. */
public class GiftExchangeActivityTest extends PointsTestCase {

	@Test
	public void theGiftEntryAsksForASignInThenListsTheGifts() throws Exception {
		click(open(MainActivity.class, null), R.id.lp_layout);
		LoginActivity login = follow(LoginActivity.class);
		// The login screen is told where to go after signing in.
		assertEquals("GiftExchangeActivity", login.getIntent().getStringExtra("target"));
		((EditText) view(login, R.id.register_account)).setText(ACCOUNT);
		((EditText) view(login, R.id.register_pwd)).setText(PASSWORD);
		click(login, R.id.login_btn);
		GiftExchangeActivity gifts = follow(GiftExchangeActivity.class);
		assertEquals("500", ((TextView) view(gifts, R.id.user_integration)).getText().toString());

		final GridView grid = view(gifts, R.id.gif_gridview);
		// Waits for at least three gift cells, so the second one exists.
		await("the gifts", () -> grid.getChildCount() >= 3);
		View pillow = grid.getChildAt(1);
		assertEquals("定制抱枕", ((TextView) pillow.findViewById(R.id.hot_content)).getText().toString());
		grid.performItemClick(pillow, 1, 1);
		GifInfoDetailActivity detail = follow(GifInfoDetailActivity.class);
		// Gift 2 sits at position 1, and its price arrives already formatted with 糖豆.
		assertEquals("2", detail.getIntent().getStringExtra("id"));
		assertEquals("300糖豆", detail.getIntent().getStringExtra("jf"));
	}
}
