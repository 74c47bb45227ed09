/*
 * Plays the scratch card GuaGuaLe, reached from MyTask. The first test draws once, reads the won
 * points from the card's text, and checks the backend balance and the winners ticker, whose
 * adapter and page views are read by reflection. The second test renders the card with native
 * graphics and samples its pixels. It checks that the cover comes off only after enough scratching
 * and returns for a new draw. scratch() strokes one row with touch events, and pixel() draws the
 * view into a bitmap to read one colour.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.widget.MyView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The scratch card, reached from MyTask while draws are left, and its winners ticker. */
public class GuaGuaLeTest extends PointsTestCase {

	@Test
	public void aDrawPaysItsPointsAndPutsTheUserOnTheTicker() throws Exception {
		login(ACCOUNT, PASSWORD);
		final MyTask task = open(MyTask.class, null);
		await("the draws left", () -> ((TextView) view(task, R.id.cj_count)).getText().toString().contains("还有1次"));
		click(task, R.id.cj);
		final GuaGuaLe card = follow(GuaGuaLe.class);
		final MyView scratch = view(card, R.id.lottery_myview);
		await("the prize", () -> scratch.getText().toString().contains("恭喜您获得"));
		Matcher won = Pattern.compile("获得(\\d+)糖豆").matcher(scratch.getText());
		won.find();
		// The prize amount is parsed from text such as 获得20糖豆, giving 20. The balance must rise
		// from 500 by that amount.
		int jf = Integer.parseInt(won.group(1));
		assertEquals(500 + jf, points(1));

		final ViewGroup ticker = view(card, R.id.viewpager);
		// The ticker's adapter is set only once the winners have loaded.
		await("the winners ticker", () -> ReflectionHelpers.getField(ticker, "mAdapter") != null);
		final Object first = ReflectionHelpers.getField(ticker, "mAdapter");
		// With no draws left, confirm is refused and the winners are loaded again, replacing the
		// adapter.
		click(card, R.id.btn_confirm);
		awaitToast("你已经没有抽奖次数了哦");
		await("the winners again", () -> ReflectionHelpers.getField(ticker, "mAdapter") != first);
		// The ticker keeps the page shown and its neighbours; winners alternate, the newest first.
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < ticker.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) ticker.getChildAt(i);
			// Children 1 and 2 of each page are joined into one line for matching.
			pages.add(((TextView) page.getChildAt(1)).getText() + "" + ((TextView) page.getChildAt(2)).getText());
		}
		assertTrue(pages.toString(), pages.contains(" 糖糖\t获得了" + jf + "糖豆"));
		assertEquals("each winner once after a new draw", 2, ((List<?>) ReflectionHelpers.getField(card, "datas")).size());

		final MyTask again = open(MyTask.class, null);
		// A fresh MyTask shows that the draw has been used.
		await("no draws left", () -> ((TextView) view(again, R.id.cj_count)).getText().toString().contains("还有0次"));
		click(again, R.id.cj);
		awaitToast("抽奖次数已经用完了哦");
	}

	/** A stroke of the finger across the card at this height. */
	private static void scratch(MyView card, int y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state, so the
		// stroke starts at the left edge.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
		// Moves every 10 pixels up to the right edge, so one stroke crosses the full width at a
		// single height.
		for (int x = 10; x <= card.getWidth(); x += 10) {
			card.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
	}

	private static int pixel(MyView card, int x, int y) {
		// The card is drawn into a bitmap of its own size, so pixels are sampled as they would be
		// shown.
		Bitmap shown = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
		card.draw(new Canvas(shown));
		return shown.getPixel(x, y);
	}

	/**
	 * Native graphics mode makes drawing and pixel reads real.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scratchingPastAThirdUncoversTheWholeCardAndANewDrawStartsCovered() throws Exception {
		login(ACCOUNT, PASSWORD);
		GuaGuaLe card = open(GuaGuaLe.class, null);
		final MyView scratch = view(card, R.id.lottery_myview);
		await("the prize", () -> scratch.getText().toString().contains("恭喜您获得"));
		int w = scratch.getWidth(), h = scratch.getHeight();
		// The bottom-right corner, far from both strokes, shows the cover's colour.
		final int cover = pixel(scratch, w - 5, h - 5);
		assertNotEquals(Color.WHITE, cover);

		scratch(scratch, 0);
		// The first stroke, along the top, clears the area under itself.
		assertNotEquals(cover, pixel(scratch, w / 2, 5));
		// The pause lets any delayed full reveal happen, so the unchanged corner below shows that
		// one stroke is too little.
		Thread.sleep(300);
		assertEquals("a fifth is not enough", cover, pixel(scratch, w - 5, h - 5));
		scratch(scratch, h / 2);
		// A second stroke through the middle is enough to uncover the whole card, corner included.
		await("the whole card uncovered", () -> pixel(scratch, w - 5, h - 5) != cover);

		// Taking the first draw back gives the user a draw again.
		call("cbl/gglQxcj?yhbh=1&gglbh=2");
		click(card, R.id.btn_confirm);
		// The new draw starts with the cover back, matching the first corner colour.
		await("the new card covered", () -> pixel(scratch, w - 5, h - 5) == cover);
	}
}
