package com.lormevel.qt.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push, sound and reminder switches restore their state silently and report each tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchButtonTest {

	@Test
	public void restoredStateIsSilentAndEachTapTogglesAndReports() {
		SwitchButton button = new SwitchButton(RuntimeEnvironment.getApplication(), null);
		final List<Boolean> reported = new ArrayList<Boolean>();
		button.setChecked(true);
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				reported.add(isChecked);
			}
		});
		assertTrue(reported.isEmpty());

		button.performClick();
		assertFalse(button.isChecked());
		button.performClick();
		assertTrue(button.isChecked());
		assertEquals(2, reported.size());
		assertFalse(reported.get(0));
		assertTrue(reported.get(1));
	}
}
