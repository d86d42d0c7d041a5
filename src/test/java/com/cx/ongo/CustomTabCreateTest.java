/*
 * These tests drive the custom tab's create screen: each one signs in, opens the tab's list from
 * the drawer, clicks toolbar menu item 1 and follows the create activity that click starts. The
 * first test fills both fields, saves, waits for the screen to finish, then resumes the list and
 * looks for the new title in its last row. The second test saves with missing fields and checks
 * the validation toasts, and that the screen stays open.
 */
package com.cx.ongo;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cx.ongo.fragments.CustomTabList;
import com.galtelor.krupsdfc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom tab's Create screen (the tab's display name differs from its Name). */
@RunWith(RobolectricTestRunner.class)
public class CustomTabCreateTest {

    /**
     * Returns the activity started by the menu click. The drawer entry must have put CustomTabList
     * on screen before menu item 1 is clicked.
     */
    private static CreateCustomTabActvity openCreate(HomeActivity home) {
        App.drawer(home, "Your suggestions", null);
        App.shown(home, CustomTabList.class);
        App.idle();
        // The toolbar's "Create Your suggestions" item.
        shadowOf(home).clickMenuItem(1);
        return Screens.follow(CreateCustomTabActvity.class);
    }

    @Test
    public void createdEntryIsPostedRefetchedAndListedInTheTab() throws Exception {
        HomeActivity home = App.home();
        App.signIn("asha@example.com", "asha123");
        final CreateCustomTabActvity create = openCreate(home);
        // The nanoTime suffix makes the title unique across runs, so the final contains check
        // cannot pass on a row left by an earlier run.
        String title = "Bike racks " + System.nanoTime();
        ((EditText) create.findViewById(R.id.customtab_title_edit)).setText(title);
        ((EditText) create.findViewById(R.id.customtab_desc_edit)).setText("Near the east gate, please.");
        create.findViewById(R.id.customtab_save).performClick();
        // The save finishes asynchronously, so this polls until the activity is finishing before
        // it reads the toast.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return create.isFinishing();
            }
        });
        assertEquals("Job Saved", ShadowToast.getTextOfLatestToast());
        // Back on the tab list, which reads the stored rows when it resumes.
        CustomTabList list = App.shown(home, CustomTabList.class);
        list.onResume();
        App.idle();
        ListView rows = (ListView) list.getView().findViewById(R.id.list_keys);
        // For example, with 5 adapter items, index 4 is the footer and index 3 is the newest
        // entry.
        int last = rows.getAdapter().getCount() - 2; // the last entry, above the paging footer
        View row = rows.getAdapter().getView(last, null, rows);
        assertTrue(Screens.texts(row).toString(), Screens.texts(row).contains(title));
    }

    @Test
    public void createRefusesAnEmptyTitleOrDescription() throws Exception {
        HomeActivity home = App.home();
        App.signIn("asha@example.com", "asha123");
        CreateCustomTabActvity create = openCreate(home);
        // With both fields empty, only the title complaint shows, because the title is checked
        // first.
        create.findViewById(R.id.customtab_save).performClick();
        assertEquals("Enter Title", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.customtab_title_edit)).setText("Only a title");
        create.findViewById(R.id.customtab_save).performClick();
        assertEquals("Enter Description", ShadowToast.getTextOfLatestToast());
        // Idling first means a delayed finish would also be caught by the assertion.
        App.idle();
        assertFalse(create.isFinishing());
    }
}
