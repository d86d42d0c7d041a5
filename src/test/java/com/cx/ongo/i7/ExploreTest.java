package com.cx.ongo.i7;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.TabLayout;

import com.cx.ongo.Backend;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Screens;
import com.cx.ongo.SplashScreenActivity;
import com.cx.ongo.db.OnGoDaoImpl;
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

/** Issue 7, round 3: the online-retail home screen's Explore rows and Featured rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ExploreTest {

    private HomeActivity home;

    /**
     * Launcher to the home screen, with the mall's "Online Retail" widget switched on in the
     * local widgets table after the splash stored it and before the home screen is built.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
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
        home = Screens.show(Robolectric.buildActivity(HomeActivity.class, started[0]));
    }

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
        for (View name : all(root(), R.id.featuredItemName)) {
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

    private List<String> headings() {
        List<String> out = new ArrayList<String>();
        for (View heading : all(root(), R.id.featuredHeading)) {
            out.add(((TextView) heading).getText().toString());
        }
        return out;
    }

    // Job 5: the Explore tab, one row per active category; a row's heart and cart act on the DB and the badge.
    @Test
    public void exploreShowsARowPerCategoryWhoseHeartAndCartAct() {
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return all(root(), R.id.featuredItemName).size() >= 8;
            }
        });
        TabLayout tabs = (TabLayout) home.findViewById(R.id.homeTabhost);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Explore", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Featured", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("[Clothing, Footwear, Videos, Shows]", headings().toString());

        OnGoDaoImpl dao = new OnGoDaoImpl(home);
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
        inTile("Running sneakers", R.id.cart_retail).performClick();
        assertEquals("0", ((TextView) home.findViewById(R.id.actionbar_cart_count)).getText().toString());
        assertFalse(dao.isCart("P1004"));
    }
}
