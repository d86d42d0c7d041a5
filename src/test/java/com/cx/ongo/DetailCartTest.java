package com.cx.ongo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.cx.ongo.db.OnGoDaoImpl;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 from the product detail's ADD TO CART and the INFO tab flipper's "Order now": the cart holds it, the badge counts it. */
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

    @Test
    public void orderNowOnTheInfoTabFlipperAddsTheShownProductAndOpensTheCart() {
        HomeActivity home = CartTest.home();
        // Back from the products grid to the home screen; its INFO tab now has the first category's products.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Screens.texts(pager.getChildAt(i)).contains("Linen shirt@ JUST 1299")) {
                page = pager.getChildAt(i);
            }
        }
        assertTrue(Screens.texts(pager).toString(), page != null && pager.getCurrentItem() == 0);
        page.findViewById(R.id.orderNow).performClick();
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        assertEquals("1", CartTest.badge(home));
        CartActivity cart = Screens.follow(CartActivity.class);
        assertTrue(CartTest.shown(cart).contains("Linen shirt"));
        cart.finish();
        // Ordering it again adds nothing and still opens the cart.
        page.findViewById(R.id.orderNow).performClick();
        assertEquals("1", CartTest.badge(home));
        Screens.follow(CartActivity.class);
        assertEquals(1, new OnGoDaoImpl(home).get_CartProducts().size());
    }
}
