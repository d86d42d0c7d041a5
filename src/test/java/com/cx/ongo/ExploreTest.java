/*
 * These tests cover the online-retail home screen. setUp lets the splash store its data, catches
 * the intent that opens HomeActivity, turns the "Online Retail" widget on in the stored widgets
 * JSON, and only then builds HomeActivity from that intent. The helpers walk the live view tree:
 * all collects visible views by id, inTile climbs from a product name to the nearest ancestor
 * holding a control, row climbs from a heading, tile stops below featuredInnerLayout, and page
 * finds a child fragment of HomeScreenFragment. Each test waits for its rows to load, taps
 * controls, and checks OnGoDaoImpl state, the cart badge, toasts and started intents.
 */
package com.cx.ongo;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.cx.ongo.db.OnGoDaoImpl;
import com.cx.ongo.fragments.HomeScreenFragment;
import com.cx.ongo.retail.ExploreTabFragment;
import com.cx.ongo.dto.Widgets;
import com.galtelor.krupsdfc.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online-retail home screen's Explore rows and Featured rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExploreTest {

    /**
     * Assigned in setUp; root and page read it.
     */
    private HomeActivity home;

    /**
     * Launcher to the home screen, with the mall's "Online Retail" widget switched on in the
     * local widgets table after the splash stored it and before the home screen is built.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        // A one-slot array, because the anonymous Condition can only capture a final reference.
        // getNextStartedActivity removes each intent it returns, so the HomeActivity intent is
        // kept here once it is seen, and other intents are dropped.
        final Intent[] started = new Intent[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        OnGoDaoImpl dao = new OnGoDaoImpl(RuntimeEnvironment.getApplication());
        ArrayList<Widgets> widgets = dao.getWidgets("1");
        for (Widgets widget : widgets) {
            if ("Online Retail".equals(widget.Name)) {
                widget.Visibility = "Yes";
            }
        }
        dao.updateTable("TABLE_WIDGETS", "Widget_response", new Gson().toJson(widgets), "id", "1");
        // The home screen is built only after the update, so it reads the widget as visible.
        home = Screens.show(Robolectric.buildActivity(HomeActivity.class, started[0]));
    }

    /**
     * This is a pre-order walk, so get(0) is the first match in tree order. Visibility is checked
     * only on the matching view itself. A hidden parent does not stop the walk, so its visible
     * descendants can still be returned.
     */
    static List<View> all(View root, int id) {
        List<View> out = new ArrayList<View>();
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    private View root() {
        return home.getWindow().getDecorView();
    }

    /** The tile of the product with this name, climbing from its name to the view that holds the given control. */
    private View inTile(String product, int id) {
        return inTile(root(), product, id);
    }

    /**
     * For each visible name view whose text equals the product, this climbs one ancestor at a time
     * and returns the first control with that id found in the smallest enclosing subtree. If a
     * name's climb finds nothing, the next matching name is tried, and the AssertionError comes
     * only when no name succeeds. When id is featuredItemName, the name view itself is returned.
     */
    private static View inTile(View scope, String product, int id) {
        for (View name : all(scope, R.id.featuredItemName)) {
            if (product.contentEquals(((TextView) name).getText())) {
                for (View v = name; v != null; v = (View) v.getParent()) {
                    if (!all(v, id).isEmpty()) {
                        return all(v, id).get(0);
                    }
                }
            }
        }
        throw new AssertionError("no tile for " + product);
    }

    /**
     * Scans the whole window, so it includes headings from any tab that has already been built.
     */
    private List<String> headings() {
        return texts(root(), R.id.featuredHeading);
    }

    private static List<String> texts(View scope, int id) {
        List<String> out = new ArrayList<String>();
        for (View view : all(scope, id)) {
            out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /** The view of the home pager's page built by that fragment class. */
    private View page(Class<?> type) {
        // Returns the view of the first matching child fragment, which can be null if that
        // fragment has no view yet.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeScreenFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return child.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // Job 5: the Explore tab, one row per active category; a row's heart and cart act on the DB and the badge.
    @Test
    public void exploreShowsARowPerCategoryWhoseHeartAndCartAct() {
        // The assertions below depend on the Explore rows being loaded first.
        waitForExploreRows();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.homeTabhost);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Explore", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Featured", String.valueOf(tabs.getTabAt(1).getText()));
        // Headings are listed in tree order, which pins the category order as well as the count.
        assertEquals("[Clothing, Footwear, Videos, Shows]", texts(page(ExploreTabFragment.class), R.id.featuredHeading).toString());

        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        // Favourites are looked up by the plain id plus a table name, while the cart calls below
        // use the "P"-prefixed product code.
        assertFalse(dao.isFavourite("1001", "TABLE_PRODUCTS"));
        inTile("Linen shirt", R.id.favourite_heart_retail).performClick();
        assertTrue(dao.isFavourite("1001", "TABLE_PRODUCTS"));
        inTile("Linen shirt", R.id.favourite_heart_retail).performClick();
        assertFalse(dao.isFavourite("1001", "TABLE_PRODUCTS"));

        inTile("Running sneakers", R.id.cart_retail).performClick();
        assertEquals("1", ((TextView) home.findViewById(R.id.actionbar_cart_count)).getText().toString());
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        assertTrue(dao.isCart("P1004"));
        assertEquals("1", dao.getProdCartQuantity("P1004"));
        // A second tap on the cart removes the item, so the badge drops back to "0" rather than
        // counting to 2.
        inTile("Running sneakers", R.id.cart_retail).performClick();
        assertEquals("0", ((TextView) home.findViewById(R.id.actionbar_cart_count)).getText().toString());
        assertFalse(dao.isCart("P1004"));
    }

    // Job 5: the Featured tab, a row per "Featured Products" entry filled with its campaign's products; a tile opens the detail, its cart counts on the badge.
    @Test
    public void featuredTabShowsTheFeaturedProductsRow() {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.homeTabhost);
        // Selecting Featured is what builds its rows, and they arrive asynchronously, hence the
        // wait.
        tabs.getTabAt(1).select();
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // The && short-circuits, so row is called only once the heading exists. Otherwise
                // row would fall back to the whole window.
                return headings().contains("Editors picks") && all(row("Editors picks"), R.id.featuredItemName).size() == 2;
            }
        });
        View row = row("Editors picks");
        assertEquals("[Leather sandals, Custom insoles]", texts(row, R.id.featuredItemName).toString());

        // Scoping to the row avoids matching a tile with the same name on the Explore tab.
        inTile(row, "Leather sandals", R.id.cart_retail).performClick();
        assertEquals("1", ((TextView) home.findViewById(R.id.actionbar_cart_count)).getText().toString());
        assertTrue(new OnGoDaoImpl(home).isCart("P1005"));

        tile(row, "Custom insoles").performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DescriptionTabsPage.class.getName(), detail.getComponent().getClassName());
        assertEquals("Footwear", detail.getStringExtra("PRODUCTTYPE"));
        DescriptionTabsPage page = Screens.show(Robolectric.buildActivity(DescriptionTabsPage.class, detail));
        assertTrue(Screens.texts(page.getWindow().getDecorView()).contains("Custom insoles"));
    }

    /** The tile (featured_child_item) of the product with this name. */
    private static View tile(View scope, String product) {
        // inTile with featuredItemName returns the name view itself. The loop then climbs until
        // the parent is featuredInnerLayout, so the result is that layout's direct child, the
        // whole tile.
        View tile = inTile(scope, product, R.id.featuredItemName);
        while (((View) tile.getParent()).getId() != R.id.featuredInnerLayout) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    private void waitForExploreRows() {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // Eight is the number of product names the Explore rows are expected to show in
                // total once loaded.
                return all(root(), R.id.featuredItemName).size() >= 8;
            }
        });
    }

    // Job 3: a product that names a quiz shows the detail's quiz button; for a signed-in user it fetches the quiz and opens it.
    @Test
    public void detailQuizButtonOpensTheProductsQuiz() {
        waitForExploreRows();
        // commit writes synchronously, so the detail opened next already sees a signed-in user.
        RuntimeEnvironment.getApplication().getSharedPreferences("OnGOPref", Context.MODE_PRIVATE).edit()
                .putBoolean("LOGGED_IN", true).putString("USER_ID", "700").putString("USER_NAME", "Asha Rao")
                .putString("EMAIL_ID", "asha@example.com").commit();
        tile(page(ExploreTabFragment.class), "Trail boots").performClick();
        DescriptionTabsPage detail = Screens.follow(DescriptionTabsPage.class);
        TextView quiz = (TextView) all(detail.getWindow().getDecorView(), R.id.take_quiz_prod_info).get(0);
        assertEquals("Mall trivia", quiz.getText().toString());
        // Not stored yet: the button downloads it (GetContent_AsyncTask 23, "AssesmentQuiz") and the detail's callback opens it.
        new OnGoDaoImpl(detail).deleteRecords("TABLE_QUIZ");
        quiz.performClick();
        QuizActivity shown = Screens.follow(QuizActivity.class);
        // These extras tie the quiz to the fetched quiz reference and to the tapped product's id.
        assertEquals("71", shown.getIntent().getStringExtra("QUIZ_REFID"));
        assertEquals("Quiz", shown.getIntent().getStringExtra("SURVEYTYPE"));
        assertEquals("1007", shown.getIntent().getStringExtra("FINAL_PRODUCT_ID"));
        assertEquals("Which floor is the food court on?", ((TextView) shown.findViewById(R.id.question_text)).getText().toString());
    }

    // A pull on the Explore tab refetches the mall's content and reopens the home screen.
    @Test
    public void pullOnExploreRefreshesAndReopensHome() throws Exception {
        waitForExploreRows();
        // After the pull a new HomeActivity is started and the old one finishes, which is what the
        // assertion checks.
        App.pull(page(ExploreTabFragment.class).findViewById(R.id.pull_layout));
        Screens.follow(HomeActivity.class);
        assertTrue(home.isFinishing());
    }

    /** The featured_horzscroll row under that heading. */
    private View row(String heading) {
        // Takes the first heading whose text matches and climbs until the subtree contains
        // featuredInnerLayout. If no heading matches, the whole window is returned, so callers
        // then search every row.
        for (View h : all(root(), R.id.featuredHeading)) {
            if (heading.contentEquals(((TextView) h).getText())) {
                View v = h;
                while (all(v, R.id.featuredInnerLayout).isEmpty()) {
                    v = (View) v.getParent();
                }
                return v;
            }
        }
        return root();
    }
}
