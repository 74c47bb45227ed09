/*
 * Reaches a label's screen by tapping "同款" on a status detail, then checks the screen's title and
 * that the status appears. A label with no statuses, opened directly with only a title extra, is
 * expected to report that with a toast.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevel.qt.R;
import com.lormevel.qt.StatusTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The statuses of a label, reached from a status's labels. */
public class LabelActivityTest extends StatusTestCase {

	@Test
	public void browseTheStatusesOfALabelFromADetailPage() throws Exception {
		ViewGroup detail = view(detail(FRIEND_STATUS), R.id.status_detail_list);
		// awaitShown returns the label view once it appears, and that view is then clicked.
		assertTrue(awaitShown(in(detail, R.id.status_detail_item0_label), "同款").performClick());
		LabelActivity label = follow(LabelActivity.class);
		assertEquals("同款", ((TextView) view(label, R.id.top_bar_title_title)).getText().toString());
		awaitShown(view(label, R.id.label_list), FRIEND_STATUS_TEXT);
	}

	@Test
	public void aLabelWithoutStatusesSaysSo() throws Exception {
		Robolectric.buildActivity(LabelActivity.class, new Intent().putExtra("title", "街拍")).setup();
		await("the empty label", () -> "暂时还没有数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
