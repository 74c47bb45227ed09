/*
 * Exchanges the pillow gift through ExchangeInfoDetail. The screen first loads the user's saved
 * delivery address, and an exchange without one is refused. The address is added or edited in
 * AddressInfoActivity, whose result comes back to the exchange screen. A successful exchange takes
 * the price off the balance both in the backend and in the cookie. A balance below the price is
 * refused and left untouched.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lormevel.qt.R;

import org.junit.Test;

/** Exchange a gift for 糖豆, with the delivery address edited in AddressInfoActivity. */
public class ExchangeInfoDetailTest extends PointsTestCase {

	/** The exchange screen for the pillow (300 糖豆), as the gift's page opens it. */
	private ExchangeInfoDetail pillow() throws Exception {
		final ExchangeInfoDetail exchange = open(ExchangeInfoDetail.class, gift(2, "定制抱枕", 300));
		// The screen queries the address on open, so tests start only once its loading view is
		// gone.
		await("the address query", () -> view(exchange, R.id.loadding).getVisibility() == View.GONE);
		return exchange;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	@Test
	public void anAddressIsAddedAndThePriceSpent() throws Exception {
		login(ACCOUNT, PASSWORD);
		ExchangeInfoDetail exchange = pillow();
		// No address is saved for this account yet, so the tip is shown and exchanging is refused.
		assertEquals(View.VISIBLE, view(exchange, R.id.tip).getVisibility());
		click(exchange, R.id.exchange_btn);
		awaitToast("收货人不能为空");

		click(exchange, R.id.address_layout);
		AddressInfoActivity address = follow(AddressInfoActivity.class);
		click(address, R.id.address_save);
		// Saving an empty form is refused before the fields are filled.
		awaitToast("请填写收货人、电话和地址");
		type(address, R.id.address_name, "糖糖");
		type(address, R.id.address_phone, "13900000001");
		type(address, R.id.address_province, "浙江省");
		type(address, R.id.address_detail, "杭州市西湖路1号");
		type(address, R.id.address_post, "310000");
		click(address, R.id.address_save);
		await("the address saved", address::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
		// Robolectric does not hand a finished screen's result back by itself, so the result
		// intent is delivered to the exchange screen here.
		shadowOf(exchange).receiveResult(address.getIntent(), Activity.RESULT_OK, shadowOf(address).getResultIntent());
		// The address line joins province and detail with no separator.
		assertEquals("浙江省杭州市西湖路1号", text(exchange, R.id.addr_detail));
		assertTrue(call("cbl/queryShdz?shdz.yhbh=1").contains("\"xxdz\":\"杭州市西湖路1号\""));

		// The balance is 500 before the exchange and 500 - 300 = 200 after it, checked in both
		// places below.
		assertEquals("500糖豆", text(exchange, R.id.all_td_count));
		click(exchange, R.id.exchange_btn);
		awaitToast("兑换成功成功");
		follow(MyExchangeGif.class);
		assertEquals(200, points(1));
		assertEquals(200, cookie().getInt("jf"));
	}

	@Test
	public void theSavedAddressIsShownAndEditedAndAShortBalanceIsRefused() throws Exception {
		// Saves an address for user 2 through the backend, so the friend's screen has one to show.
		call("cbl/addShdz?shdz.yhbh=2&shdz.shrxm=%E5%B0%8F%E9%B1%BC&shdz.sjhm=13900000002&shdz.sf=%E5%8C%97%E4%BA%AC%E5%B8%82"
				+ "&shdz.xxdz=%E9%95%BF%E5%AE%89%E8%A1%971%E5%8F%B7&shdz.yzbm=100000");
		login(FRIEND, FRIEND_PASSWORD);
		ExchangeInfoDetail exchange = pillow();
		assertEquals("小鱼", text(exchange, R.id.name));
		assertEquals("北京市长安街1号", text(exchange, R.id.addr_detail));

		click(exchange, R.id.address_layout);
		AddressInfoActivity address = follow(AddressInfoActivity.class);
		// The edit form opens filled with the saved fields.
		assertEquals("北京市", text(address, R.id.address_province));
		assertEquals("长安街1号", text(address, R.id.address_detail));
		assertEquals("100000", text(address, R.id.address_post));

		// The friend holds 120, under the pillow's 300, so the exchange below is refused and the
		// balance stays 120.
		await("the balance", () -> "120糖豆".equals(text(exchange, R.id.all_td_count)));
		click(exchange, R.id.exchange_btn);
		awaitToast("糖豆不够了，你可以做任务赢取糖豆哦");
		assertEquals(120, points(2));
	}
}
