/*
 * Shared steps for the job tests, each getting the app to a state a test needs before it asserts
 * anything. home() follows the splash activity into the home screen. signIn fills the login form,
 * presses the button and waits until the LOGGED_IN flag appears in the OnGOPref preferences that
 * prefs reads. surveyTab pages the home ViewPager to its last page and waits for the survey
 * fragment's view, using find. find searches an activity's fragments and one level of their
 * children; touch and text give tests a press and a window's texts.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cx.ongo.fragments.PollQuizSurveyFragment;
import com.galtelor.krupsdfc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The steps every job test starts with: the launcher to the home screen, and signing in. */
final class Jobs {

    static HomeActivity home() {
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /** Signs in on the app's login screen, as the profile pop-up opens it. */
    static Login_Activity signIn(String email, String password) {
        // The login activity is built directly; the wait below ends only once the app has stored
        // LOGGED_IN as true, so later steps run as a signed-in user.
        Login_Activity login = Screens.show(Robolectric.buildActivity(Login_Activity.class));
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        // Pressed with touch rather than performClick, since the button is one the app handles in
        // onTouch.
        touch(login.findViewById(R.id.btn_sign_in));
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return prefs().getBoolean("LOGGED_IN", false);
            }
        });
        return login;
    }

    /** Swipes the home screen's tabs to the last one, SURVEY, and returns its page. */
    static PollQuizSurveyFragment surveyTab(final HomeActivity home) {
        ViewPager tabs = (ViewPager) home.findViewById(R.id.homeViewpager);
        // Asserts the last page is SURVEY before moving to it, so a changed tab order fails here
        // with a clear message instead of a null or wrong fragment later.
        assertEquals("SURVEY", tabs.getAdapter().getPageTitle(tabs.getAdapter().getCount() - 1).toString());
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // Waits for both the fragment and its view, since a ViewPager page may be created
                // after setCurrentItem returns and getView stays null until its view exists.
                PollQuizSurveyFragment survey = find(home, PollQuizSurveyFragment.class);
                return survey != null && survey.getView() != null;
            }
        });
        return find(home, PollQuizSurveyFragment.class);
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /** A press, for the views the app listens to with onTouch. */
    static void touch(View view) {
        // DOWN then UP with the same time and position (0,0) make a full press for a handler that
        // reads the event stream.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Only one level of child fragments is searched, so a fragment nested deeper is not found.
        // A null entry in getFragments fails isInstance and is stopped by the null check before
        // its children are read.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            if (f != null && f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c)) {
                        return (T) c;
                    }
                }
            }
        }
        return null;
    }

    static String text(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView()).toString();
    }

    private Jobs() {
    }
}
