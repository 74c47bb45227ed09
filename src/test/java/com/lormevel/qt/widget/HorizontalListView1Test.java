package com.lormevel.qt.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sideways rows of dramas, stars and goods inside the category, hot, search and scene lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListView1Test {
	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout root = new FrameLayout(context);
	private final HorizontalListView1 list = new HorizontalListView1(context, null);
	private final List<Integer> clicked = new ArrayList<Integer>();

	/** Ten items, 100 px wide each, in a row 250 px wide. */
	public HorizontalListView1Test() {
		root.addView(list, new FrameLayout.LayoutParams(250, 60));
		list.setAdapter(new ArrayAdapter<Integer>(context, 0, new Integer[10]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : new View(context);
				view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		layout();
	}

	private void layout() {
		root.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		root.layout(0, 0, 250, 60);
	}

	private void touch(int action, float x, long at) {
		list.dispatchTouchEvent(MotionEvent.obtain(1000, at, action, x, 30, 0));
	}

	private int tapAt(float x) {
		long at = SystemClock.uptimeMillis() + 10000;
		touch(MotionEvent.ACTION_DOWN, x, at);
		touch(MotionEvent.ACTION_UP, x, at + 10);
		return clicked.get(clicked.size() - 1);
	}

	private void drag(float from, float to) {
		long at = SystemClock.uptimeMillis() + 10000;
		touch(MotionEvent.ACTION_DOWN, from, at);
		touch(MotionEvent.ACTION_MOVE, (from + to) / 2, at + 50);
		touch(MotionEvent.ACTION_MOVE, to, at + 100);
		touch(MotionEvent.ACTION_UP, to, at + 2000);
		layout();
	}

	@Test
	public void tapsGiveTheAdapterPositionOfTheItemUnderTheFingerAfterScrolling() {
		assertEquals(3, list.getChildCount());
		assertEquals(1, tapAt(150));

		drag(240, 10);
		assertEquals(-30, list.getChildAt(0).getLeft());
		assertEquals(2, tapAt(20));
		assertEquals(4, tapAt(249));
	}

	@Test
	public void scrollingStopsAtBothEnds() {
		drag(240, 10);
		drag(10, 240);
		drag(20, 240);
		assertEquals(0, list.getChildAt(0).getLeft());
		assertEquals(0, tapAt(5));

		for (int i = 0; i < 5; i++) {
			drag(240, 10);
		}
		assertEquals(250, list.getChildAt(list.getChildCount() - 1).getRight());
		assertEquals(9, tapAt(245));
		assertEquals(7, tapAt(5));
	}
}
