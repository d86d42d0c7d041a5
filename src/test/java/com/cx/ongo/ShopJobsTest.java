/*
 * Robolectric tests of the product features: a drawer category that is sorted, searched and
 * hearted, the wishlist with undo, cart, store link and quote form, and a product detail with
 * images, video and share. setUp starts Backend and goes from the splash screen to HomeActivity;
 * signIn writes the login preferences directly. footwearFromTheDrawer opens the Footwear category,
 * cancels its filter and waits for four products. shown, grid, rows, names and row read whatever
 * fragment fills content_frame. idle runs the main looper, and get reads a backend path as one
 * string.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.fragments.FavouriteFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products from the drawer (sort, search, hearts), the wishlist, the enquiry, the detail's images, video and share. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Set in setUp before each test; every helper reads its fragments and views from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Backend is started first so the splash screen's requests are answered; the splash is
        // then shown and the HomeActivity it starts is followed.
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        home = Screens.follow(HomeActivity.class);
    }

    /**
     * Marks the user as logged in by writing OnGOPref directly; commit writes synchronously, so
     * screens opened afterwards read these values.
     */
    private void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).edit()
                .putBoolean("LOGGED_IN", true).putString("USER_ID", "700").putString("USER_NAME", "Asha Rao")
                .putString("EMAIL_ID", "asha@example.com").commit();
    }

    /** Drawer: the group that lists the category, then its child; the filter opens and Cancel shows the whole category. */
    private ProductsFragment footwearFromTheDrawer() {
        // Searches every group's children for Footwear, expands its group and clicks its flat
        // position. The loop does not stop at the first match, so every Footwear child found is
        // clicked.
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if ("Footwear".equals("" + adapter.getChild(g, c))) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        // Cancel in the sub-category filter leaves the whole category shown; the wait for four
        // products guards against asserting before the list loads.
        FilterSubCatesFragment filter = shown(FilterSubCatesFragment.class);
        filter.getView().findViewById(R.id.cancel_multi_select).performClick();
        ProductsFragment products = shown(ProductsFragment.class);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return rows().size() == 4;
            }
        });
        return products;
    }

    /**
     * Polls content_frame until it holds a fragment of the given type with a created view. The
     * one-element array carries the fragment out of the anonymous class, which cannot assign a
     * local variable.
     */
    private <T extends Fragment> T shown(final Class<T> type) {
        final Object[] found = new Object[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                found[0] = f;
                return type.isInstance(f) && f.getView() != null;
            }
        });
        return type.cast(found[0]);
    }

    /**
     * Reads staggeredGridView1 from whichever fragment currently fills content_frame, so it must
     * be called after the expected fragment is shown.
     */
    private AbsListView grid() {
        return (AbsListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.staggeredGridView1);
    }

    /** The product names the grid (or wishlist) adapter holds, in order. */
    private List<String> rows() {
        return names(grid());
    }

    /**
     * Builds each row through the adapter and takes the first text of its stag_prod_name view,
     * falling back to favourite_text, so it works for the product grid and the wishlist. A list
     * with no adapter yields an empty list.
     */
    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View name = row.findViewById(R.id.stag_prod_name) != null ? row.findViewById(R.id.stag_prod_name) : row.findViewById(R.id.favourite_text);
            names.add(Screens.texts(name).get(0));
        }
        return names;
    }

    /**
     * Asserts that the name is present before building its row, so a missing product fails with
     * the current names in the message.
     */
    private static View row(AbsListView list, String name) {
        int i = names(list).indexOf(name);
        assertTrue(name + " in " + names(list), i >= 0);
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Runs the tasks queued on the main looper, so handlers posted by a click or a selection
     * finish before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the backend at the server_api_url system property plus path. The \A delimiter makes
     * Scanner return the whole body as one token, and an empty body gives an empty string.
     */
    private static String get(String path) throws Exception {
        InputStream in = new URL(System.getProperty("server_api_url") + path).openStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /** Job 1: a category from the drawer's Products group, sorted by price and searched by name; hearts mark favourites. */
    @Test
    public void drawerCategorySortsSearchesAndFavourites() {
        footwearFromTheDrawer();
        Spinner sort = (Spinner) home.findViewById(R.id.spSort);
        // With sort position 1, the sneakers come first and the sandals second; position 2 puts
        // the sneakers last of the four.
        sort.setSelection(1);
        idle();
        assertEquals("Running sneakers", rows().get(0));
        assertEquals("Leather sandals", rows().get(1));
        sort.setSelection(2);
        idle();
        assertEquals("Running sneakers", rows().get(3));
        // Hearting the sandals stores product 1005 as a favourite in TABLE_PRODUCTS, checked
        // through the DAO.
        row(grid(), "Leather sandals").findViewById(R.id.favIcon).performClick();
        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        assertTrue(dao.isFavourite("1005", "TABLE_PRODUCTS"));
        home.findViewById(R.id.searchBarTV).performClick();
        ((EditText) home.findViewById(R.id.etSearch)).setText("SNEAK");
        idle();
        assertEquals("[Running sneakers]", rows().toString());
        // Two presses on imgClose come before the full list of four products returns.
        home.findViewById(R.id.imgClose).performClick();
        home.findViewById(R.id.imgClose).performClick();
        idle();
        assertEquals(4, rows().size());
    }

    /**
     * Job 6 and job 8: hearted products fill the wishlist (drawer item 3); its heart un-favourites
     * with undo, the action button moves a priced product to the cart, opens the online store of an
     * unpriced one with a link, and asks a quote for the rest; the quote form checks its fields and
     * posts the enquiry.
     */
    @Test
    public void wishlistUndoCartStoreAndQuoteEnquiry() throws Exception {
        signIn();
        footwearFromTheDrawer();
        // These three are hearted so that the wishlist holds one product for each kind of action
        // button.
        for (String name : new String[]{"Leather sandals", "Trail boots", "Custom insoles"}) {
            row(grid(), name).findViewById(R.id.favIcon).performClick();
        }
        ListView drawerList = (ListView) home.findViewById(R.id.list_slidermenu);
        // Picking drawer item 3 and then calling navbarItemClick opens the wishlist.
        drawerList.performItemClick(drawerList.getChildAt(3), 3, 3);
        home.navbarItemClick();
        FavouriteFragment wishlist = shown(FavouriteFragment.class);
        final ListView list = (ListView) wishlist.getView().findViewById(R.id.favourates_listview);
        assertEquals(3, list.getAdapter().getCount());
        OnGoDaoImpl dao = new OnGoDaoImpl(home);

        // The wishlist heart removes the row and the favourite at once; the undo button is the
        // second child of the latest popup window's content and restores both.
        list.getAdapter().getView(names(list).indexOf("Leather sandals"), null, list).findViewById(R.id.favourite_icon).performClick();
        assertFalse(names(list).contains("Leather sandals"));
        assertFalse(dao.isFavourite("1005", "TABLE_PRODUCTS"));
        View undo = ((android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
        undo.performClick();
        assertTrue(names(list).contains("Leather sandals"));
        assertTrue(dao.isFavourite("1005", "TABLE_PRODUCTS"));

        // Moving the product to the cart stores it as P1005 and drops it from the wishlist.
        row(list, "Leather sandals").findViewById(R.id.add_to_cart).performClick();
        assertTrue(dao.isCart("P1005"));
        assertFalse(names(list).contains("Leather sandals"));

        // An unpriced product with a link shows Proceed to Online Store and starts
        // WebViewActivityNowFloats with the link in its URL extra.
        View store = row(list, "Trail boots").findViewById(R.id.add_to_cart);
        assertEquals("Proceed to Online Store", Screens.texts(store).get(0));
        store.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivityNowFloats.class.getName(), web.getComponent().getClassName());
        assertEquals("http://urbanshoes.example/shop/trail-boots", web.getStringExtra("URL"));

        // The remaining product shows ASK QUOTE and opens DialogInfoActivity, whose message is
        // prefilled with the product name.
        View quote = row(list, "Custom insoles").findViewById(R.id.add_to_cart);
        assertEquals("ASK QUOTE", Screens.texts(quote).get(0));
        quote.performClick();
        DialogInfoActivity form = Screens.follow(DialogInfoActivity.class);
        EditText message = (EditText) form.findViewById(R.id.description_et);
        EditText mobile = (EditText) form.findViewById(R.id.mobile_et);
        EditText email = (EditText) form.findViewById(R.id.email_et);
        assertTrue(message.getText().toString().contains("Custom insoles and need pricing"));
        View send = form.findViewById(R.id.send_tv);
        message.setText("Price please");
        send.performClick();
        // A message under 50 characters gets an error. Once the message is long enough, its error
        // clears and the letters in the mobile number are refused.
        assertNotNull("under 50 characters", message.getError());
        message.setText("Please quote a pair of custom insoles for size 9, moulded for running.");
        mobile.setText("12ab");
        send.performClick();
        assertNull(message.getError());
        assertNotNull(mobile.getError());
        mobile.setText("9876543210");
        // An incomplete email is refused and the form stays open; a valid one sends the enquiry
        // and finishes the activity, hence the wait on isFinishing.
        email.setText("asha@");
        send.performClick();
        assertNotNull(email.getError());
        assertFalse(form.isFinishing());
        email.setText("asha@example.com");
        send.performClick();
        // A final copy so the anonymous Condition can read the form.
        final DialogInfoActivity sent = form;
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return sent.isFinishing();
            }
        });
        // The sent enquiry is stored under the user id from signIn, with both the message text and
        // the mobile number.
        String enquiries = get("myServices?userId=700&mallId=1&type=Enquiry");
        assertTrue(enquiries, enquiries.contains("custom insoles for size 9") && enquiries.contains("9876543210"));
    }

    /** A product hearted while the wishlist showed nothing is listed when the wishlist resumes. */
    @Test
    public void wishlistOpenedEmptyListsAProductHeartedLater() {
        footwearFromTheDrawer();
        AbsListView grid = grid();
        ListView drawerList = (ListView) home.findViewById(R.id.list_slidermenu);
        drawerList.performItemClick(drawerList.getChildAt(3), 3, 3);
        home.navbarItemClick();
        FavouriteFragment wishlist = shown(FavouriteFragment.class);
        ListView list = (ListView) wishlist.getView().findViewById(R.id.favourates_listview);
        // With no favourites, the wishlist list is GONE.
        assertEquals(View.GONE, list.getVisibility());
        row(grid, "Leather sandals").findViewById(R.id.favIcon).performClick();
        // onResume is called directly so the wishlist reads the favourites again after the heart;
        // the list must become visible, the not_available view hidden, and only the sandals
        // listed.
        wishlist.onResume();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, wishlist.getView().findViewById(R.id.not_available).getVisibility());
        assertEquals("[Leather sandals]", names(list).toString());
    }

    /** Jobs 4 and 9: the detail's images open FullImageActivity, its play icon VideoActivity, and Share lists the targets (not com.facebook.katana), sends the text and the loyalty events. */
    @Test
    public void detailImagesVideoAndShare() throws Exception {
        signIn();
        ProductsFragment products = footwearFromTheDrawer();
        // Opens product 1004 as if its list item had been clicked; the detail screen is then
        // followed.
        products.onListItemClick("1004", 0);
        DescriptionTabsPage detail = Screens.follow(DescriptionTabsPage.class);
        // Clicking the image flipper starts FullImageActivity with the product's images in
        // image_list.
        detail.findViewById(R.id.viewflipper1).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringArrayListExtra("image_list").contains("http://127.0.0.1:8765/files/sneakers.png"));
        // Builds FullImageActivity from that intent and runs its lifecycle through setup, after
        // which its pager must exist.
        FullImageActivity images = Robolectric.buildActivity(FullImageActivity.class, full).setup().get();
        assertNotNull(images.findViewById(R.id.fullImagePager));

        // The play icon starts VideoActivity with the product's video address in Video_Path.
        detail.findViewById(R.id.playVideoImage).performClick();
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", video.getStringExtra("Video_Path"));

        // Registers two apps that answer a plain-text ACTION_SEND, so the share chooser has
        // targets to list.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String pkg : new String[]{"com.facebook.katana", "com.whatsapp"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        // The share menu item opens a dialog listing targets; the first registered package must be
        // left out and the second listed.
        detail.onOptionsItemSelected(shadowOf(detail).getOptionsMenu().findItem(R.id.menu_share));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView targets = (ListView) chooser.findViewById(R.id.sharingList);
        List<String> packages = new ArrayList<String>();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            packages.add(((ResolveInfo) targets.getAdapter().getItem(i)).activityInfo.packageName);
        }
        assertFalse(packages.toString(), packages.contains("com.facebook.katana"));
        assertTrue(packages.toString(), packages.contains("com.whatsapp"));
        // Clicking the listed target starts its share activity, with the product name and a
        // newline at the start of EXTRA_TEXT.
        targets.performItemClick(null, packages.indexOf("com.whatsapp"), 0);
        Intent shared = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getComponent().getPackageName());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Running sneakers\n"));
        // Polls the loyalty card until both share events are recorded; a failed request counts as
        // not yet met, so the wait continues.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                try {
                    String card = get("loyaltyCard?mallId=1&email=asha@example.com");
                    return card.contains("Whatsapp Share") && card.contains("Products Share");
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }
}
