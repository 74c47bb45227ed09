package com.lormevel.qt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of the settings and sign-in screens: Android's Switch, a CompoundButton that
 * draws its track and thumb and toggles on a click or a drag.
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
