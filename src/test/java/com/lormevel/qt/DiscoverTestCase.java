package com.lormevel.qt;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lormevel.qt.ui.MainActivity;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the discovery job tests: a tall screen whose size is stored as the launcher stores it,
 * the category tab's steps, and what the user sees in a view tree.
 */
@Config(qualifiers = "h1500dp")
public abstract class DiscoverTestCase extends AppTestCase {

	/** Opens the category tab of the main screen, as the user taps it, and waits for its lists. */
	protected MainActivity categoryTab() throws Exception {
		final MainActivity main = open(MainActivity.class, null);
		click(main, R.id.search_layout);
		await("the category tab", () -> main.findViewById(R.id.category_list) != null
				&& withText(main.findViewById(R.id.category_list), "云裳") != null);
		return main;
	}

	/** Taps "more" on a row of the category tab. */
	protected static void more(MainActivity main, String row) {
		View list = main.findViewById(R.id.category_list);
		assertTrue(rowOf(withText(list, row), list).findViewById(R.id.category_item_more).performClick());
	}

	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (View v : shown(root, new ArrayList<View>())) {
			if (v instanceof TextView) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** The texts of every row the list's adapter makes, shown on screen or further down. */
	public static List<String> rowTexts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.addAll(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** The first shown TextView with this text. */
	public static TextView withText(View root, String text) {
		for (View v : shown(root, new ArrayList<View>())) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** Taps, with a finger's down and up, the item of the list, grid or row that holds v. */
	public static void tapItem(View v) {
		View item = v;
		while (!(item.getParent() instanceof AdapterView)) {
			assertNotNull("not inside a list", item.getParent());
			item = (View) item.getParent();
		}
		ViewGroup list = (ViewGroup) item.getParent();
		float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
	}

	/** The child of ancestor that holds v (a list row, for a view inside it). */
	public static View rowOf(View v, View ancestor) {
		while (v.getParent() != ancestor) {
			assertNotNull("not inside the list", v.getParent());
			v = (View) v.getParent();
		}
		return v;
	}

	private static List<View> shown(View v, List<View> out) {
		if (v != null && v.getVisibility() == View.VISIBLE) {
			out.add(v);
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					shown(((ViewGroup) v).getChildAt(i), out);
				}
			}
		}
		return out;
	}
}
