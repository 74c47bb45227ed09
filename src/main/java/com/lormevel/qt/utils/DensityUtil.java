/*
 * Converts dp to pixels, rounding to nearest, and reads screen width in pixels.
 */
package com.lormevel.qt.utils;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}
}
