/*
 * These static helpers serve the account tests through two channels. The UI helpers start the
 * splash, follow it to home, pick overflow popup items, fill and touch the login fields, and
 * answer dialogs; most of them drain the main looper afterwards so the effects land before the
 * next assertion. The HTTP helpers post form bodies and issue GETs against the address
 * Backend.start() returns, reading each reply as one string. fresh registers a unique account, and
 * waitForActivity polls a user's loyalty card until a named activity shows up.
 */
package com.cx.ongo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galtelor.krupsdfc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** The user's taps on the account screens, from the launcher on. */
final class Flow {

    static HomeActivity home() {
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        return Screens.follow(HomeActivity.class);
    }

    /** Taps the home screen's overflow icon and the popup item. */
    static void popup(HomeActivity home, int item) {
        // The popup's item listener is called directly instead of clicking inside the popup. The
        // idle afterwards lets whatever the item posted run.
        home.findViewById(R.id.options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    static Login_Activity login(HomeActivity home) {
        popup(home, R.id.profile);
        return Screens.follow(Login_Activity.class);
    }

    /** The login screen's buttons act on touch-down. */
    static void touch(View view) {
        // Only ACTION_DOWN is sent, with zero times and coordinates and no matching ACTION_UP,
        // since the down event alone triggers the button.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void submitLogin(Login_Activity login, String email, String password) {
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_pwd, password);
        touch(login.findViewById(R.id.btn_sign_in));
    }

    /**
     * Goes from launch through the overflow profile item and the login submit, then returns the
     * profile screen that a successful login opens.
     */
    static ProfileActivity signIn(String email, String password) {
        submitLogin(login(home()), email, password);
        return Screens.follow(ProfileActivity.class);
    }

    /** Answers the latest confirmation dialog. */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // button is one of the AlertDialog button constants, such as BUTTON_POSITIVE.
        dialog.getButton(button).performClick();
        idle();
    }

    static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** Waits for a toast with that text (the replies arrive on background threads). */
    static void waitForToast(final String text) {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // Only the latest toast is compared, so a matching toast that a later one has
                // replaced is missed.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE);
    }

    /** A new account in the stand-in, signed up as the sign-up screen does; returns its e-mail. */
    static String fresh(String firstName, String password) throws Exception {
        // For example, "Ab" becomes "ab" followed by the nanoTime digits and "@example.com", so
        // each call gets an unused address.
        String email = firstName.toLowerCase() + System.nanoTime() + "@example.com";
        post("register", "orgId=1&userEmailId=" + email + "&firstName=" + firstName + "&lastName=Test&password=" + password);
        return email;
    }

    static String login(String email, String password) throws Exception {
        return post("login", "orgId=1&email=" + email + "&password=" + password);
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Backend.start() + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // HttpURLConnection's getInputStream throws for error statuses, so a rejected request
        // fails the test with that exception.
        return read(connection.getInputStream());
    }

    /** Waits until the stand-in's loyalty card of that user lists the activity. */
    static void waitForActivity(final String email, final String activity) {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                try {
                    // This matches the exact JSON text "name":"<activity>" with no spaces. The
                    // checked exception is wrapped because met cannot throw one.
                    return get("loyaltyCard?mallId=1&email=" + email).contains("\"name\":\"" + activity + "\"");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Reads the stand-in's state. */
    static String get(String path) throws Exception {
        return read(new URL(Backend.start() + path).openStream());
    }

    private static String read(InputStream in) throws Exception {
        // The \A delimiter makes the whole stream a single token, and an empty body yields "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return text;
    }

    static void idle() {
        // Runs the tasks queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private Flow() {
    }
}
