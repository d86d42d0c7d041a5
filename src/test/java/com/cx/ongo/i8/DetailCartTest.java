package com.cx.ongo.i8;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cx.ongo.Backend;
import com.cx.ongo.DescriptionTabsPage;
import com.cx.ongo.HomeActivity;
import com.cx.ongo.Screens;
import com.cx.ongo.db.OnGoDaoImpl;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 from the product detail: its ADD TO CART puts the product in the cart and the toolbar badge counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailCartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Taps the grid cell of the product with this name and follows the detail it opens. */
    static DescriptionTabsPage openDetail(HomeActivity home, String product) {
        ViewGroup grid = (ViewGroup) home.findViewById(R.id.staggeredGridView1);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.texts(grid.getChildAt(i)).contains(product)) {
                grid.getChildAt(i).performClick();
                return Screens.follow(DescriptionTabsPage.class);
            }
        }
        throw new AssertionError("no " + product + " in the grid");
    }

    /** The detail's buttons act on the touch itself (ACTION_DOWN), not a click. */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void addToCartOnTheDetailPutsItInTheCartAndTheBadgeCountsIt() {
        HomeActivity home = CartTest.home();
        CartTest.tapAdd(home, "Slim chinos");
        DescriptionTabsPage detail = openDetail(home, "Linen shirt");
        TextView badge = (TextView) detail.findViewById(R.id.actionbar_cart_count);
        assertEquals("1", badge.getText().toString());
        View add = Views.all(detail.getWindow().getDecorView(), R.id.add_to_cart_bt).get(0);
        touch(add);
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("ADDED TO CART", ((TextView) add).getText().toString());
        assertEquals("2", badge.getText().toString());
        OnGoDaoImpl dao = new OnGoDaoImpl(detail);
        assertEquals(2, dao.get_CartProducts().size());
        assertEquals("1", dao.getProdCartQuantity("P1001"));
        // a second tap takes it out again
        touch(add);
        assertEquals("1", badge.getText().toString());
        assertEquals(1, dao.get_CartProducts().size());
        assertTrue(dao.isCart("P1003"));
    }
}
