package com.lormevel.qt.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.lormevel.qt.commons.Cookie;
import com.lormevel.qt.fragment.FilmDetailFragment;

/**
 * One FilmDetailFragment per tab of head. The shown tab is kept as "currentPage" so that a new
 * adapter, made when the country changes, can open on it. The pages are dropped with the adapter,
 * so a new one builds them for its own condition.
 */
public class MyPageAdapter extends FragmentStatePagerAdapter {

	private String[] head;
	private String jumpString;
	private Cookie cookie;
	private int shown = -1;

	public MyPageAdapter(FragmentManager fm, String[] head, String jumpString, Context ctx) {
		super(fm);
		this.head = head;
		this.jumpString = jumpString;
		this.cookie = new Cookie(ctx, "initUserData");
	}

	@Override
	public Fragment getItem(int position) {
		return FilmDetailFragment.newInstance(jumpString + "," + head[position], position);
	}

	@Override
	public int getCount() {
		return head.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return head[position];
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (position != shown) {
			shown = position;
			cookie.putVal("currentPage", position);
		}
	}
}
