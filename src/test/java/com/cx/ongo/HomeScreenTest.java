/*
 * Robolectric tests of the home screen a user reaches from the splash activity: its tab titles,
 * the drawer's About us entry with back-key handling, the options menu's Refresh and Change
 * language items, and a mall link. Each test first calls Backend.start in setUp, then home() shows
 * SplashScreenActivity and takes the HomeActivity it moves on to. The static helpers read the tab
 * titles, the fragment in one of two content frames, and the first ListView inside a dialog.
 * Checks that depend on work finishing later are awaited through Screens.waitFor conditions
 * instead of being asserted at once.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.cx.ongo.fragments.HomeScreenFragment;
import com.cx.ongo.fragments.NowfloatsInfoViewFragment;
import com.cx.ongo.utils.Utils;

import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Runs before each test and ahead of any activity, so the launch chain in home() always meets
     * a started Backend.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /**
     * Goes the way a real start does: the splash activity is shown first and the HomeActivity it
     * starts is followed, rather than building HomeActivity directly.
     */
    static HomeActivity home() {
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /**
     * Reads each tab's text in tab order; String.valueOf turns a tab with no text into "null"
     * instead of failing, so the list still has one entry per tab.
     */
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
        // Compared as List.toString output, so the order and the exact case of every title both
        // count, and an extra or missing tab fails.
        assertEquals("[INFO, Reviews, Events, Notices, VIDEOS, SHOWS, SURVEY]", tabs(home).toString());
    }

    /**
     * Checks content_frame first and falls back to content_main_frame only when that frame is
     * empty; it returns null when both are empty, which fails the instanceof checks.
     */
    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null
                ? home.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                : home.getSupportFragmentManager().findFragmentById(R.id.content_main_frame);
    }

    /** Drawer "About us", then the back key returns to the home tabs. */
    @Test
    public void drawerOpensAboutUsAndBackReturnsHome() {
        // Position 1 is checked to be About us before clicking, so a reordered drawer fails here
        // rather than later at the fragment check.
        final HomeActivity home = home();
        ListView drawerList = (ListView) home.findViewById(R.id.list_slidermenu);
        assertEquals("About us", String.valueOf(drawerList.getAdapter().getItem(1)).trim());
        drawerList.performItemClick(drawerList.getChildAt(1), 1, 1);
        // the drawer's onDrawerClosed runs this once the drawer has slid shut (no animation here)
        home.navbarItemClick();
        // The fragment swap is awaited rather than asserted at once, because it may land after the
        // click and navbarItemClick return.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return shown(home) instanceof NowfloatsInfoViewFragment;
            }
        });
        // The first back key leaves About us; the main looper is idled so the fragment change is
        // applied before shown reads the frame.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof HomeScreenFragment);
        // A second back key, now on the home page, is expected to finish the activity rather than
        // pop anything.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** The options menu holds Share, Refresh and Change language; Refresh runs the content chain and ends in onRefreshCompleted. */
    @Test
    public void refreshFromTheOptionsMenuReloadsTheMallsData() {
        final HomeActivity home = home();
        // Share and Change language only need to exist; Refresh is the item the test drives.
        assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.menu_share));
        assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.change_language));
        MenuItem refresh = shadowOf(home).getOptionsMenu().findItem(R.id.action_refresh);
        home.onOptionsItemSelected(refresh);
        // Refresh hides its own item at once; the wait below ends when the item is visible again,
        // which marks the end of the reload.
        assertFalse(refresh.isVisible());
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The item is looked up again on every check, so the wait reads the menu as it
                // stands then rather than the MenuItem held from before the click.
                MenuItem item = shadowOf(home).getOptionsMenu().findItem(R.id.action_refresh);
                return item != null && item.isVisible();
            }
        });
        assertEquals(Utils.getString(home, R.string.home), home.getSupportActionBar().getTitle().toString());
    }

    /** Change language: the dialog's choice is saved and the home screen restarts. */
    @Test
    public void changeLanguageSavesTheChoiceAndRestartsHome() {
        HomeActivity home = home();
        // Opens the language dialog through the menu handler; ShadowAlertDialog then returns the
        // dialog just shown, whose list has no id and is found by findList.
        home.onOptionsItemSelected(shadowOf(home).getOptionsMenu().findItem(R.id.change_language));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals("French", list.getAdapter().getItem(1));
        // Choosing position 1 must both restart and persist: the old activity finishes, the next
        // started intent is read from the application shadow, and the stored code is read back
        // from OnGOPref.
        list.performItemClick(null, 1, 1);
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("islanguageChanged", false));
        assertEquals("fr", home.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).getString("selectedLanguage", null));
    }

    /**
     * Depth-first search of the view tree: returns the view itself if it is a ListView, else the
     * first ListView among a ViewGroup's descendants in child order, or null when there is none.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A /m/<mallId>/ link opens the home screen; this build (allMallsApp false) stays on its own mall. */
    @Test
    public void mallLinkOpensTheHomeScreen() {
        // The first home screen is finished after a normal start, so the linked HomeActivity built
        // next is a new instance made after the start chain has run once.
        home().finish();
        HomeActivity linked = Screens.show(Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/m/5/"))));
        // Mall id 1 is expected even though the link names mall 5.
        assertEquals("1", Utils.getMallId(linked));
        assertTrue(shown(linked) instanceof HomeScreenFragment);
        assertEquals("INFO", tabs(linked).get(0));
    }
}
