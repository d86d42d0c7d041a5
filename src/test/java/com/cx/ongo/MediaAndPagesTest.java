/*
 * Drives albums, web pages, links, the updates feed and share flows from the launcher through
 * splash to the home screen. setUp starts the backend and derives the updates feed URL from its
 * API address through a system property, so each test must begin after setUp. Static helpers find
 * screens and act as the user: fragment waits for an attached fragment of a type, drawer taps a
 * labelled group or child, pull fires a swipe refresh, and started drains started intents to the
 * one wanted. shareTarget registers a text/plain send target before a screen opens, and
 * pickFirstShareTarget taps it in the app's latest chooser dialog and returns the intent sent.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.dto.Widgets;
import com.cx.ongo.fragments.AlbumsFragment;
import com.cx.ongo.fragments.NewCustomListFragment;
import com.cx.ongo.fragments.WeblinksFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Albums, web pages and links, and the updates feed, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndPagesTest {

    @Before
    public void setUp() throws Exception {
        String api = Backend.start();
        // Every "/api/" in the address becomes "/feed/bizFloats"; an address without it is set
        // unchanged.
        System.setProperty("updates_feed_url", api.replace("/api/", "/feed/bizFloats"));
    }

    static HomeActivity home() {
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /**
     * The one-slot array carries the match out of the anonymous condition, which cannot assign a
     * local; the first fragment of that type with a view, in the manager's order, wins.
     */
    static <T extends Fragment> T fragment(HomeActivity home, final Class<T> type) {
        final HomeActivity h = home;
        final Object[] found = new Object[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                for (Fragment f : h.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    /** Taps the drawer group with that label, or one of its children when child is not null. */
    static void drawer(HomeActivity home, String group, String child) {
        // Labels are compared through string concatenation, so a null group or child matches only
        // "null"; the error lists every group label seen.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> seen = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            seen.add("" + adapter.getGroup(g));
            if (!group.equals("" + adapter.getGroup(g))) {
                continue;
            }
            if (child == null) {
                // The flat position comes from the packed group position, and the group index is
                // passed as the id argument.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                Screens.waitFor(idle());
                return;
            }
            // The group is expanded first so its children have flat positions in the list.
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (child.equals("" + adapter.getChild(g, c))) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    Screens.waitFor(idle());
                    return;
                }
            }
        }
        throw new AssertionError(group + "/" + child + " not in the drawer " + seen);
    }

    /**
     * A condition met at once, passed to Screens.waitFor after a tap when no particular state is
     * awaited.
     */
    static Screens.Condition idle() {
        return new Screens.Condition() {
            public boolean met() {
                return true;
            }
        };
    }

    /** The user's pull on a SwipeRefreshLayout: the listener the screen registered runs. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read from the private mListener field; if the screen registered none,
        // the call below throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner as a real pull would but does not notify the
        // listener, so onRefresh is called directly.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static Intent started(Class<?> type) {
        // Each getNextStartedActivity call removes one intent, so intents for other classes are
        // dropped on the way and cannot be found by a later call.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** A plain-text share target, so the app's own chooser dialogs have something to list. */
    static void shareTarget() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.mail";
        info.activityInfo.name = "org.example.mail.Compose";
        info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers one resolvable target for ACTION_SEND with type text/plain, so the app's query
        // for share targets returns exactly this entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    static Intent pickFirstShareTarget() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no chooser shown", dialog);
        ListView targets = (ListView) dialog.findViewById(R.id.sharingList);
        // Empties the queue of earlier started activities so the intent read after the click is
        // the one the chooser sent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        targets.performItemClick(null, 0, 0);
        Screens.waitFor(idle());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void galleryShowsTheDefaultStoresPhotosAndOpensTheTappedOne() {
        HomeActivity home = home();
        // The drawer's Gallery group (this mall's home tabs have no Photos page).
        drawer(home, "Gallery", null);
        AlbumsFragment albums = fragment(home, AlbumsFragment.class);
        GridView grid = (GridView) albums.getView().findViewById(R.id.gvData);
        // The store's album has three photos; the second (index 1) is tapped and the full list
        // travels with its position.
        assertEquals(3, grid.getAdapter().getCount());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent full = started(FullImageActivity.class);
        assertEquals(3, full.getStringArrayListExtra("image_list").size());
        assertEquals("http://127.0.0.1:8765/files/atrium.png", full.getStringArrayListExtra("image_list").get(1));
        assertEquals(1, full.getIntExtra("position", -1));
    }

    /** From the home screen, a share link to that widget, followed to the page it opens. */
    private static WebViewActivity linkedPage(String widget) {
        home();
        // The widget text follows "/app/1/" in the link, as in "Parking;Parking" and
        // "Weblinks;Links" used below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/app/1/" + widget));
        link.setClass(RuntimeEnvironment.getApplication(), ShareLaunchActivity.class);
        Screens.show(Robolectric.buildActivity(ShareLaunchActivity.class, link));
        return Screens.follow(WebViewActivity.class);
    }

    @Test
    public void aLinkToTheCustomHtmlWidgetShowsTheStoresHtml() {
        WebViewActivity page = linkedPage("Parking;Parking");
        // After the page is followed no further activity may have been started.
        assertEquals("one page for the link", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Whole, past the '#' that a data URL would end the page at
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Basement parking, first hour free. Help desk at gate #2."));
        assertEquals("Parking", page.getActionBar().getTitle());
    }

    /** A Custom Tab page closed before its tabs arrive: the late result is dropped, nothing fails. */
    @Test
    public void aCustomTabPageClosedWhileLoadingClosesCleanly() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        for (Widgets widget : new OnGoDaoImpl(home()).getWidgets("1")) {
            // If several widgets are named Suggestions the last wins; if none is, no Widget extra
            // is put.
            if ("Suggestions".equals(widget.Name)) open.putExtra("Widget", widget);
        }
        final List<Runnable> held = new ArrayList<Runnable>();
        // Queued AsyncTasks are held instead of run, so the page's load can complete only after
        // the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable task) {
                held.add(task);
            }
        });
        Robolectric.buildActivity(WebViewActivity.class, open).setup().pause().stop().destroy();
        // Exactly one task was queued; running it then idling delivers its result to a destroyed
        // activity, and the test passes if nothing throws.
        assertEquals(1, held.size());
        held.get(0).run();
        App.idle();
    }

    @Test
    public void aLinkToAWidgetTheStoreHasNoPageForSaysSo() {
        WebViewActivity page = linkedPage("Weblinks;Links");
        assertEquals(View.GONE, page.findViewById(R.id.web_view).getVisibility());
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("Links not available"));
    }

    @Test
    public void updatesAreFetchedPageByPageSearchedAndShared() throws Exception {
        // Registered before home starts so any chooser built later finds a target.
        shareTarget();
        HomeActivity home = home();
        // The home pager's UPDATES page (HomeScreenFragment), shown only for a nowfloats server;
        // this mall's tabs come from its widgets, so the page is put where the home screen is.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, Fragment.instantiate(home, NewCustomListFragment.class.getName())).commit();
        final NewCustomListFragment updates = fragment(home, NewCustomListFragment.class);
        final RecyclerView rows = (RecyclerView) updates.getView().findViewById(R.id.rvData);
        // Before any pull the list is empty; typing and clearing a query on the empty list must
        // not fail.
        assertTrue(Screens.texts(updates.getView()).contains("No updates available"));
        EditText search = (EditText) updates.getView().findViewById(R.id.searchBar);
        search.setText("sale");
        search.setText("");

        // The first pull fills 12 rows; the expected text must be among them and "Cinema reopens."
        // must not.
        pull((SwipeRefreshLayout) updates.getView().findViewById(R.id.swipeRefresh));
        Screens.waitFor(count(rows, 12));
        List<String> texts = Screens.texts(updates.getView());
        assertTrue(texts.toString(), texts.contains("Summer sale starts Friday!"));
        assertFalse(texts.contains("Cinema reopens."));

        // An uppercase query still narrows the rows to one; clearing it restores all 12.
        search.setText("PARKING");
        Screens.waitFor(count(rows, 1));
        search.setText("");
        Screens.waitFor(count(rows, 12));

        // A second pull leaves the count at 12 rather than adding the same rows again.
        pull((SwipeRefreshLayout) updates.getView().findViewById(R.id.swipeRefresh));
        Screens.waitFor(count(rows, 12));

        // The share icon of the first row leads through the chooser to a send intent carrying that
        // update's link.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgShare).performClick();
        Intent sent = pickFirstShareTarget();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://harbourpoint.example/u/F"));
    }

    /** The plain home's Share is HomeScreenFragment's: it promotes the app; HomeActivity's own Share and Refresh stay hidden. */
    @Test
    public void homeSharePromotesTheApp() {
        shareTarget();
        HomeActivity home = home();
        android.view.Menu menu = shadowOf(home).getOptionsMenu();
        // Neither HomeActivity's share nor refresh item may be visible; the share used is the menu
        // item with id 1.
        assertFalse(menu.findItem(R.id.menu_share).isVisible() || menu.findItem(R.id.action_refresh).isVisible());
        home.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
        String text = pickFirstShareTarget().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Harbour Point Mall has shared its mobile app.") && text.contains("http://harbourpoint.example/promo"));
    }

    @Test
    public void theProfilesShareItemPromotesTheAppWithTheMallsPromotionLink() {
        shareTarget();
        HomeActivity home = home();
        home.findViewById(R.id.options).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem profile = null;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Titles are compared ignoring case; the last matching item is kept, and null is
            // passed if none matches.
            if ("Profile".equalsIgnoreCase("" + popup.getMenu().getItem(i).getTitle())) {
                profile = popup.getMenu().getItem(i);
            }
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(profile);
        com.cx.ongo.Login_Activity login = Screens.follow(com.cx.ongo.Login_Activity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("asha123");
        View signIn = login.findViewById(R.id.btn_sign_in);
        // Sign-in is driven through the button's touch listener with an ACTION_DOWN event, not a
        // click.
        shadowOf(signIn).getOnTouchListener().onTouch(signIn,
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        com.cx.ongo.ProfileActivity profileScreen = Screens.follow(com.cx.ongo.ProfileActivity.class);
        Screens.waitFor(idle());
        profileScreen.findViewById(R.id.Share).performClick();
        Intent sent = pickFirstShareTarget();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Harbour Point Mall has shared its mobile app."));
        assertTrue(text, text.contains("http://harbourpoint.example/promo"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_SUBJECT), sent.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Your contact "));
    }

    static Screens.Condition count(final RecyclerView rows, final int n) {
        return new Screens.Condition() {
            public boolean met() {
                // False until the adapter is set, so the wait covers the adapter arriving as well
                // as the row count.
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == n;
            }
        };
    }
}
