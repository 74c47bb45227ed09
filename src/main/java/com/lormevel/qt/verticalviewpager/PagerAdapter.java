package com.lormevel.qt.verticalviewpager;

import android.view.View;
import android.view.ViewGroup;

/** Supplies the pages of a VerticalViewPager. */
public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	/** Adds the page for a position to the container and returns its key object. */
	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
