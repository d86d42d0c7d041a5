package com.cx.ongo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a user meets them: wait for work, follow the screen it opens, read what shows. */
public final class Screens {

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper (and so the AsyncTask callbacks) until the condition holds. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the app starts an activity of that class, then starts it the way the system would. */
    public static <T extends Activity> T follow(final Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(new Condition() {
            public boolean met() {
                for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return show(Robolectric.buildActivity(type, started[0]));
    }

    public static <T extends Activity> T show(ActivityController<T> controller) {
        T activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The texts of the shown text views, in screen order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's title and texts, as the start command shows them. */
    public static List<String> print(Activity activity) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : texts) {
            System.out.println("   " + text.replace('\n', ' '));
        }
        return texts;
    }

    private Screens() {
    }
}
