package com.lormevel.qt.verticalviewpager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scratch-card screen's endless winners ticker, moved every 3 s by setCurrentItem. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VerticalViewPagerTest {

	private final List<Integer> pages = new ArrayList<Integer>();

	private final PagerAdapter endless = new PagerAdapter() {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			page.setText("winner " + position);
			container.addView(page);
			pages.add(position);
			return page;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			pages.remove(Integer.valueOf(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	/** Like the scratch card's scroller: every scroll takes the same fixed time. */
	private static class FixedSpeedScroller extends Scroller {
		FixedSpeedScroller(android.content.Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, 1500);
		}
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void setCurrentItemSlidesWithTheSwappedScrollerAndKeepsOnlyNeighbours()
			throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VerticalViewPager pager = new VerticalViewPager(activity, null);
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(pager, new FrameLayout.LayoutParams(200, 100));
		activity.setContentView(frame);
		pager.setAdapter(endless);
		Field field = VerticalViewPager.class.getDeclaredField("mScroller");
		field.setAccessible(true);
		field.set(pager, new FixedSpeedScroller(activity));
		idle(0);
		assertEquals("[0, 1]", pages.toString());
		assertEquals(100, pager.getChildAt(1).getTop());
		assertEquals(100, pager.getChildAt(1).getHeight());

		pager.setCurrentItem(1);
		idle(700);
		pager.computeScroll();
		assertEquals("still sliding at the swapped scroller's pace", true, pager.getScrollY() < 100);
		idle(900);
		pager.computeScroll();
		assertEquals(100, pager.getScrollY());
		assertEquals("[0, 1, 2]", pages.toString());

		pager.setCurrentItem(2);
		pager.setCurrentItem(3);
		idle(1600);
		pager.computeScroll();
		assertEquals(300, pager.getScrollY());
		assertEquals("[2, 3, 4]", pages.toString());
	}
}
