/*
 * Hosts Page, a minimal SwipeBackActivity, and drives its SwipeBackLayout with horizontal touch
 * events sent to the root view. No drawing happens, so computeScroll is called in a loop to move
 * the settle animation forward. The test expects a drag from the left edge to 60% of the width to
 * finish the page. A drag to 20%, or one that starts mid-screen, must spring back. Once swiping is
 * disabled, drags are ignored but scrollToFinishActivity still finishes the page.
 */
package com.lormevel.qt.swipebacklayout.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lormevel.qt.swipebacklayout.lib.app.SwipeBackActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Closing a page by swiping it away from the left edge, as every BaseActivity screen allows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeBackLayoutTest {

	/** Sets its content before super.onCreate and sets up the layout after, as BaseActivity does. */
	public static class Page extends SwipeBackActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Setting the content before super.onCreate follows the order the app's screens use,
			// and the layout is set up only afterwards.
			setContentView(new TextView(this));
			super.onCreate(savedInstanceState);
			// With a zero scrim colour and only the left edge tracked, a drag that starts away
			// from the left edge must not move the page.
			getSwipeBackLayout().setScrimColor(0);
			getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		}
	}

	private Page open() {
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		idle(0);
		return page;
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A horizontal drag held still before release (no fling), then the slide is left to settle. */
	private void swipe(Page page, float... xs) {
		SwipeBackLayout layout = page.getSwipeBackLayout();
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			send(layout, action, down, xs[i]);
			idle(100);
		}
		// The finger is held still for 200 ms and then sent again at its last x, so the tracked
		// speed drops to about zero. The release then settles by distance alone and not as a
		// fling.
		idle(200);
		send(layout, MotionEvent.ACTION_MOVE, down, xs[xs.length - 1]);
		send(layout, MotionEvent.ACTION_UP, down, xs[xs.length - 1]);
		settle(layout);
	}

	private void send(SwipeBackLayout layout, int action, long down, float x) {
		// Every event uses y 200, so the drag is purely horizontal.
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 200, 0);
		// Sending through the root view lets the window's own view tree route the event to the
		// layout, as a real touch would.
		layout.getRootView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void settle(SwipeBackLayout layout) {
		// Twenty rounds give two seconds of looper time. computeScroll, which drawing would
		// normally call, moves the settle one step each round until the page rests or slides off.
		for (int i = 0; i < 20; i++) {
			idle(100);
			layout.computeScroll();
		}
	}

	@Test
	public void edgeSwipePastAThirdFinishesThePage() {
		Page page = open();
		int width = page.getSwipeBackLayout().getWidth();
		// The drag starts at x 2, inside the left edge. On a 480 px wide layout it ends at 96 px,
		// which is 20%.
		swipe(page, 2, 20, 40, 60, width / 5f);
		assertFalse("a short swipe springs back", page.isFinishing());
		// This drag starts at half the width, away from the tracked edge, so it must not start a
		// swipe at all.
		swipe(page, width / 2f, width / 2f + 40, width - 10f);
		assertFalse("only the left edge starts a swipe", page.isFinishing());
		// The same edge start ending at 60% of the width, 288 px on a 480 px layout, must finish
		// the page.
		swipe(page, 2, 20, 40, 80, width * 0.6f);
		assertTrue(page.isFinishing());

		page = open();
		page.setSwipeBackEnable(false);
		swipe(page, 2, 20, 40, 80, width * 0.6f);
		assertFalse("MainActivity turns swiping off", page.isFinishing());
		page.scrollToFinishActivity();
		settle(page.getSwipeBackLayout());
		assertTrue(page.isFinishing());
	}
}
