package com.cx.ongo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.cx.ongo.adapters.PagerAdapter;
import com.cx.ongo.fragments.MallsListFragment;
import com.cx.ongo.utils.Utils;
import com.galtelor.krupsdfc.R;

import java.util.LinkedHashMap;

/**
 * Where the user of an all-malls build picks a mall: four MallsListFragment tabs (ALL, Premium,
 * Recent, Favorite, passed as the "typeOfFragment" argument). A registered mall tapped in a tab is
 * stored as the selected mall and opens HomeActivity; the fragment finishes this activity.
 *
 * The async tasks recognise this screen by its class name ("MallsActivity" in the context's
 * toString) and then call back the fragment that started them (GetContent_AsyncTask.AllMallsCallBack).
 */
public class MallsActivity extends AppCompatActivity {

    private static final String[] TABS = {"ALL", "Premium", "Recent", "Favorite"};

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malls);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Utils.getString(this, R.string.app_name));
        }

        LinkedHashMap<Fragment, String> tabs = new LinkedHashMap<Fragment, String>();
        for (String type : TABS) {
            Bundle args = new Bundle();
            args.putString("typeOfFragment", type);
            tabs.put(Fragment.instantiate(this, MallsListFragment.class.getName(), args), type);
        }
        mViewPager = (ViewPager) findViewById(R.id.malls_pager);
        mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), tabs));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.malls_tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /** Shows the tab at this index (MallsListFragment moves to Premium, 1, to search for more). */
    public void setCurrentTabPosition(int position) {
        mViewPager.setCurrentItem(position);
    }
}
