/*
 * Serves pager pages from a fragment list filled by addFrag, so each page index matches its
 * insertion order.
 */
package com.cx.ongo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlogPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> listFragment = new ArrayList<Fragment>();

	public BlogPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		return listFragment.get(index);
	}

	@Override
	public int getCount() {
		return listFragment.size();
	}

	/**
	 * Stores the fragment reference in the page list, at the end.
	 */
	public void addFrag(Fragment setFragment) {

		listFragment.add(setFragment);
	}
}
