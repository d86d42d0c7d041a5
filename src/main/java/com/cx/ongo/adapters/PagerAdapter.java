package com.cx.ongo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Pages a fixed list of fragments. Built either from a Vector of pages (no titles) or from a
 * LinkedHashMap of page to tab title, whose insertion order is the page order; TabLayout reads the
 * titles through getPageTitle. getItem returns the very fragment that was passed in, so callers
 * can cast it back (DescriptionTabsPage does).
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public PagerAdapter(FragmentManager fm, Vector<Fragment> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    public PagerAdapter(FragmentManager fm, LinkedHashMap<Fragment, String> fragmentTitles) {
        super(fm);
        if (fragmentTitles != null) {
            for (Map.Entry<Fragment, String> entry : fragmentTitles.entrySet()) {
                fragments.add(entry.getKey());
                titles.add(entry.getValue());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < titles.size()) {
            return titles.get(position);
        }
        return null;
    }
}
