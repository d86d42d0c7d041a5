/*
 * Robolectric tests for the validation and failure paths behind the account jobs. They cover a
 * malformed e-mail, a wrong password, mismatched passwords, a duplicate sign-up, an unknown
 * forgot-password address, and log-out confirmed from the profile and cart menus. Each test checks
 * the toast shown, the LOGGED_IN and role preferences, and which screens opened or finished.
 */
package com.cx.ongo;

import android.content.DialogInterface;
import android.content.Intent;

import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @Test
    public void signInRejectsABadEmailAndShowsTheServicesMessageForAWrongPassword() {
        Login_Activity login = Flow.login(Flow.home());
        // The address has no "@", so the local e-mail check refuses it before any request is sent;
        // this is why the toast can be read without waiting.
        Flow.submitLogin(login, "asha.example.com", "asha123");
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());

        Flow.submitLogin(login, "asha@example.com", "wrong");
        // The wrong password reaches the server, and the server's own message is shown as the
        // toast.
        Flow.waitForToast("Invalid email or password");
        assertFalse(Flow.prefs().getBoolean("LOGGED_IN", true));
        assertFalse(login.isFinishing());
        // Drains every activity started so far and fails if any of them is the profile screen.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent().getClassName().equals(ProfileActivity.class.getName()));
        }
    }

    @Test
    public void theLoginScreenClosesItselfOnceTheLoginIsStored() {
        Flow.signIn("asha@example.com", "asha123");
        // The login screen is built fresh after LOGGED_IN has been stored, and it must finish
        // during setup.
        Login_Activity again = Robolectric.buildActivity(Login_Activity.class).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void signUpChecksThePasswordsAndRefusesAKnownEmail() throws Exception {
        Login_Activity login = Flow.login(Flow.home());
        Flow.touch(login.findViewById(R.id.btn_signup));
        Signup_activity signup = Screens.follow(Signup_activity.class);
        Flow.type(signup, R.id.signup_first_name, "Asha");
        Flow.type(signup, R.id.signup_email, "asha@example.com");
        Flow.type(signup, R.id.signup_password, "taken1");
        Flow.type(signup, R.id.signup_confirm_password, "taken2");
        signup.findViewById(R.id.btn_register).performClick();
        // The mismatch is caught locally, so the toast is already there right after the click.
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        Flow.type(signup, R.id.signup_confirm_password, "taken1");
        signup.findViewById(R.id.btn_register).performClick();
        Flow.waitForToast("An account with this e-mail already exists");
        assertFalse(Flow.prefs().getBoolean("LOGGED_IN", false));
        assertTrue(Flow.login("asha@example.com", "asha123").contains("\"status\":\"1\""));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsAnUnknownOne() {
        Login_Activity login = Flow.login(Flow.home());
        shadowOf(login).clickMenuItem(R.id.forgot_pwd_menu);
        Flow.type(login, R.id.edit_email1, "nobody");
        Flow.touch(login.findViewById(R.id.forgotBtn_send));
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        Flow.type(login, R.id.edit_email1, "nobody@example.com");
        Flow.touch(login.findViewById(R.id.forgotBtn_send));
        Flow.waitForToast("No account found for nobody@example.com");
    }

    @Test
    public void logOutFromTheProfileMenuAsksFirstThenEndsTheSession() {
        ProfileActivity profile = Flow.signIn("dealer@harbourpoint.example", "dealer123");
        shadowOf(profile).clickMenuItem(R.id.logout);
        // The negative answer closes the dialog and leaves the session in place.
        Flow.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Flow.prefs().getBoolean("LOGGED_IN", false));

        shadowOf(profile).clickMenuItem(R.id.logout);
        assertEquals("Do you want to log out?", Flow.dialogTitle());
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Flow.prefs().getBoolean("LOGGED_IN", true));
        assertEquals("regular", Flow.prefs().getString("PREF_ROLE_TYPE", ""));
        Flow.waitForActivity("dealer@harbourpoint.example", "PREF_LOYALITY_LOGOUT");
    }

    @Test
    public void logOutFromTheCartMenuEndsTheSessionAndGoesHome() {
        HomeActivity home = Flow.home();
        Flow.submitLogin(Flow.login(home), "dealer@harbourpoint.example", "dealer123");
        Screens.follow(ProfileActivity.class);
        // The cart is opened from the home screen's cart icon; logging out from the cart menu
        // finishes the cart and returns to the home screen.
        home.findViewById(R.id.cartmenuLayout).performClick();
        CartActivity cart = Screens.follow(CartActivity.class);
        shadowOf(cart).clickMenuItem(R.id.logout);
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Flow.prefs().getBoolean("LOGGED_IN", true));
        assertEquals("regular", Flow.prefs().getString("PREF_ROLE_TYPE", ""));
        assertTrue(cart.isFinishing());
        Screens.follow(HomeActivity.class);
    }
}
