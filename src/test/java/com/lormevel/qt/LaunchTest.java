/*
 * Runs the launcher chain through Start.launch without pictures and checks that it ends on
 * MainActivity. It then polls the home list's adapter until one item's getDes equals the seed
 * drama's name.
 */
package com.lormevel.qt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;

import com.lormevel.qt.dodola.me.maxwin.view.XListView;
import com.lormevel.qt.entity.LormeVelInfo;
import com.lormevel.qt.ui.MainActivity;

import org.junit.Test;

/** The launcher leads to MainActivity, whose home feed shows the stand-in's dramas. */
public class LaunchTest extends AppTestCase {

	@Test
	public void launchReachesTheHomeFeed() throws Exception {
		Activity last = Start.launch(false);
		assertTrue(last instanceof MainActivity);
		final XListView feed = view(last, R.id.list);
		await("the home feed", () -> dramaShown(feed.getAdapter(), "晴空恋人"));
	}

	/**
	 * The adapter is read again inside the await lambda on each poll, so a feed whose adapter is
	 * set late still passes; a null adapter reads as not shown yet.
	 */
	private static boolean dramaShown(ListAdapter adapter, String name) {
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof LormeVelInfo && name.equals(((LormeVelInfo) item).getDes())) {
				return true;
			}
		}
		return false;
	}
}
