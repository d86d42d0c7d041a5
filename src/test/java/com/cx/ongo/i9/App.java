package com.cx.ongo.i9;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cx.ongo.Backend;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Screens;
import com.cx.ongo.SplashScreenActivity;

import org.robolectric.Robolectric;

/** Test helper: the launcher to the home screen; the fragment a screen shows. */
final class App {

    static HomeActivity home() throws Exception {
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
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

    private App() {
    }
}
