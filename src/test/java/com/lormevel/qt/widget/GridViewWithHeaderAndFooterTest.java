package com.lormevel.qt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two-column product and drama grids with a header, a load-more footer and item taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridViewWithHeaderAndFooterTest {
	private Activity activity;
	private GridViewWithHeaderAndFooter grid;
	private final List<Object[]> clicks = new ArrayList<Object[]>();

	private View fixed(int height) {
		View view = new View(activity);
		view.setMinimumHeight(height);
		return view;
	}

	private void show(boolean header, String... items) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		grid = new GridViewWithHeaderAndFooter(activity, null);
		grid.setNumColumns(2);
		if (header) {
			grid.addHeaderView(fixed(80));
		}
		grid.addFooterView(fixed(30));
		grid.setAdapter(new ArrayAdapter<String>(activity, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = new TextView(activity);
				view.setText(getItem(position));
				view.setHeight(50);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicks.add(new Object[] { view, parent.getItemAtPosition(position) });
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(grid, new FrameLayout.LayoutParams(200, 400));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View childAt(int position) {
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private void tap(View child) {
		long now = SystemClock.uptimeMillis();
		float x = child.getLeft() + 5;
		float y = child.getTop() + 5;
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void headerAndFooterSpanTheColumnsAndTheFooterEndsAtCountPlusOne() {
		show(true, "a", "b", "c");
		View header = childAt(0);
		assertEquals(200, header.getWidth());
		assertEquals(80, header.getHeight());
		assertEquals(80, childAt(2).getTop());
		assertEquals(130, childAt(4).getTop());
		// The odd last item is padded out, so the footer starts a row of its own.
		View footer = childAt(6);
		assertEquals(180, footer.getTop());
		assertEquals(200, footer.getWidth());
		assertEquals(30, childAt(7).getHeight());

		// The film grid: no header, an even page, and the footer's row ends at count + 1.
		show(false, "a", "b", "c", "d");
		assertEquals(5, grid.getLastVisiblePosition());
	}

	@Test
	public void tapsReachTheItemUnderTheFingerAndSkipHeaderAndFooterRows() {
		show(true, "a", "b", "c");
		tap(childAt(0));
		tap(childAt(1));
		tap(childAt(5));
		tap(childAt(6));
		assertEquals(0, clicks.size());

		tap(childAt(4));
		assertEquals(1, clicks.size());
		assertSame(childAt(4), clicks.get(0)[0]);
		assertEquals("c", ((TextView) childAt(4)).getText().toString());
		assertEquals("c", clicks.get(0)[1]);
		assertNull(grid.getItemAtPosition(5));
	}
}
