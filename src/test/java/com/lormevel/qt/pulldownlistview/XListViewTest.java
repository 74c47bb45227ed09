/*
 * Drives XListView, and a PLA_AbsListView with an XListViewFooter, inside a bare Robolectric
 * activity using touch events built by hand. show attaches a three-row adapter and the counting
 * listener. drag and send build gestures with looper pauses between events, so the finger moves
 * slowly and the spring-back animations finish before each assert. The tests cover the pull
 * distance that starts a refresh, the lock that holds until stopRefresh, the enable flags,
 * autoRefresh, footer load-more, and click positions that count the header.
 */
package com.lormevel.qt.pulldownlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AbsListView;
import com.lormevel.qt.dodola.huewu.pla.lib.internal.PLA_AdapterView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Pull to refresh, load more and item clicks, as the comment, fans and feed lists use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XListViewTest {

	private Activity activity;
	/**
	 * JUnit makes a fresh instance for each test method, so both counters start at zero in every
	 * test.
	 */
	private int refreshes;
	private int loads;
	private final XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			refreshes++;
		}

		@Override
		public void onLoadMore() {
			loads++;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The generic return type hands back the same subclass it was given, so the item-click test
	 * can keep a PLA_AbsListView.
	 */
	private <T extends XListView> T show(T list) {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setXListViewListener(listener);
		activity.setContentView(list);
		// Idling once runs the layout passes that were posted, so rows and the header exist before
		// any touch is sent.
		idle(0);
		return list;
	}

	private void idle(long millis) {
		// The main looper is paused under Robolectric; this advances its clock and runs every
		// message and animation frame that falls due within the given time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A slow drag (no fling) from y[0] through the other points, released after a pause. */
	private void drag(View v, float x, float... ys) {
		// Every event of one gesture shares this down time, which is what lets the view treat them
		// as one stream.
		long down = SystemClock.uptimeMillis();
		send(v, MotionEvent.ACTION_DOWN, down, x, ys[0]);
		for (int i = 1; i < ys.length; i++) {
			// With 200 ms between points the finger moves at only a fraction of a pixel per
			// millisecond, so the release is never taken as a fling.
			idle(200);
			send(v, MotionEvent.ACTION_MOVE, down, x, ys[i]);
		}
		idle(200);
		send(v, MotionEvent.ACTION_UP, down, x, ys[ys.length - 1]);
		// Half a second lets the header or footer spring back, or settle into the loading state,
		// before the test reads it.
		idle(500);
	}

	private void send(View v, int action, long down, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private String headerHint(XListView list) {
		return ((TextView) list.findViewById(R.id.xlistview_header_hint)).getText().toString();
	}

	@Test
	public void pullPastTheHeaderRefreshesOnceUntilStopRefresh() {
		XListView list = show(new XListView(activity, null));
		// The drag length is measured in header heights. With a 60 px header, the short drag ends
		// at 80 (60 px of travel), which the test expects to fall short. The far drag ends at 170
		// (150 px of travel), which must start a refresh.
		int threshold = activity.getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		float far = 20 + threshold * 2.5f;

		drag(list, 50, 20, 40, 20 + threshold);
		assertEquals("a short pull springs back", 0, refreshes);

		drag(list, 50, 20, 40, far);
		assertEquals(1, refreshes);
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading), headerHint(list));
		// A second long pull while the first refresh is running must leave the count at one.
		drag(list, 50, 20, 40, far);
		assertEquals("no second refresh while one runs", 1, refreshes);

		list.stopRefresh();
		// stopRefresh may post its reset, so the looper runs once before the hint text is read.
		idle(0);
		assertEquals(activity.getString(R.string.xlistview_header_hint_normal), headerHint(list));
		drag(list, 50, 20, 40, far);
		assertEquals(2, refreshes);

		// Ending the running refresh before disabling the pull makes the final count depend only
		// on the disable flag.
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		drag(list, 50, 20, 40, far);
		assertEquals(2, refreshes);
	}

	@Test
	public void autoRefreshShowsTheHeaderWithoutCallingOnRefresh() {
		XListView list = show(new XListView(activity, null));
		list.autoRefresh();
		idle(0);
		assertEquals(activity.getString(R.string.xlistview_header_hint_loading), headerHint(list));
		// While the header shows loading after autoRefresh, a pull to y 400 must not call
		// onRefresh; only after stopRefresh does the same pull count.
		drag(list, 50, 20, 40, 400);
		assertEquals(0, refreshes);
		list.stopRefresh();
		drag(list, 50, 20, 40, 400);
		assertEquals(1, refreshes);
	}

	@Test
	public void loadMoreAtTheEndOrOnTheFooterOnlyWhenEnabled() {
		XListView list = show(new XListView(activity, null));
		// The finger moves from 180 up to 60, which scrolls toward the end of the list. Load more
		// is still off here, so neither this drag nor the footer click may call onLoadMore.
		drag(list, 50, 180, 120, 60);
		list.getFooter().performClick();
		assertEquals("load more is off until enabled", 0, loads);

		list.setPullLoadEnable(true);
		// This drag moves the finger downward, toward the top of the list, so it must not load
		// even with load more enabled.
		drag(list, 50, 60, 90, 110);
		assertEquals("a drag toward the top loads nothing", 0, loads);
		drag(list, 50, 180, 120, 60);
		assertEquals(1, loads);
		list.getFooter().performClick();
		assertEquals("no second load while one runs", 1, loads);

		list.stopLoadMore();
		list.getFooter().performClick();
		assertEquals(2, loads);
	}

	@Test
	public void feedItemClicksReportTheRowAndItsListPosition() {
		final List<Object[]> clicks = new ArrayList<Object[]>();
		// The empty braces make an anonymous subclass, built with a footer view so the list
		// matches how the feed builds it.
		PLA_AbsListView list = show(new PLA_AbsListView(activity, null, new XListViewFooter(activity)) {
		});
		list.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				clicks.add(new Object[] { parent, view, position });
			}
		});
		// Child 0 is the pull header, so child 2 is the second adapter row, "b". Its reported
		// position is 2, because positions count the header as 0.
		View row = list.getChildAt(2);
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// DOWN and UP at the same point with no move and no pause in between form a tap; the 500
		// ms idle lets the posted click run.
		send(list, MotionEvent.ACTION_DOWN, down, 50, y);
		send(list, MotionEvent.ACTION_UP, down, 50, y);
		idle(500);

		assertEquals(1, clicks.size());
		assertSame(list, clicks.get(0)[0]);
		assertSame(row, clicks.get(0)[1]);
		assertEquals("the pull header counts as position 0", 2, clicks.get(0)[2]);
		assertEquals("b", ((TextView) row).getText().toString());
	}
}
