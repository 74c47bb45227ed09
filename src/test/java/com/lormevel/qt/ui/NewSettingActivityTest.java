/*
 * Checks NewSettingActivity. The push switch starts on, and turning it off stores "false" under
 * openPush and stops JPush. A reopened screen shows the switch off, and turning it back on
 * restores both. The cache size of a 2048-byte file in the image disk cache is shown, then cleared
 * after confirmation.
 */
package com.lormevel.qt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lormevel.qt.AppTestCase;
import com.lormevel.qt.R;
import com.lormevel.qt.commons.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Turning push off and on, and clearing the image cache, in the settings screen. */
public class NewSettingActivityTest extends AppTestCase {

	@Test
	public void pushSwitchIsKeptAndTheCacheCleared() throws Exception {
		// ImageLoader is one per process: bind it to this test's application, as a fresh start would.
		ImageLoader.getInstance().destroy();
		((App) RuntimeEnvironment.getApplication()).onCreate();
		NewSettingActivity settings = open(NewSettingActivity.class, null);
		Switch push = view(settings, R.id.check_off_switchbtn);
		assertTrue(push.isChecked());
		push.performClick();
		assertEquals("false", cookie().getVal("openPush"));
		assertTrue(JPushInterface.isPushStopped(settings));

		// The file is written before the screen is reopened, so the reopened screen's cache size
		// includes it.
		File picture = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[2048]);
		out.close();
		settings = open(NewSettingActivity.class, null);
		push = view(settings, R.id.check_off_switchbtn);
		assertFalse(push.isChecked());
		push.performClick();
		assertEquals("true", cookie().getVal("openPush"));
		assertFalse(JPushInterface.isPushStopped(settings));

		final TextView size = view(settings, R.id.cache_size);
		// 2048 bytes, shown in kilobytes of 1024 bytes with two decimals, is 2.00KB.
		await("the cache size", () -> "2.00KB".equals(size.getText().toString()));
		click(settings, R.id.clear_layout);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(picture.exists());
		// Confirming the dialog clears at once: the toast, the deleted file and the empty size
		// label are all checked without waiting.
		assertEquals("", size.getText().toString());
	}
}
