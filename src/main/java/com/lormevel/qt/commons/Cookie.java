package com.lormevel.qt.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one SharedPreferences file per name. A missing key reads as null
 * (getVal), 0 (getInt) or false (getBool).
 */
public class Cookie {

	private SharedPreferences sp;

	public Cookie(Context ctx, String name) {
		sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getVal(String key) {
		return sp.getString(key, null);
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public boolean getBool(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBool(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	public void putVal(String key, String val) {
		sp.edit().putString(key, val).commit();
	}

	public void putVal(String key, int val) {
		sp.edit().putInt(key, val).commit();
	}

	public void putVal(String key, boolean val) {
		sp.edit().putBoolean(key, val).commit();
	}

	public void putBool(String key, boolean val) {
		sp.edit().putBoolean(key, val).commit();
	}

	public void removeVal(String key) {
		sp.edit().remove(key).commit();
	}
}
