package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.widget.MyView;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job 53: the scratch card, reached from MyTask while draws are left, and its winners ticker. */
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
		int jf = Integer.parseInt(won.group(1));
		assertEquals(500 + jf, points(1));

		click(card, R.id.btn_confirm);
		awaitToast("你已经没有抽奖次数了哦");
		final ViewGroup ticker = view(card, R.id.viewpager);
		await("the winners ticker", () -> ticker.getChildCount() > 0);
		ViewGroup winner = (ViewGroup) ticker.getChildAt(0);
		assertEquals(" 糖糖", ((TextView) winner.getChildAt(1)).getText().toString());
		assertEquals("\t获得了" + jf + "糖豆", ((TextView) winner.getChildAt(2)).getText().toString());

		final MyTask again = open(MyTask.class, null);
		await("no draws left", () -> ((TextView) view(again, R.id.cj_count)).getText().toString().contains("还有0次"));
		click(again, R.id.cj);
		awaitToast("抽奖次数已经用完了哦");
	}
}
