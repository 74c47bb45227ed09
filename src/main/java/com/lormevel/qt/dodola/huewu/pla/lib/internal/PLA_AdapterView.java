package com.lormevel.qt.dodola.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.lormevel.qt.pulldownlistview.XListView;
import com.lormevel.qt.pulldownlistview.XListViewFooter;

/**
 * Stands in for the PLA library's adapter view. Its lists lay out a single column, so it is the
 * pull-to-refresh ListView that reports item clicks through the PLA listener type, with the
 * ListView's positions (headers counted).
 */
public abstract class PLA_AdapterView<T extends Adapter> extends XListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	protected PLA_AdapterView(Context context, AttributeSet attrs, XListViewFooter footer) {
		super(context, attrs, footer);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(PLA_AdapterView.this, view, position, id);
			}
		});
	}
}
