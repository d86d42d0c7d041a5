/*
 * Robolectric tests that drive each account job through the real screens against the backend
 * started by Backend: signing in, signing up, forgot password, the profile tabs, editing the
 * profile, logging out and device registration. Each test acts through the Flow and Screens
 * helpers. It then checks the values the app stored in its preferences, toasts and open fragments,
 * and in some cases the backend's own replies.
 */
package com.cx.ongo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.cx.ongo.utils.OnGoConstants;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One run per job of the account screens, from the launcher on, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        // Backend.start launches the process only on its first call, so every test in the run
        // shares one backend and its accounts.
        Backend.start();
    }

    @Test
    public void signInStoresTheProfileAndOpensTheProfileScreen() {
        // The account is taken from the backend's data; the test expects user id "700" and role
        // "regular" in the preferences.
        ProfileActivity profile = Flow.signIn("asha@example.com", "asha123");
        List<String> texts = Screens.print(profile);
        assertTrue(Flow.prefs().getBoolean("LOGGED_IN", false));
        assertEquals("700", Flow.prefs().getString("USER_ID", ""));
        assertEquals("regular", Flow.prefs().getString("PREF_ROLE_TYPE", ""));
        assertTrue(texts.toString(), texts.contains(": asha@example.com"));
    }

    @Test
    public void signUpRegistersAUserWhoCanThenSignIn() throws Exception {
        // nanoTime makes the address unique in each run, because the shared backend refuses an
        // e-mail that is already registered.
        String email = "new" + System.nanoTime() + "@example.com";
        Login_Activity login = Flow.login(Flow.home());
        Flow.touch(login.findViewById(R.id.btn_signup));
        Signup_activity signup = Screens.follow(Signup_activity.class);
        Flow.type(signup, R.id.signup_first_name, "Ravi");
        Flow.type(signup, R.id.signup_last_name, "Kumar");
        Flow.type(signup, R.id.signup_email, email);
        Flow.type(signup, R.id.signup_mobile, "9876543210");
        Flow.type(signup, R.id.signup_password, "ab&cd12");
        Flow.type(signup, R.id.signup_confirm_password, "ab&cd12");
        signup.findViewById(R.id.btn_register).performClick();
        Screens.follow(ProfileActivity.class);
        assertEquals("Ravi Kumar", Flow.prefs().getString("USER_NAME", ""));
        String userId = Flow.prefs().getString("USER_ID", "");
        assertFalse(userId.isEmpty());

        // Clearing the preferences forces a fresh sign-in through the server, which must return
        // the same user id that sign-up stored.
        Flow.prefs().edit().clear().commit();
        Flow.signIn(email, "ab&cd12");
        assertEquals(userId, Flow.prefs().getString("USER_ID", ""));
        assertTrue(Flow.login(email, "ab%26cd12").contains("Login successful"));
        assertEquals("9876543210", Flow.prefs().getString("MOBILE", ""));
    }

    @Test
    public void forgotPasswordSendsTheFormAndShowsTheReply() {
        Login_Activity login = Flow.login(Flow.home());
        // The menu item shows the forgot-password panel inside the login screen rather than
        // opening a new screen.
        shadowOf(login).clickMenuItem(R.id.forgot_pwd_menu);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_forget_pwd).getVisibility());
        Flow.type(login, R.id.edit_email1, "asha@example.com");
        Flow.touch(login.findViewById(R.id.forgotBtn_send));
        Flow.waitForToast("Password reset instructions sent to asha@example.com");
    }

    @Test
    public void profileTabsAndTheScreensTheProfileOpens() {
        ProfileActivity profile = Flow.signIn("asha@example.com", "asha123");
        TabLayout tabs = (TabLayout) profile.findViewById(R.id.profileTabhost);
        assertEquals(4, tabs.getTabCount());
        assertEquals("ORDERS", tabs.getTabAt(1).getText().toString());
        assertEquals("LOYALTY POINTS", tabs.getTabAt(2).getText().toString());
        assertEquals("FAVOURITES", tabs.getTabAt(3).getText().toString());

        // Both entries load their fragment into content_main_frame; the test finds them by the
        // tags "ORDERS" and "KEYS".
        profile.findViewById(R.id.tvOrders).performClick();
        Flow.idle();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.content_main_frame).getVisibility());
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("ORDERS"));
        profile.findViewById(R.id.ManageNotifications).performClick();
        Flow.idle();
        assertNotNull(profile.getSupportFragmentManager().findFragmentByTag("KEYS"));
    }

    @Test
    public void editProfileUploadsThePictureAndSavesTheNames() throws Exception {
        // Flow.fresh returns the e-mail of an account made for this test, so the rename does not
        // affect the shared accounts.
        String email = Flow.fresh("Meera", "meera1");
        ProfileActivity profile = Flow.signIn(email, "meera1");
        profile.findViewById(R.id.editProfile).performClick();
        UpdateProfile edit = Screens.follow(UpdateProfile.class);
        Flow.type(edit, R.id.update_first_name, "Mira");
        Flow.type(edit, R.id.update_city, "Sampletown");

        edit.findViewById(R.id.update_profile_image).performClick();
        // Tapping the picture starts an activity for a result; the test answers it below with a
        // file URI.
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A small file that begins with the PNG signature bytes is written to the files directory
        // to serve as the picked picture.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        out.close();
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        edit.findViewById(R.id.update_save).performClick();

        Flow.waitForToast("Profile updated");
        assertTrue(edit.isFinishing());
        assertEquals("Sampletown", Flow.prefs().getString("CITY", ""));
        String image = Flow.prefs().getString("PROFILE_IMAGE", "");
        assertTrue(image, image.contains("/files/"));
        String login = Flow.login(email, "meera1");
        assertTrue(login, login.contains("\"firstName\":\"Mira\"") && login.contains(image));
    }

    @Test
    public void logOutFromTheHomePopupEndsTheDealersSession() throws Exception {
        HomeActivity home = Flow.home();
        // This account signs in with role "Dealer", so the log-out can be seen to reset the role
        // to "regular".
        Flow.submitLogin(Flow.login(home), "dealer@harbourpoint.example", "dealer123");
        Screens.follow(ProfileActivity.class);
        assertEquals("Dealer", Flow.prefs().getString("PREF_ROLE_TYPE", ""));

        // Log-out is reached here through the home screen's popup menu and must be confirmed in a
        // dialog.
        Flow.popup(home, R.id.logout);
        assertEquals("Do you want to log out?", Flow.dialogTitle());
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Flow.prefs().getBoolean("LOGGED_IN", true));
        assertEquals("regular", Flow.prefs().getString("PREF_ROLE_TYPE", ""));
        Flow.waitForActivity("dealer@harbourpoint.example", "PREF_LOYALITY_LOGOUT");
    }

    @Test
    public void deviceRegistrationSendsTheTokenFromTheHomeScreen() throws Exception {
        Flow.home();
        // Waits until the home screen has stored OnGoConstants.deviceToken under PREF_TOKEN.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return OnGoConstants.deviceToken.equals(Flow.prefs().getString("PREF_TOKEN", ""));
            }
        });
        // Reads the backend's device list for mall 1 to confirm that the token reached the server.
        String devices = Flow.get("devices?mallId=1");
        assertTrue(devices, devices.contains("\"device_reg_id\":\"" + OnGoConstants.deviceToken + "\""));
    }
}
