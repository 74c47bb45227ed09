/*
 * Signs in and first expects the empty-history view. It then records one exchange through a server
 * call and, on a newly opened screen, expects a row for that gift in a pending state. The title
 * bar's search button opens FeedbackActivity titled for problems, where sending text ends in a
 * thank-you toast.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevel.qt.R;

import org.junit.Test;

/** My exchange history, and a problem with an exchange reported through FeedbackActivity. */
public class MyExchangeGifTest extends PointsTestCase {

	@Test
	public void theHistoryListsMyExchangesAndAProblemIsReported() throws Exception {
		login(ACCOUNT, PASSWORD);
		final MyExchangeGif none = open(MyExchangeGif.class, null);
		await("the empty history", () -> view(none, R.id.no_exchange).getVisibility() == View.VISIBLE);

		call("cbl/lpdh?yhbh=1&lpbh=1&sxjf=100&dhlx=0");
		// A new screen is opened because the first one had already loaded the empty history.
		MyExchangeGif history = open(MyExchangeGif.class, null);
		final ListView list = view(history, R.id.my_gif_list);
		await("the exchange", () -> list.getChildCount() > 1);
		assertEquals("限量马克杯", ((TextView) list.getChildAt(0).findViewById(R.id.gift_name)).getText().toString());
		assertEquals("确认中…", ((TextView) list.getChildAt(0).findViewById(R.id.hot_content)).getText().toString());

		click(history, R.id.titlebar_btn_search);
		FeedbackActivity problem = follow(FeedbackActivity.class);
		assertEquals("遇到问题", ((TextView) view(problem, R.id.title)).getText().toString());
		((EditText) view(problem, R.id.feedback_content)).setText("还没收到");
		click(problem, R.id.feedback_btn);
		awaitToast("反馈成功，非常感谢您的参与");
	}
}
