/*
 * Robolectric tests that start from the home screen and check four list screens: the service group
 * grid, a custom-tab list with paging, the notices behind the bell, and the events tab with its
 * month filter. Each list-screen test checks that its fragment is registered as the
 * pull-to-refresh listener; refreshListener reads that listener through reflection. idle is a
 * Screens.waitFor whose condition is met at once. The custom-tab test first adds entries through
 * App.get so that the list spans more than one page.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cx.ongo.dto.ServiceType;
import com.cx.ongo.fragments.CalendarEventsFragment;
import com.cx.ongo.fragments.CustomTabList;
import com.cx.ongo.fragments.KeysFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Services, custom tabs, keys and events, from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabsKeysTest {

    /**
     * Screens.waitFor with a condition that is always met, so it returns on its first check; used
     * where a step has nothing specific to wait for.
     */
    private static void idle() {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return true;
            }
        });
    }

    /** The listener a pull on the layout would call. */
    private static Object refreshListener(View layout) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection, so assertSame can check that
        // the fragment itself was registered as the refresh listener. This depends on the support
        // library keeping that field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return f.get(layout);
    }

    @Test
    public void serviceGroupListsItsServicesAndATapOpensTheRequestScreen() throws Exception {
        HomeActivity home = App.home();
        // The drawer's Services child "Shopping" (a service group).
        App.drawer(home, "Services", "Shopping");
        // Keeps the last attached ProductsFragment flagged isService.
        ProductsFragment services = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment && ((ProductsFragment) f).isService) {
                services = (ProductsFragment) f;
            }
        }
        GridView grid = (GridView) services.getView().findViewById(R.id.staggeredGridView1);
        // The Shopping group is expected to list one service, whose card shows Alterations.
        assertEquals(1, grid.getAdapter().getCount());
        View card = grid.getAdapter().getView(0, null, grid);
        assertTrue(Screens.texts(card).toString(), Screens.texts(card).contains("Alterations"));
        card.performClick();
        DescriptionTabsPage page = Screens.follow(DescriptionTabsPage.class);
        // The request screen receives the chosen service as the serializable SERVICE extra, whose
        // type must be Alterations.
        ServiceType.ServiceJobs job = (ServiceType.ServiceJobs) page.getIntent().getSerializableExtra("SERVICE");
        assertEquals("Alterations", job.type);
    }

    @Test
    public void customTabGroupListsTheEntriesAndPullingRefetchesThem() throws Exception {
        // Started before App.home so that the entries posted below exist when the list first
        // loads.
        Backend.start();
        // Nine more entries make the tab longer than one page (10).
        for (int i = 1; i <= 9; i++) {
            App.get("postServices?type=Suggestions&category=CustomHtmls&userId=1&consumerEmail=asha@example.com&json="
                    + URLEncoder.encode("{\"list\":[{\"Name\":\"Idea " + i + "\",\"Description\":\"-\"}]}", "UTF-8"));
        }
        HomeActivity home = App.home();
        // The drawer's group tap on a Custom Tab widget (its display name).
        App.drawer(home, "Your suggestions", null);
        CustomTabList list = App.shown(home, CustomTabList.class);
        idle();
        java.util.List<String> texts = Screens.texts(list.getView());
        assertTrue(texts.toString(), texts.contains("More benches") && texts.contains("Longer hours"));
        // Confirms that a pull on KeysPtrLayout would call the list fragment, which refetches the
        // entries.
        assertSame(list, refreshListener(list.getView().findViewById(R.id.KeysPtrLayout)));
        // "View more" on a row opens the entry in the slide screen.
        final ListView rows = (ListView) list.getView().findViewById(R.id.list_keys);
        // The View more button of the second laid-out row opens KeysSlideActivity, which must show
        // that entry's text.
        rows.getChildAt(1).findViewById(R.id.viewMoreButton_single).performClick();
        KeysSlideActivity slide = Screens.follow(KeysSlideActivity.class);
        idle();
        assertTrue(Screens.texts(slide.getWindow().getDecorView()).toString(),
                Screens.texts(slide.getWindow().getDecorView()).contains("Longer hours"));
        // Scrolled to its end, the list adds the tab's next page (its 11th entry) above the footer.
        rows.setSelection(rows.getCount() - 1);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return rows.getAdapter().getCount() == 12;
            }
        });
        assertTrue("" + rows.getAdapter().getItem(10), ("" + rows.getAdapter().getItem(10)).contains("Idea 9"));
    }

    @Test
    public void bellListsTheNoticesAndARowOpensItsPage() throws Exception {
        HomeActivity home = App.home();
        // The bell shows KeysFragment in the home screen; its notices arrive after a fetch, hence
        // the wait.
        home.findViewById(R.id.notifications).performClick();
        final KeysFragment keys = App.shown(home, KeysFragment.class);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return Screens.texts(keys.getView()).contains("Lost and found");
            }
        });
        assertSame(keys, refreshListener(keys.getView().findViewById(R.id.KeysPtrLayout)));
        ListView rows = (ListView) keys.getView().findViewById(R.id.list_keys);
        // Clicks the second laid-out row, which must open KeysSlideActivity showing that notice.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        KeysSlideActivity slide = Screens.follow(KeysSlideActivity.class);
        idle();
        assertTrue(Screens.texts(slide.getWindow().getDecorView()).toString(),
                Screens.texts(slide.getWindow().getDecorView()).contains("Lost and found"));
    }

    @Test
    public void eventsTabRefreshesOnPullAndItsFilterShowsJanuary2016() throws Exception {
        HomeActivity home = App.home();
        // The home screen's Events tab, as HomeScreenFragment.intialiseViewPager builds it.
        ViewPager tabs = (ViewPager) home.findViewById(R.id.homeViewpager);
        int page = -1;
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            if ("Events".equals("" + tabs.getAdapter().getPageTitle(i))) {
                page = i;
            }
        }
        assertTrue("no Events tab", page >= 0);
        tabs.setCurrentItem(page);
        final CalendarEventsFragment events = App.shown(home, CalendarEventsFragment.class);
        final View filter = events.getView().findViewById(R.id.filterButton);
        // The first visit fetches the events; the current month has none, so the filter shows.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return filter.getVisibility() == View.VISIBLE
                        && Screens.texts(events.getView()).toString().contains("No events for");
            }
        });
        // The events fragment must be the listener of calendarPtrLayout, so a pull refetches the
        // events.
        assertSame(events, refreshListener(events.getView().findViewById(R.id.calendarPtrLayout)));
        filter.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(2016, 0, 1);
        picker.findViewById(R.id.buttondatetime).performClick();
        idle();
        ListView list = (ListView) events.getView().findViewById(R.id.list_calender_events);
        String shown = Screens.texts(list).toString();
        assertTrue(shown, shown.contains("January, 2016"));
        assertTrue(shown, shown.contains("Fashion show"));
        assertTrue(shown, shown.contains("16 January, 2016 at 6:00 PM"));
        // A tap on the header row does not crash.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
    }
}
