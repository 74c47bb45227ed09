/*
 * Measures a FlowLayout at exactly 300 px wide with 10 px of side padding, then lays it out and
 * checks where the children land. Each child takes 5 px of left margin plus its own width and
 * right margin, and a child that would pass the right padding starts a new row. A row is as tall
 * as its tallest child plus that child's bottom margin. A GONE child takes no space, and a child
 * wider than the layout sits alone in its row.
 */
package com.lormevel.qt.flowlayout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The label and photo rows of the label, status and gift screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowLayoutTest {

	/**
	 * Every child gets a 5 px left margin, so a child's left edge is 5 px past where its slot
	 * begins.
	 */
	private View child(FlowLayout parent, int width, int height, int rightMargin, int bottomMargin) {
		View view = new View(RuntimeEnvironment.getApplication());
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(width, height);
		params.leftMargin = 5;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		view.setLayoutParams(params);
		parent.addView(view);
		return view;
	}

	@Test
	public void childrenWrapToANewRowWhenTheyDoNotFitWithTheirMargins() {
		FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), null);
		flow.setPadding(10, 0, 10, 0);
		View first = child(flow, 100, 40, 30, 50);
		View second = child(flow, 100, 20, 30, 50);
		View third = child(flow, 100, 40, 30, 50);
		View gone = child(flow, 100, 40, 30, 50);
		// Hidden children are skipped: the wide child starts the third row at 180 instead of
		// following this one.
		gone.setVisibility(View.GONE);
		View wide = child(flow, 400, 40, 0, 0);
		View last = child(flow, 10, 10, 0, 0);

		// The width is fixed at 300 and the height is left open, so the measured height is the sum
		// of the row heights.
		flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());

		// 10 + (5 + 100 + 30) * 2 = 280 fits in 300 - 10; a third one does not.
		assertEquals(15, first.getLeft());
		// 10 + (5 + 100 + 30) + 5 = 150.
		assertEquals(150, second.getLeft());
		assertEquals(0, second.getTop());
		assertEquals(15, third.getLeft());
		// The first row is as tall as its tallest child with its bottom margin, 40 + 50 = 90; 20 +
		// 50 is smaller.
		assertEquals(90, third.getTop());
		// A child wider than the row gets a row of its own, and the next one starts after it.
		assertEquals(15, wide.getLeft());
		// The second row holds only the third child: 90 + 40 + 50 = 180.
		assertEquals(180, wide.getTop());
		// Even a 10 px child does not go beside the 400 px one; it starts the next row at 180 + 40
		// = 220.
		assertEquals(220, last.getTop());
		// 220 + the last child's 10 px, with no top or bottom padding.
		assertEquals(230, flow.getMeasuredHeight());
	}
}
