package com.lormevel.qt;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the user sees in a view tree: the shown texts, and the view that shows a text. */
public final class DiscoverViews {

	private DiscoverViews() {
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
