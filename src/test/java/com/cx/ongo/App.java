/*
 * Static helpers for Robolectric tests. They start the app from the splash screen to the home
 * screen, sign in on a fresh login screen, send raw touches, pick drawer entries, run a
 * pull-to-refresh, find a displayed fragment, answer gallery picks and read the backend's replies.
 * The steps that wait pass a Screens.Condition to Screens.waitFor, and the helpers that sign in or
 * find fragments return only after their condition has been met.
 */
package com.cx.ongo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galtelor.krupsdfc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Test helper: the launcher to the home screen, signing in, the drawer, a pull, the fragment a screen shows. */
final class App {

    /**
     * The backend is started first, so its address is already set when the splash screen begins.
     */
    static HomeActivity home() throws Exception {
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /**
     * Passes a condition that is true at once; drawer calls this after each click.
     */
    static void idle() {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return true;
            }
        });
    }

    /** Signs in on the app's login screen. */
    static void signIn(String email, String password) {
        // A login screen built on its own, not reached from the home screen.
        Login_Activity login = Screens.show(Robolectric.buildActivity(Login_Activity.class));
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        // The sign-in button responds to touch events, so a plain click would not do.
        touch(login.findViewById(R.id.btn_sign_in));
        // Sign-in counts as done once LOGGED_IN is true in the "OnGOPref" preferences.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE)
                        .getBoolean("LOGGED_IN", false);
            }
        });
    }

    /** A press, for the views the app listens to with onTouch. */
    static void touch(View view) {
        // A DOWN followed by an UP, at the same time and at coordinates (0,0).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Taps the drawer group with that label, or one of its children when child is not null. */
    static void drawer(HomeActivity home, String group, String child) {
        // Labels are compared as strings via "" + getGroup(...); seen records every label checked
        // so that a failure can list them.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> seen = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            seen.add("" + adapter.getGroup(g));
            if (!group.equals("" + adapter.getGroup(g))) {
                continue;
            }
            if (child == null) {
                // performItemClick needs a flat list position, so the packed group position is
                // converted first.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                idle();
                return;
            }
            // The group is expanded first so that its children have flat positions.
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                seen.add(group + "/" + adapter.getChild(g, c));
                if (child.equals("" + adapter.getChild(g, c))) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    idle();
                    return;
                }
            }
        }
        // Reached only when no group, or no child of the matching group, has the given label.
        throw new AssertionError(group + "/" + child + " not in the drawer " + seen);
    }

    /** The user's pull on a SwipeRefreshLayout: the listener the screen registered runs. */
    static void pull(View layout) throws Exception {
        // The listener is private, so it is read by reflection; setRefreshing(true) alone does not
        // call the listener, so the test calls onRefresh itself.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) layout).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> type) {
        // A one-element array lets the anonymous condition hand back the fragment it found.
        final Object[] found = new Object[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // A copy that grows while it is scanned: the fragments of each added fragment's
                // child manager are appended, so nested pages are checked as well.
                List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
                for (int i = 0; i < all.size(); i++) {
                    Fragment f = all.get(i);
                    // A match also needs its view to have been created.
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                        return true;
                    }
                    // The null check also covers null entries that the fragment list may hold.
                    if (f != null && f.isAdded()) {
                        // The pages of a pager the fragment holds, such as the home screen's tabs.
                        all.addAll(f.getChildFragmentManager().getFragments());
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    /** The gallery: a picked content URI whose DATA column is the given file. */
    static void gallery(final String path) {
        // Registers a provider under the "media" authority; any query to it returns a single row
        // whose _data column holds the given path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{"_data"});
                c.addRow(new Object[]{path});
                return c;
            }

            public String getType(Uri uri) {
                return "image/jpeg";
            }

            public Uri insert(Uri uri, ContentValues values) {
                // Inserts return the given URI with "/1" appended.
                return Uri.withAppendedPath(uri, "1");
            }

            public int delete(Uri uri, String s, String[] a) {
                return 0;
            }

            public int update(Uri uri, ContentValues v, String s, String[] a) {
                return 0;
            }
        });
    }

    /** What the stand-in answers to a GET (to check what reached it). */
    static String get(String path) throws Exception {
        // Uses the base url that Backend put in the server_api_url system property; the "\\A"
        // delimiter reads the whole reply as one token, and next() throws on an empty reply.
        InputStream in = new URL(System.getProperty("server_api_url") + path).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /**
     * Static helpers only; never instantiated.
     */
    private App() {
    }
}
