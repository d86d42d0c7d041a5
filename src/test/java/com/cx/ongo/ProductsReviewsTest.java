/*
 * Drives product browsing from the home screen under Robolectric: the sub-category filter, the
 * products grid it opens, the product detail pages with their reviews tab, and the paging of a
 * large category. Before each test the backend starts, the splash screen is shown, and the home
 * activity it opens is kept for every helper. waitForFragment polls the fragment manager until a
 * fragment of the wanted type has a view in one of the two content frames. gridTexts reads every
 * row the products grid's adapter holds, and get reads a raw response from the server whose base
 * URL is the server_api_url system property. Steps are separated by Screens.waitFor, which runs
 * the main looper until a condition holds.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.fragments.HomeScreenFragment;
import com.cx.ongo.fragments.ProductsFragment;
import com.cx.ongo.fragments.ReviewFragment;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products from the drawer, the sub-category filter, the product detail and its reviews. */
@RunWith(RobolectricTestRunner.class)
public class ProductsReviewsTest {

    /**
     * Set in setUp; every helper and test reads screens and fragments through it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The splash screen moves on by itself, and follow catches the HomeActivity it starts.
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        home = Screens.follow(HomeActivity.class);
    }

    /**
     * What the drawer's Products child does (HomeActivity's child click: fromServer cleared,
     * selected_items cleared, goProdSubCategories); the drawer's expandable list itself never gets
     * an adapter in this code, so the handler is called as it would be.
     */
    private FilterSubCatesFragment openClothingFilter() {
        home.goProdSubCategories("Clothing");
        return waitForFragment(FilterSubCatesFragment.class);
    }

    /** The Clothing filter cancelled: the whole category's grid, once it is filled. */
    private ProductsFragment wholeClothing() {
        // Cancel turns the filter into the whole category. The wait is for Slim chinos, a product
        // that is not a shirt, so the grid is known to hold more than one sub-category.
        openClothingFilter().getView().findViewById(R.id.cancel_multi_select).performClick();
        ProductsFragment products = waitForFragment(ProductsFragment.class);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return gridTexts().contains("Slim chinos");
            }
        });
        return products;
    }

    /**
     * The found array exists because the anonymous condition can only capture final locals;
     * waitFor fails on timeout, so the cast is reached only with a fragment found.
     */
    private <T extends Fragment> T waitForFragment(final Class<T> type) {
        final Object[] found = new Object[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                    // A fragment is taken only if it has a view, so callers can use getView at
                    // once, and either content frame counts as shown.
                    if (type.isInstance(f) && f.getView() != null && (f.getId() == R.id.content_frame || f.getId() == R.id.content_main_frame)) {
                        found[0] = f;
                        return true;
                    }
                }
                return false;
            }
        });
        return type.cast(found[0]);
    }

    private static void touch(View view) {
        // Only ACTION_DOWN is sent, with no up; the review test relies on that down alone opening
        // the write-review screen.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static String get(String path) throws Exception {
        InputStream in = new URL(System.getProperty("server_api_url") + path).openStream();
        // The \A delimiter makes the whole stream a single token, and an empty body returns "".
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    @Test
    public void filterOkayShowsOnlyTheChosenSubCategory() {
        // After the home screen's featured row has stored Denim shirt, the filter still shows every shirt
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The existing comment explains the purpose: the featured row must have stored
                // Denim shirt before the filter opens.
                return Screens.texts(home.getWindow().getDecorView()).contains("Denim shirt");
            }
        });
        FilterSubCatesFragment filter = openClothingFilter();
        ListView rows = (ListView) filter.getView().findViewById(R.id.dropDownList);
        // Clothing offers two sub-categories, with Shirts first.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Shirts", Screens.texts(rows).get(0));
        // Clicking the first row selects Shirts, and okay applies that choice to the grid.
        rows.getChildAt(0).performClick();
        filter.getView().findViewById(R.id.okay_multi_select).performClick();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return gridTexts().contains("Linen shirt");
            }
        });
        List<String> texts = gridTexts();
        // Denim shirt still shows, though the home screen stored it earlier, and Slim chinos, from
        // the other sub-category, is filtered out.
        assertTrue(texts.toString(), texts.contains("Denim shirt"));
        assertFalse(texts.toString(), texts.contains("Slim chinos"));
        // Back to home, with the filter's choice still saved: home stays on screen
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        App.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeScreenFragment);
    }

    /** The texts of every row the shown products grid's adapter holds. */
    private List<String> gridTexts() {
        List<String> texts = new java.util.ArrayList<String>();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductsFragment && f.getView() != null
                    && (f.getId() == R.id.content_frame || f.getId() == R.id.content_main_frame)) {
                // getView(i, null, grid) inflates each row fresh, so rows never laid out on screen
                // are read too.
                android.widget.AbsListView grid = (android.widget.AbsListView) f.getView().findViewById(R.id.staggeredGridView1);
                // The adapter check in the loop condition yields an empty list while the grid has
                // no adapter yet.
                for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    texts.addAll(Screens.texts(grid.getAdapter().getView(i, null, grid)));
                }
            }
        }
        return texts;
    }

    @Test
    public void cancelShowsTheWholeCategoryAndAProductOpensItsReviews() {
        final ProductsFragment products = wholeClothing();
        assertTrue(gridTexts().contains("Linen shirt"));
        // Product id 1001 is the Linen shirt, opened as if its tile had been tapped.
        products.onListItemClick("1001", 0);
        final DescriptionTabsPage detail = Screens.follow(DescriptionTabsPage.class);
        List<String> texts = Screens.print(detail);
        assertTrue(texts.toString(), texts.contains("Linen shirt"));
        // The detail's list has Description once and none of the record's own fields
        ListAdapter fields = ((ListView) detail.findViewById(R.id.citis_listView)).getAdapter();
        List<Object> headings = new java.util.ArrayList<Object>();
        for (int i = 0; i < fields.getCount(); i++) {
            // Rows without an item are skipped, so only the named headings are compared.
            if (fields.getItem(i) != null) {
                headings.add(fields.getItem(i));
            }
        }
        assertEquals("[Description, BulkPrice, DealerPrice, DeliveryCharges]", headings.toString());
        // the "more from" row of its sub-category lists the other shirts
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                ListView details = (ListView) detail.findViewById(R.id.citis_listView);
                ListAdapter adapter = details.getAdapter();
                // The footer row, which holds the sub-category row, is added later, so the wait
                // also covers a list with no footer or no adapter yet.
                if (details.getFooterViewsCount() == 0 || adapter == null) {
                    return false;
                }
                // With a footer present, the adapter's last position is that footer.
                List<String> shown = Screens.texts(adapter.getView(adapter.getCount() - 1, null, details));
                return shown.contains("more from Shirts") && shown.contains("Denim shirt");
            }
        });
        // Page 1 of the detail's pager is the reviews tab.
        detail.mViewPager.setCurrentItem(1);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The condition holds at once, so this only idles the main looper one time so the
                // tab can load.
                return true;
            }
        });
        texts = Screens.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Fits well"));
        assertTrue(texts.toString(), texts.contains("4.5 OVERALL RATING"));
    }

    @Test
    public void aWrittenReviewIsPostedAndListed() throws Exception {
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so the app reads these values as a signed-in user with id
        // 700 when the screens open.
        prefs.putBoolean("LOGGED_IN", true).putString("USER_ID", "700").putString("USER_NAME", "Asha Rao").commit();
        final ProductsFragment products = wholeClothing();
        products.onListItemClick("1003", 0);
        final DescriptionTabsPage detail = Screens.follow(DescriptionTabsPage.class);
        // Product 1003 starts with no reviews, so the count after posting can only come from this
        // test.
        assertEquals("0 Reviews", ((TextView) detail.findViewById(R.id.tvNumOfReviews)).getText().toString());
        detail.mViewPager.setCurrentItem(1);
        // Idling lets the pager create the reviews fragment before the fragment manager is
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ReviewFragment reviews = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // If several ReviewFragments exist, the last one listed is used.
            if (f instanceof ReviewFragment) reviews = (ReviewFragment) f;
        }
        assertNotNull(reviews);
        assertTrue(Screens.texts(reviews.getView()).contains("0.0 OVERALL RATING"));
        touch(reviews.getView().findViewById(R.id.review_layout));
        WriteReview write = Screens.follow(WriteReview.class);
        Button submit = (Button) write.findViewById(R.id.writeReviewSubmit);
        EditText comment = (EditText) write.findViewById(R.id.writeReviewComment);
        ((RatingBar) write.findViewById(R.id.writeReviewRating)).setRating(4);
        submit.performClick();
        assertNotNull("an empty review is refused", comment.getError());
        assertFalse(write.isFinishing());
        comment.setText("Good fit & soft");
        submit.performClick();
        assertTrue(write.isFinishing());
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The server's product record is polled until it contains the comment, and failed
                // requests count as not yet.
                try {
                    return get("job?id=1003").contains("Good fit & soft");
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // Calling onResume directly makes the fragment reload its reviews now that the post is
        // stored.
        reviews.onResume();
        List<String> texts = Screens.texts(reviews.getView());
        ListView list = (ListView) reviews.getView().findViewById(R.id.reviews_list);
        // The list's rows are inflated from the adapter, since its views are not collected from
        // the fragment's view tree.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Screens.texts(list.getAdapter().getView(i, null, list)));
        }
        assertTrue(texts.toString(), texts.contains("Good fit & soft"));
        // With the only review at 4 stars, the overall rating becomes 4.0.
        assertTrue(texts.toString(), texts.contains("4.0 OVERALL RATING"));
        // The reviews' pull fetches the product again, and the detail counts the new review
        reviews.onRefresh();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The wait is on the stored product's totalReviews field, read through the DAO,
                // until it becomes 1.
                return "1".equals(new OnGoDaoImpl(detail).getParticularProductValue("1003", "totalReviews"));
            }
        });
        products.onListItemClick("1003", 0);
        // Reopening the product shows the count taken from that stored field.
        assertEquals("1 Reviews", ((TextView) Screens.follow(DescriptionTabsPage.class).findViewById(R.id.tvNumOfReviews)).getText().toString());
    }

    // Issues 15, 19: Shows (320 products) shows a page of 150; scrolled to the end, the grid adds the
    // next page, and again the third, with the first tiles kept in place.
    @Test
    public void loadMoreAddsTheNextPages() {
        home.goProdSubCategories("Shows");
        ProductsFragment products = waitForFragment(ProductsFragment.class);
        final AbsListView grid = (AbsListView) products.getView().findViewById(R.id.staggeredGridView1);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The first page holds 150 products.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 150;
            }
        });
        // This adapter is kept and read after each load, so the expected counts hold only if the
        // fragment grows this same adapter.
        final ListAdapter tiles = grid.getAdapter();
        String first = "" + tiles.getItem(0) + tiles.getItem(1) + tiles.getItem(2);
        // 320 products in pages of 150 give 150, then 300, then 320 with a last page of 20.
        for (final int shown : new int[]{300, 320}) {
            // the grid reports to its scroll listener, the fragment: the last rows shown, then scrolling stopped
            products.onScroll(grid, tiles.getCount() - 6, 6, tiles.getCount());
            // The idle scroll state is what starts loading the next page, once the end has been
            // reported.
            products.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Screens.waitFor(new Screens.Condition() {
                public boolean met() {
                    return tiles.getCount() == shown;
                }
            });
            // The first three items must be unchanged, so pages are added after the existing
            // tiles.
            assertEquals(first, "" + tiles.getItem(0) + tiles.getItem(1) + tiles.getItem(2));
        }
    }
}
