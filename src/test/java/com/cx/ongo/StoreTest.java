package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.fragments.NowfloatsInfoViewFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store information (INFO tab, About us), the store picker and the drawer footer. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static List<String> shown(HomeActivity home) {
        return Screens.texts(home.getWindow().getDecorView());
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /** The view showing this text, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void openAboutUs(final HomeActivity home) {
        ListView drawerList = (ListView) home.findViewById(R.id.list_slidermenu);
        drawerList.performItemClick(drawerList.getChildAt(1), 1, 1);
        home.navbarItemClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return HomeScreenTest.shown(home) instanceof NowfloatsInfoViewFragment;
            }
        });
    }

    /** Job 5: the INFO tab shows the store's call / SMS / Facebook / Twitter row and the mall's custom HTML. */
    @Test
    public void infoTabShowsTheContactRowAndTheCustomHtml() {
        final HomeActivity home = HomeScreenTest.home();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return shown(home).contains("Parking");
            }
        });
        assertTrue(shown(home).containsAll(java.util.Arrays.asList("Call", "SMS", "Facebook", "Twitter")));
        String storeId = prefs(home).getString("STOREID", null);
        assertEquals("102.0", storeId);

        home.findViewById(R.id.infosmsimg).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("+10000000103", sms.getData().getSchemeSpecificPart());

        home.findViewById(R.id.infofacebookimg).performClick();
        Intent facebook = started();
        assertEquals(SocialMobileActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("https://m.facebook.com/harbourpoint", facebook.getStringExtra("FBTWEET"));

        // the custom HTML's "View more" opens its page on the web slides
        home.findViewById(R.id.viewMoreButton_single).performClick();
        Intent slides = started();
        assertEquals(KeysSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals("web", slides.getStringExtra("type"));
        assertEquals(0, slides.getIntExtra("position", -1));
        assertEquals("Parking", slides.getStringExtra("heading"));
    }

    /** Job 7: the INFO tab's store picker lists the stores by city, searches them, saves the pick and returns; About us then shows that store. */
    @Test
    public void placesPickerSavesTheStoreAndAboutUsShowsIt() {
        final HomeActivity home = HomeScreenTest.home();
        home.findViewById(R.id.spinnerLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PlacesActivity places = Screens.follow(PlacesActivity.class);
        View root = places.getWindow().getDecorView();
        assertNotNull(withText(root, "Sampletown"));
        assertNotNull(withText(root, "Urban Shoes"));

        MenuItem search = shadowOf(places).getOptionsMenu().findItem(R.id.menuaction_search);
        assertTrue(search.isVisible());
        ((SearchView) search.getActionView()).setQuery("blue", false);
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertNull(withText(root, "Urban Shoes"));
        View row = withText(root, "Blue Threads");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();

        assertTrue(places.isFinishing());
        assertEquals("101.0", prefs(home).getString("STOREID", null));
        assertTrue(prefs(home).getBoolean("isPlacesSelected", false));
        assertEquals("Sampletown", prefs(home).getString("CITYNAME", null));

        openAboutUs(home);
        List<String> about = shown(home);
        assertTrue(about.toString(), about.contains("Blue Threads"));
        assertTrue(about.contains("Level 1, Unit 4"));
        assertTrue(about.contains("+10000000101"));
    }

    /** Job 6: the drawer footer's call asks for CALL_PHONE, then offers the store's two numbers; message opens the enquiry service; the header opens the website. */
    @Test
    public void drawerFooterCallsMessagesAndOpensTheWebsite() {
        final HomeActivity home = HomeScreenTest.home();
        home.findViewById(R.id.llCall).performClick();
        assertEquals("android.permission.CALL_PHONE", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        home.onRequestPermissionsResult(124, new String[]{"android.permission.CALL_PHONE"},
                new int[]{PackageManager.PERMISSION_GRANTED});

        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView numbers = chooser.getListView();
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("+10000000102", numbers.getAdapter().getItem(1));
        shadowOf(chooser).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("+10000000102", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call;
        while ((call = started()) != null && !Intent.ACTION_CALL.equals(call.getAction())) {
        }
        assertEquals("tel:+10000000102", call.getDataString());

        ((View) home.findViewById(R.id.home_navigate_link_text).getParent()).performClick();
        assertEquals("http://blue.example", started().getDataString());

        home.findViewById(R.id.llMessage).performClick();
        Intent enquiry = Screens.follow(DescriptionTabsPage.class).getIntent();
        assertEquals("Enquiry", ((ServiceType.ServiceJobs) enquiry.getSerializableExtra("SERVICE")).type);
    }

    /** Job 3: pulling About us down reloads the mall's data and ends in onRefreshCompleted, which stops the spinner and redraws the store. */
    @Test
    public void swipeOnAboutUsRefreshesTheMallsData() throws Exception {
        final HomeActivity home = HomeScreenTest.home();
        openAboutUs(home);
        final android.support.v4.widget.SwipeRefreshLayout swipe =
                (android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.swipeRefresh);
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // what the pull gesture does once it passes the trigger distance
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return !swipe.isRefreshing();
            }
        });
        assertTrue(shown(home).toString(), shown(home).contains("Shoes for every season."));
    }

    /** The Reviews tab's pull fetches the stores again, and the stores of every category stay stored. */
    @Test
    public void reviewsPullKeepsTheStoresOfEveryCategory() throws Exception {
        HomeActivity home = HomeScreenTest.home();
        ReviewFragment reviews = null;
        for (Fragment f : HomeScreenTest.shown(home).getChildFragmentManager().getFragments()) {
            if (f instanceof ReviewFragment) reviews = (ReviewFragment) f;
        }
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) reviews.getView().findViewById(R.id.reviewPtrLayout);
        App.pull(swipe);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return !swipe.isRefreshing();
            }
        });
        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        assertEquals("Blue Threads", dao.get_StoreName("101"));
        assertEquals("Spice Corner", dao.get_StoreName("103"));
    }
}
