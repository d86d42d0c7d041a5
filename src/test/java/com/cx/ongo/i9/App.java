package com.cx.ongo.i9;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cx.ongo.Backend;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Login_Activity;
import com.cx.ongo.Screens;
import com.cx.ongo.SplashScreenActivity;
import com.galtelor.krupsdfc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the launcher to the home screen, signing in, drawer taps. */
final class App {

    static HomeActivity home() throws Exception {
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /** Signs in through the login screen, as the home screen's profile item opens it. */
    static void signIn(String email, String password) {
        final Login_Activity login = Screens.show(Robolectric.buildActivity(Login_Activity.class));
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        touch(login.findViewById(R.id.btn_sign_in));
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", 0).getBoolean("LOGGED_IN", false);
            }
        });
    }

    /** Taps the drawer group with that label, then (when child is not null) its child. */
    static void drawer(HomeActivity home, String group, String child) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> seen = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            seen.add("" + adapter.getGroup(g));
            if (group.equalsIgnoreCase("" + adapter.getGroup(g))) {
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                if (child == null) {
                    Screens.waitFor(new Screens.Condition() { public boolean met() { return true; } });
                    return;
                }
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (child.equalsIgnoreCase("" + adapter.getChild(g, c))) {
                        list.expandGroup(g);
                        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                        list.performItemClick(null, flat, c);
                        Screens.waitFor(new Screens.Condition() { public boolean met() { return true; } });
                        return;
                    }
                    seen.add("  " + adapter.getChild(g, c));
                }
            }
        }
        fail("no drawer entry " + group + "/" + child + " in " + seen);
    }

    static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> type) {
        final Object[] found = new Object[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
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

    /** A finger down on a view whose screen reacts to touch-down. */
    static void touch(View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private App() {
    }
}
