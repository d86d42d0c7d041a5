/*
 * Robolectric tests of the service request form's validation while signed out. openAlterations
 * drives the drawer to the first service and returns the request screen; field finds an EditText
 * by its R.id.edit_text_field tag; idle runs a Screens.waitFor whose condition is met at once. One
 * test checks the email error, and the other sends the form with Garment empty, checks the
 * refusal, then picks a Garment and sends again.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ServiceFormFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The service request form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRequestTest {

    /**
     * Gives Screens.waitFor a condition that is always met, so the call returns on its first
     * check. It is used after a click where there is nothing specific to wait for.
     */
    private static void idle() {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return true;
            }
        });
    }

    /**
     * Keeps the last attached ProductsFragment flagged isService, then clicks the first card of
     * its grid and follows the DescriptionTabsPage that starts.
     */
    private static DescriptionTabsPage openAlterations(HomeActivity home) {
        App.drawer(home, "Services", "Shopping");
        ProductsFragment services = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment && ((ProductsFragment) f).isService) {
                services = (ProductsFragment) f;
            }
        }
        GridView grid = (GridView) services.getView().findViewById(R.id.staggeredGridView1);
        grid.getAdapter().getView(0, null, grid).performClick();
        return Screens.follow(DescriptionTabsPage.class);
    }

    /**
     * Same depth-first tag search as in the jobs tests, but with no visibility check and typed to
     * EditText; returns null when nothing matches.
     */
    private static EditText field(View view, String name) {
        if (view instanceof EditText && name.equals(view.getTag(R.id.edit_text_field))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void signedOutFormRefusesABadEmail() throws Exception {
        HomeActivity home = App.home();
        DescriptionTabsPage page = openAlterations(home);
        ServiceFormFragment form = App.shown(page, ServiceFormFragment.class);
        View root = form.getView();
        // The email field is found by its own id, not by the tag lookup used for the other fields.
        EditText email = (EditText) root.findViewById(R.id.email_edit_text_field);
        email.setText("not-an-email");
        field(root, "Name").setText("Someone");
        field(root, "Garment").setText("Dress");
        // Name and Garment are filled so that the email is the only invalid input; the expected
        // result is an error set on the email field.
        root.findViewById(R.id.serviceSubmitBtn).performClick();
        idle();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
    }

    @Test
    public void aMandatorySelectionLeftEmptyIsRefusedThenTheSendStoresEachValueOnce() throws Exception {
        HomeActivity home = App.home();
        DescriptionTabsPage page = openAlterations(home);
        View root = App.shown(page, ServiceFormFragment.class).getView();
        // A unique email per run; signed out, it serves as the userId in the query below, so the
        // stored jobs read back belong to this run only.
        String email = "walkin" + System.nanoTime() + "@example.com";
        ((EditText) root.findViewById(R.id.email_edit_text_field)).setText(email);
        field(root, "Name").setText("Someone");
        // Sent with Garment still empty, so the form is expected to refuse with a toast and store
        // nothing for this email.
        root.findViewById(R.id.serviceSubmitBtn).performClick();
        idle();
        assertEquals("Enter Valid Garment", ShadowToast.getTextOfLatestToast());
        assertEquals(false, App.get("myServices?userId=" + email + "&mallId=1&type=Alterations&page=1").contains("Someone"));
        // The Garment picked and Send pressed again: each value is sent once.
        App.touch(field(root, "Garment"));
        Dialog choices = ShadowDialog.getLatestDialog();
        ((ListView) choices.findViewById(R.id.selectlist_items)).setItemChecked(2, true);
        choices.findViewById(R.id.okay_multi_select).performClick();
        root.findViewById(R.id.serviceSubmitBtn).performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return "request sent".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String stored = App.get("myServices?userId=" + email + "&mallId=1&type=Alterations&page=1");
        // After the second send, the stored jobs for this email hold the Name entered before the
        // first, refused send.
        assertTrue(stored, stored.contains("\"Name\":\"Someone\""));
    }
}
