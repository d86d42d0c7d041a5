package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Mall;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: choosing a mall in an all-malls build, started at MallsActivity as the launcher of such a
 * build would. Nothing in the app writes the "SELECTED_CATEGORY" preference the ALL and Premium tabs
 * filter by, so each test stores it first, as a category picker would; the device stands in Oldtown
 * (the stand-in's mall 4, not registered, lies there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MallsTest.OldtownGeocoder.class)
public class MallsTest {

    /** Places every position in Oldtown, United Kingdom. */
    @Implements(Geocoder.class)
    public static class OldtownGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address oldtown = new Address(Locale.getDefault());
            oldtown.setLocality("Oldtown");
            oldtown.setCountryName("United Kingdom");
            return Collections.singletonList(oldtown);
        }
    }

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
        prefs.edit().putString("SELECTED_CATEGORY", "Food,Malls")
                .putString("latitude", "51.50").putString("longitude", "-0.12").commit();
    }

    private MallsActivity start() {
        return Screens.show(Robolectric.buildActivity(MallsActivity.class));
    }

    private static Fragment tab(MallsActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("typeOfFragment"))) {
                return f;
            }
        }
        return null;
    }

    private static ListView list(MallsActivity activity, String type) {
        return (ListView) tab(activity, type).getView().findViewById(R.id.list_allmalls);
    }

    /** Names the tab's list shows (footers left out). */
    private static List<String> names(MallsActivity activity, String type) {
        List<String> names = new ArrayList<String>();
        Fragment f = tab(activity, type);
        if (f == null || f.getView() == null) {
            return names;
        }
        ListAdapter adapter = list(activity, type).getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof Mall.MallJob) {
                    names.add(((Mall.MallJob) item).name);
                }
            }
        }
        return names;
    }

    private static void waitForNames(final MallsActivity activity, final String type, final int count) {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return names(activity, type).size() == count;
            }
        });
    }

    /** The search box the tab in view puts in the action bar (item id 1). */
    private static SearchView searchBox(MallsActivity activity) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        return (SearchView) menu.findItem(1).getActionView();
    }

    /** Clicks the list row of the mall named, as a tap on it would. */
    private static void tap(MallsActivity activity, String type, String name) {
        ListView list = list(activity, type);
        int position = names(activity, type).indexOf(name);
        assertTrue(name + " shown", position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Premium lists the registered malls of the selected categories; the heart marks one a
     * favourite (Favorite tab), and tapping it stores it as the chosen mall and opens the home screen. */
    @Test
    public void registeredMallIsMarkedFavouriteAndPicked() {
        MallsActivity activity = start();
        waitForNames(activity, "Premium", 2);
        // Riverside Arcade is registered but its main category (Electronics) is not selected
        assertEquals(new HashSet<String>(Arrays.asList("Harbour Point Mall", "Green Square")),
                new HashSet<String>(names(activity, "Premium")));

        ListView premium = list(activity, "Premium");
        int green = names(activity, "Premium").indexOf("Green Square");
        View row = premium.getAdapter().getView(green, null, premium);
        row.findViewById(R.id.favourite_heart).performClick();
        activity.setCurrentTabPosition(3);
        waitForNames(activity, "Favorite", 1);
        assertEquals(Arrays.asList("Green Square"), names(activity, "Favorite"));

        tap(activity, "Premium", "Green Square");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("2", prefs.getString("selected_mall_id", null));
        assertEquals("Green Square", prefs.getString("selected_mall_name", null));
        assertTrue(prefs.getBoolean("First_Time", false));
        assertEquals(1, new OnGoDaoImpl(activity).getAllMalls("isRecent", "true", true).size());
    }

    /** ALL lists the unregistered malls found near the device for the first selected category; one
     * tapped opens its reference page instead of the home screen. */
    @Test
    public void unregisteredMallOpensItsReferencePage() {
        MallsActivity activity = start();
        waitForNames(activity, "ALL", 1);
        assertEquals(Arrays.asList("Old Town Market"), names(activity, "ALL"));

        tap(activity, "ALL", "Old Town Market");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OngoReferencePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://oldtown.example/market", next.getStringExtra("Reference"));
        assertEquals("Old Town Market", next.getStringExtra("MallName"));
        assertEquals(null, prefs.getString("selected_mall_id", null));
        OngoReferencePageActivity page = Screens.show(Robolectric.buildActivity(OngoReferencePageActivity.class, next));
        WebView web = (WebView) page.findViewById(R.id.reference_web_view);
        assertEquals("http://oldtown.example/market", shadowOf(web).getLastLoadedUrl());
    }

    /** Typing in the search box filters the shown malls by name and offers "search more"; in ALL
     * that asks the service for malls near the device by the keyword and adds them. */
    @Test
    public void searchFiltersAndSearchesMore() {
        final MallsActivity activity = start();
        waitForNames(activity, "Premium", 2);
        waitForNames(activity, "ALL", 1);
        // the action bar shows the search box of the tab in view: ALL first
        searchBox(activity).setQuery("book", false);
        View searchMore = tab(activity, "ALL").getView().findViewById(R.id.searchMoreButton);
        assertEquals(View.VISIBLE, ((View) searchMore.getParent()).getVisibility());
        ListView all = list(activity, "ALL");
        all.performItemClick((View) searchMore.getParent(), all.getCount() - 1, all.getCount() - 1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        searchMore.performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return names(activity, "ALL").contains("Oldtown Book Arcade");
            }
        });

        activity.setCurrentTabPosition(1);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                searchBox(activity).setQuery("green", false);
                return names(activity, "Premium").equals(Arrays.asList("Green Square"));
            }
        });
        searchBox(activity).setQuery("", false);
        waitForNames(activity, "Premium", 2);
    }

    /** With no category selected (nothing in the app selects one) ALL and Premium show "Not
     * Available"; Premium offers the sticky Search button, whose second press moves to Premium. */
    @Test
    public void withoutCategoryTabsShowNotAvailable() {
        prefs.edit().remove("SELECTED_CATEGORY").commit();
        final MallsActivity activity = start();
        final OnGoDaoImpl dao = new OnGoDaoImpl(activity);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return dao.getAllMalls("isRegistered", "true", false).size() == 3;
            }
        });
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return tab(activity, "Premium").getView().findViewById(R.id.not_available).getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(names(activity, "Premium").isEmpty());
        assertTrue(names(activity, "ALL").isEmpty());
        assertEquals(View.VISIBLE, tab(activity, "ALL").getView().findViewById(R.id.not_available).getVisibility());

        final View sticky = tab(activity, "Premium").getView().findViewById(R.id.stickySearchMallsButton);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        sticky.performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return sticky.isEnabled();
            }
        });
        sticky.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.malls_pager)).getCurrentItem());
    }
}
