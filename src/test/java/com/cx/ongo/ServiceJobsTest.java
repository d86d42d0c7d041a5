/*
 * Robolectric tests that walk the drawer into the service screens, fill and send a service
 * request, then read the stored jobs back through App.get to check what was saved. servicesGrid
 * finds the service grid, field finds a form field by its tag, and waitForToast waits for a toast;
 * postAlterations chains these into one signed-in request. The history test reuses postAlterations
 * and then follows the job into its details screen. In that screen each status change is checked
 * by following the restarted activity again.
 */
package com.cx.ongo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ServiceFormFragment;
import com.cx.ongo.fragments.ServiceHistoryFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Services from the drawer: the special group, a request with a photo, its history, details and status. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * Goes through every attached fragment and returns the grid of the first ProductsFragment
     * whose isService flag is set. It throws an AssertionError when none is attached, so callers
     * get a failed test rather than a null grid.
     */
    private static GridView servicesGrid(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment && ((ProductsFragment) f).isService) {
                return (GridView) f.getView().findViewById(R.id.staggeredGridView1);
            }
        }
        throw new AssertionError("no services grid");
    }

    /**
     * Depth-first search in child order for a view of the given class whose R.id.edit_text_field
     * tag equals name and that is itself VISIBLE; it returns null if nothing matches. Only the
     * candidate's own visibility is tested, so the children of a hidden group are still searched,
     * while a hidden field with the same tag is passed over.
     */
    private static View field(View view, Class<? extends View> kind, String name) {
        if (kind.isInstance(view) && name.equals(view.getTag(R.id.edit_text_field)) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), kind, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits through Screens.waitFor until the most recent toast has exactly this text. A matching
     * toast that a later, different toast has replaced does not count.
     */
    private static void waitForToast(final String text) {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Signed in: drawer Services / Shopping, the Alterations card, the form filled as a user does, submitted. */
    private static DescriptionTabsPage postAlterations(HomeActivity home, String name, File photo) {
        // Opens the Shopping child of the drawer's Services group, which fills the service grid
        // that servicesGrid looks up next.
        App.drawer(home, "Services", "Shopping");
        GridView grid = servicesGrid(home);
        // Builds the first card through the adapter and clicks it, which starts the request screen
        // that Screens.follow then picks up.
        grid.getAdapter().getView(0, null, grid).performClick();
        DescriptionTabsPage page = Screens.follow(DescriptionTabsPage.class);
        // The service form is the fragment the request screen shows; its root view is the tree
        // that field searches.
        View root = App.shown(page, ServiceFormFragment.class).getView();
        ((EditText) field(root, EditText.class, "Name")).setText(name);
        ((EditText) field(root, EditText.class, "Phone")).setText("5550198");
        ((EditText) field(root, EditText.class, "Description")).setText("Shorten the hem");
        // Touching Garment opens a selection dialog, and the next line takes the latest dialog as
        // that one, so no other dialog may open in between.
        App.touch(field(root, EditText.class, "Garment"));
        Dialog choices = ShadowDialog.getLatestDialog();
        ((ListView) choices.findViewById(R.id.selectlist_items)).setItemChecked(2, true);
        // The third entry is checked (position 2) and confirmed; the stored job is later expected
        // to hold "Dress" for Garment.
        choices.findViewById(R.id.okay_multi_select).performClick();
        // Runs only when a photo is passed. The file path goes to App.gallery, the Photo button
        // starts an activity for result, and that request is answered with RESULT_OK and a content
        // Uri, so the form receives the pick through onActivityResult.
        if (photo != null) {
            App.gallery(photo.getAbsolutePath());
            field(root, Button.class, "Photo").performClick();
            ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }
        // The toast is awaited before returning, so callers read the backend only after the form
        // reports the request as sent.
        root.findViewById(R.id.serviceSubmitBtn).performClick();
        waitForToast("request sent");
        return page;
    }

    @Test
    public void drawerGeneralServicesListsTheSpecialServiceAndATapShowsIt() throws Exception {
        HomeActivity home = App.home();
        // The child label is passed exactly as written, leading space included.
        App.drawer(home, "Services", " General Services");
        GridView grid = servicesGrid(home);
        // This group is expected to hold exactly one service.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        // Tapping this card leads to ServiceSpecialGroup, not to the request form.
        ServiceSpecialGroup special = Screens.follow(ServiceSpecialGroup.class);
        assertEquals("Valet parking at the main entrance, 10am to 10pm.",
                ((TextView) special.findViewById(R.id.description_title)).getText().toString());
    }

    @Test
    public void requestWithAPhotoReachesTheStandInWithItsFields() throws Exception {
        HomeActivity home = App.home();
        App.signIn("asha@example.com", "asha123");
        // Four arbitrary bytes are written to the temp file; only the file's name is checked
        // later, in the Photo and Image_Name fields.
        File photo = File.createTempFile("coat", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        // The nanoTime suffix makes the name unique per run, so indexOf finds this job and not one
        // stored by an earlier run.
        String name = "Asha " + System.nanoTime();
        postAlterations(home, name, photo);
        String stored = App.get("myServices?userId=700&mallId=1&type=Alterations&page=1");
        // Cuts the response from this job's name onward, so the checks below look at this job and
        // at any jobs after it. If the name is absent, indexOf gives -1 and substring throws.
        String job = stored.substring(stored.indexOf(name));
        assertTrue(job, job.contains("\"Garment\":\"Dress\""));
        // The digits were typed as 5550198, but the stored value is expected with a dash.
        assertTrue(job, job.contains("\"Phone\":\"555-0198\""));
        assertTrue(job, job.contains("\"Photo\":\"" + photo.getName() + "\""));
        assertTrue(job, job.contains("\"Image_Name\":\"" + photo.getName() + "\""));
    }

    /**
     * Returns the index of the first adapter item whose String.valueOf contains text, or -1.
     * Matching is by substring, not equality.
     */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void historyListsTheRequestWhoseDetailsMoveThroughTheNextStatuses() throws Exception {
        HomeActivity home = App.home();
        App.signIn("asha@example.com", "asha123");
        String name = "Asha " + System.nanoTime();
        // Passing null for the photo skips the gallery step in postAlterations.
        DescriptionTabsPage page = postAlterations(home, name, null);
        // HISTORY tab: a pull fetches the user's requests (get_myServices).
        ServiceHistoryFragment history = App.shown(page, ServiceHistoryFragment.class);
        App.pull(history.getView().findViewById(R.id.ptr_layout));
        final ListView rows = (ListView) history.getView().findViewById(R.id.list_of_services);
        // The name is copied to a final local because the anonymous Condition below can only
        // capture final variables.
        final String wanted = name;
        // The list fills only after the pull is answered, so the wait covers both a missing
        // adapter and an adapter without the new row.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && row(rows, wanted) >= 0;
            }
        });
        int at = row(rows, name);
        // Clicks a freshly built row view, with the found index used as both position and id.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);

        // The job: its fields (a form field named Description too), comments and next statuses; a
        // status change restarts it with the new status.
        ServiceDetailsFragmentActivity details = Screens.follow(ServiceDetailsFragmentActivity.class);
        // getRootView reaches the window root, so the text checks cover the whole details screen
        // and not just this layout.
        View job = details.findViewById(R.id.serviceDetailsLayout).getRootView();
        assertTrue(Screens.texts(job).toString(), Screens.texts(job).containsAll(Arrays.asList("Dress", "Description", "Shorten the hem")));
        // A freshly sent job starts as Submitted with no comments.
        assertEquals("Submitted", ((TextView) job.findViewById(R.id.serviceDetails_status_button)).getText().toString());
        assertEquals("0", ((TextView) job.findViewById(R.id.serviceDetails_comment_count)).getText().toString());
        Spinner next = (Spinner) job.findViewById(R.id.spinnerStatuses);
        // Three next statuses are offered; selecting the first and pressing Next restarts the
        // details activity, which is why it is followed again.
        assertEquals(3, next.getAdapter().getCount());
        next.setSelection(0);
        job.findViewById(R.id.serviceDetailsNextBtn).performClick();
        details = Screens.follow(ServiceDetailsFragmentActivity.class);
        job = details.findViewById(R.id.serviceDetailsLayout).getRootView();
        assertEquals("In Progress", ((TextView) job.findViewById(R.id.serviceDetails_status_button)).getText().toString());
        assertTrue(Screens.texts(job).toString(), Screens.texts(job).contains("Dress"));

        // "Ready" has a sub-form (Collection Note): it opens in place, and its submit posts the
        // note for the job and moves the job on.
        next = (Spinner) job.findViewById(R.id.spinnerStatuses);
        // After the move to In Progress, the first offered status is Ready.
        assertEquals("Ready", next.getAdapter().getItem(0));
        next.setSelection(0);
        job.findViewById(R.id.serviceDetailsNextBtn).performClick();
        // Choosing Ready opens a ServiceFormFragment inside the details activity instead of
        // restarting it.
        View note = App.shown(details, ServiceFormFragment.class).getView();
        ((EditText) field(note, EditText.class, "Note")).setText("Collect on Friday");
        note.findViewById(R.id.serviceSubmitBtn).performClick();
        waitForToast("request sent");
        // Polls the stored jobs until this job shows Ready as its current status and contains the
        // Collection Note entry. Checked exceptions from App.get are rethrown unchecked because
        // met() cannot declare them.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                try {
                    String all = App.get("myServices?userId=700&mallId=1&type=Alterations&page=1");
                    String it = all.substring(all.indexOf(wanted));
                    return it.contains("\"Current_Job_Status\":\"Ready\"") && it.contains("Collection Note");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
