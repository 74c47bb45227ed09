package com.lormevel.qt.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A category page: init inflates and binds its view.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return init(inflater, container, savedInstanceState);
	}

	protected abstract View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
