/*
 * Covers the home feed and its banners, reached through the launcher path AppInit → SplashActivity
 * → MainActivity in touch mode. The first test restarts the backend with twelve extra dramas so
 * the feed spans pages. It checks 10 rows, then 15, then the no-more footer, and that a pull to
 * refresh returns to 10 and does not duplicate rows when paged again. The second test taps banners
 * with synthetic touch events and follows the activity each tap starts. settle runs 200 ms of
 * main-looper time around gestures so that posted work and page changes have finished before the
 * next check.
 */
package com.lormevel.qt.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import backend.Backend;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.LormeVelInfo;
import com.lormevel.qt.ui.AppInit;
import com.lormevel.qt.ui.CategoryDetailActivity;
import com.lormevel.qt.ui.MainActivity;
import com.lormevel.qt.ui.SceneActivity;
import com.lormevel.qt.ui.SplashActivity;
import com.lormevel.qt.utils.VolleyUtils;
import com.lormevel.qt.web.WebBrowse;

import android.support.v4.view.ViewPager;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** The home feed of dramas, and the banners above it. */
public class MainFragmentTest extends AppTestCase {

	@Test
	public void pullRefreshesTheFeedItsFooterLoadsMoreAndADramaOpensItsScenes() throws Exception {
		// Must come before home(), so the feed's very first load already comes from the restarted
		// backend.
		twelveMoreDramas();
		MainActivity home = home();
		XListView feed = view(home, R.id.list);
		await("the first page", () -> dramas(feed).size() == 10);
		assertEquals("晴空恋人", dramas(feed).get(0));

		feed.getFootView().performClick();
		await("the second page", () -> dramas(feed).size() == 15);
		feed.getFootView().performClick();
		// The third footer click finds nothing more: the footer switches to its no-more hint and
		// the count stays at 15.
		await("the end of the feed", () -> footer(feed).equals(home.getString(R.string.xlistview_footer_hint_no_more)));
		assertEquals(15, dramas(feed).size());

		pull(feed);
		await("the refreshed first page", () -> dramas(feed).size() == 10);
		feed.getFootView().performClick();
		await("the second page again", () -> dramas(feed).size() == 15);
		// Same size as a set means no name appears twice, so the refresh replaced the rows rather
		// than adding to them.
		assertEquals(15, new HashSet<String>(dramas(feed)).size());

		// Selects the first data row under the headers; after settle, child 0 is that drama's row.
		feed.setSelection(feed.getHeaderViewsCount());
		settle();
		feed.getChildAt(0).findViewById(R.id.news_pic).performClick();
		SceneActivity scenes = follow(SceneActivity.class);
		assertEquals("晴空恋人", ((TextView) view(scenes, R.id.title)).getText().toString());
	}

	@Test
	public void bannersAndTheStripOpenASceneAWebPageOrACategory() throws Exception {
		MainActivity home = home();
		ViewPager banners = pager(((XListView) view(home, R.id.list)).getSlideShowView());
		tap(banners);
		assertEquals("晴空恋人", ((TextView) view(follow(SceneActivity.class), R.id.title)).getText().toString());

		// Switches page without smooth scrolling, so the next banner is current before the tap.
		banners.setCurrentItem(banners.getCurrentItem() + 1, false);
		tap(banners);
		assertEquals("http://www.appsite.example/summer", follow(WebBrowse.class).getIntent().getStringExtra("URL"));

		LinearLayout strip = view(home, R.id.linear_pic);
		await("the picture strip", () -> strip.getChildCount() == 1);
		strip.getChildAt(0).performClick();
		CategoryDetailActivity collection = follow(CategoryDetailActivity.class);
		assertEquals(1, collection.getIntent().getIntExtra("type", -1));
		assertEquals("1", collection.getIntent().getStringExtra("id"));

		click(home, R.id.search_layout);
		await("the category page", () -> home.findViewById(R.id.category_list) != null);
		// The category page has its own slide show; tapping its pager opens that page's only
		// banner.
		tap(pager(((XListView) home.findViewById(R.id.category_list)).getSlideShowView()));
		assertEquals("the category page's only banner", "奔跑吧朋友",
				((TextView) view(follow(SceneActivity.class), R.id.title)).getText().toString());
	}

	/**
	 * Waits for the slide show to have created its ViewPager before handing it back.
	 */
	private static ViewPager pager(View slideShow) throws Exception {
		await("the banners", () -> slideShow.findViewById(R.id.viewPager) != null);
		return (ViewPager) slideShow.findViewById(R.id.viewPager);
	}

	/** A finger's tap in the middle of the view, which goes to whatever is shown there. */
	private static void tap(View v) {
		settle();
		long down = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(ev);
		ev.setAction(MotionEvent.ACTION_UP);
		v.dispatchTouchEvent(ev);
		ev.recycle();
		settle();
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/**
	 * The launcher's way to the home screen, which also starts the connectivity watch; the screens
	 * are in touch mode, as on a phone, so that no list scrolls to a selected row.
	 */
	private MainActivity home() throws Exception {
		// Touch mode is set before any screen opens, so lists keep their scroll position instead
		// of moving to a selected row.
		new Instrumentation().setInTouchMode(true);
		open(AppInit.class, null);
		click(follow(SplashActivity.class), R.id.splash_enter);
		return follow(MainActivity.class);
	}

	/** Restarts the backend on the seed and twelve older dramas, so that the feed has two pages. */
	@SuppressWarnings("unchecked")
	private void twelveMoreDramas() throws Exception {
		// Reads the seed file, appends dramas with jjbh 101 to 112 to its episodes list and writes
		// the result to a temporary file. It then stops the running backend and starts a new one
		// on that file.
		ObjectMapper json = new ObjectMapper();
		Map<String, Object> seed = json.readValue(new File("stubs/backend/data.json"), Map.class);
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> drama = new HashMap<String, Object>();
			drama.put("jjbh", 100 + i);
			drama.put("jjmc", "往期剧集" + i);
			drama.put("hjbh", 1);
			drama.put("picbh", "jj1");
			drama.put("gxsj", String.format("2015-05-%02d", i));
			drama.put("pblms", "剧照");
			((List<Object>) seed.get("episodes")).add(drama);
		}
		File data = File.createTempFile("dramas", ".json");
		data.deleteOnExit();
		json.writeValue(data, seed);
		backend.stop();
		backend = Backend.start(0, data);
		// The restarted backend has its own base URL, so Volley has to be pointed at it again.
		VolleyUtils.setServer(backend.baseUrl());
	}

	private static List<String> dramas(XListView feed) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = feed.getAdapter();
		// A null adapter yields an empty list; only LormeVelInfo items count, so header and footer
		// entries are skipped.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof LormeVelInfo) {
				names.add(((LormeVelInfo) adapter.getItem(i)).getDes());
			}
		}
		return names;
	}

	private static String footer(XListView feed) {
		return ((TextView) feed.getFootView().findViewById(R.id.xlistview_footer_hint)).getText().toString();
	}

	/** A slow pull down from the top of the list, well past the refresh header's height. */
	private static void pull(View list) {
		long down = SystemClock.uptimeMillis();
		// Six points moving down through 320 px with looper time between them, so the list sees a
		// drag and not a fling; the UP ends where the last MOVE did.
		float[] ys = { 20, 40, 80, 160, 240, 320 };
		for (int i = 0; i < ys.length; i++) {
			touch(list, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, down, ys[i]);
		}
		touch(list, MotionEvent.ACTION_UP, down, 320);
	}

	private static void touch(View v, int action, long down, float y) {
		settle();
		// The down time stays that of the first event across the gesture, and the event time is
		// the current clock, as a real drag's would be.
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
