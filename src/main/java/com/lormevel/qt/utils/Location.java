/*
 * Each forward overload fills in flags 0 and null extras and ends in the four-argument form. That
 * form and forwardForResult build their Intent through intent, which adds flags and extras only
 * when given.
 */
package com.lormevel.qt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts app screens. Extras may be null; nothing here finishes the caller.
 */
public class Location {

	public static void forward(Context ctx, Class<?> target) {
		forward(ctx, target, 0, null);
	}

	public static void forward(Context ctx, Class<?> target, Bundle extras) {
		forward(ctx, target, 0, extras);
	}

	public static void forward(Context ctx, Class<?> target, int flags) {
		forward(ctx, target, flags, null);
	}

	public static void forward(Context ctx, Class<?> target, int flags, Bundle extras) {
		ctx.startActivity(intent(ctx, target, flags, extras));
	}

	public static void forwardForResult(Activity act, Class<?> target, int requestCode, Bundle extras) {
		// The started screen's result comes back to act's onActivityResult under requestCode.
		act.startActivityForResult(intent(act, target, 0, extras), requestCode);
	}

	private static Intent intent(Context ctx, Class<?> target, int flags, Bundle extras) {
		Intent intent = new Intent(ctx, target);
		if (flags != 0) {
			intent.addFlags(flags);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
