/*
 * Supplies a ViewPager with fragments in the order addFrag received them.
 */
package com.cx.ongo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProdFlipperPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> listFragment = new ArrayList<Fragment>();

    public ProdFlipperPagerAdapter(FragmentManager fm) {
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
     * Fragments added after the pager has read the count appear only once notifyDataSetChanged is
     * called.
     */
    public void addFrag(Fragment setFragment) {
        listFragment.add(setFragment);
    }

}
