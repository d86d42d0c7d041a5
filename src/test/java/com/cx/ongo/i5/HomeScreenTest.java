package com.cx.ongo.i5;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.cx.ongo.Backend;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Screens;
import com.cx.ongo.SplashScreenActivity;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    static HomeActivity home() {
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    static List<String> tabs(HomeActivity home) {
        TabLayout tabLayout = (TabLayout) home.findViewById(R.id.homeTabhost);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return titles;
    }

    @Test
    public void homeTabsFollowTheMallsWidgets() {
        HomeActivity home = home();
        Screens.print(home);
        assertEquals("[INFO, Reviews, Events, Notices, VIDEOS, SHOWS, SURVEY]", tabs(home).toString());
    }
}
