/*
 * Places an order through the cart, then checks how it is listed and shown, driving real
 * activities under Robolectric and using Screens.waitFor to run the main looper until asynchronous
 * work settles. The first test fills a cart from the home screen and checks out. It then opens
 * Orders from the drawer while signed out and is sent to the login screen. After signing in with
 * touch events, it finds the new order on the profile's list by its total and opens its details.
 * The second test builds an order JSON by hand, hands it to the details screen in the "Order"
 * extra, and waits for one name row and one price row per line.
 */
package com.cx.ongo;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Orders: placed from the cart, listed for the signed-in user, and opened in detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OrdersTest {

    /**
     * Runs before each test, so every flow below starts with the backend up.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    // Jobs 4 and 5
    @Test
    public void ordersNeedLoginThenTheProfileListsTheUsersOrderAndItsDetails() {
        final HomeActivity home = CartTest.home();
        CartTest.tapAdd(home, "Linen shirt");
        CartTest.tapAdd(home, "Formal trousers");
        final CartActivity cart = CartTest.openCart(home);
        // The add button on the trousers row raises that line to 2, which is where the 2 x 2249 in
        // the total checked later comes from.
        CartTest.inRow(cart, "Formal trousers", R.id.cart_add).performClick();
        // The cart finishes once the filled checkout dialog has placed the order, which the wait
        // below relies on.
        CartTest.fill(CartTest.checkoutDialog(cart), "Asha Rao", "asha@example.com", "7 Lake View", "9845011111");
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return cart.isFinishing();
            }
        });

        // Drawer "Orders" while signed out: the app asks for a login first.
        final DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once, and idling lets the menu
        // lay out its rows so getChildAt(2) is not null.
        drawer.openDrawer(home.findViewById(R.id.drawer), false);
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) home.findViewById(R.id.list_slidermenu);
        // Checking the label first makes a reordered menu fail here rather than clicking the wrong
        // entry.
        assertEquals("Orders", menu.getAdapter().getItem(2));
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        // The tap starts the drawer's closing slide, which Robolectric never draws: end it at once.
        drawer.closeDrawer(home.findViewById(R.id.drawer), false);
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return "Please login to view/place orders".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // follow drains the started intents until it finds one for the login screen, then starts
        // that screen.
        Login_Activity login = Screens.follow(Login_Activity.class);
        ((EditText) login.findViewById(R.id.edit_email)).setText("asha@example.com");
        ((EditText) login.findViewById(R.id.edit_pwd)).setText("asha123");
        // The sign-in button answers the touch itself, not a click.
        View signIn = login.findViewById(R.id.btn_sign_in);
        // A down and an up at the same point, 10 ms apart, make up a tap.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        signIn.dispatchTouchEvent(down);
        signIn.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        final ProfileActivity profile = Screens.follow(ProfileActivity.class);

        // The ORDERS tab: this order (1349 + 2 x 2249 = 5847) is among the user's orders.
        final View[] row = new View[1];
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                // Cleared on each pass so that a row from an earlier layout is not kept; when
                // several rows match, the last one wins.
                row[0] = null;
                for (View r : Views.all(profile.getWindow().getDecorView(), R.id.orderTitle)) {
                    // The order is matched by its total on the whole row, since a title alone
                    // could belong to any order.
                    if (Screens.texts((View) r.getParent()).toString().contains("Price : 5847")) {
                        row[0] = (View) r.getParent();
                    }
                }
                return row[0] != null;
            }
        });
        assertTrue(Screens.texts(row[0]).toString(), Screens.texts(row[0]).toString().contains("Status : ORDER PICKED"));
        ListView list = (ListView) profile.findViewById(R.id.ordersList);
        // getPositionForView maps the row back to its adapter position, which the list's item
        // click handler receives.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        OrderDetailsActivity details = Screens.follow(OrderDetailsActivity.class);
        List<String> texts = Screens.texts(details.findViewById(R.id.orderItemsLayout));
        // Each line shows its quantity and subtotal, so the trousers line reads 2 x 2249 = 4498.
        assertEquals("[Linen shirt [1 items], Rs.  1349.0, Formal trousers [2 items], Rs.  4498.0]", texts.toString());
        List<String> all = Screens.print(details);
        // print also logs the screen, and it returns every text on it.
        assertTrue(all.toString(), all.contains("ORDER PICKED") && all.contains("Rs.  5847"));
    }

    // Job 5: lines whose product is not on the phone are fetched and drawn on their own row.
    @Test
    public void detailsFetchMissingProductsOntoTheirOwnRowsPastTheTenthLine() {
        // One builder per parallel JSON array; index i in each array describes the same order
        // line.
        StringBuilder ids = new StringBuilder(), names = new StringBuilder(), qty = new StringBuilder(), sub = new StringBuilder();
        // Lines 10 and 11 are the only ones with products 1005 and 1006, so those two are always fetched.
        String[] products = {"1001", "1002", "1003", "1004", "1001", "1002", "1003", "1004", "1001", "1002", "1005", "1006"};
        for (int i = 0; i < 12; i++) {
            String sep = i == 0 ? "" : ",";
            ids.append(sep).append('"').append(products[i]).append('"');
            names.append(sep).append("\"Line ").append(i).append('"');
            qty.append(sep).append("\"1\"");
            sub.append(sep).append('"').append(100 + i).append(".0\"");
        }
        // The total of 1266 is the sum of the twelve subtotals, 100 + 101 + ... + 111 = 12 x 100 +
        // 66.
        String order = "{\"id\":4242,\"Total\":\"1266\",\"createdOn\":\"10:00 Jan 05, 2016\",\"Current_Job_Status\":\"Delivered\","
                + "\"OrderItemId\":[" + ids + "],\"OrderItemName\":[" + names + "],\"OrderItemQuantity\":[" + qty
                + "],\"OrderItemSubTotal\":[" + sub + "]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("Order", order);
        final OrderDetailsActivity details = Screens.show(Robolectric.buildActivity(OrderDetailsActivity.class, intent));
        final LinearLayout items = (LinearLayout) details.findViewById(R.id.orderItemsLayout);
        // 24 texts means all 12 lines are drawn with a name and a price each, including the two
        // fetched ones.
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return Screens.texts(items).size() == 24;
            }
        });
        List<String> texts = Screens.texts(items);
        for (int i = 0; i < 12; i++) {
            assertTrue(texts.toString(), texts.contains("Line " + i + " [1 items]"));
            assertTrue(texts.toString(), texts.contains("Rs. " + (100 + i) + ".0"));
        }
        // The status shown comes from Current_Job_Status.
        assertTrue(Screens.texts(details.getWindow().getDecorView()).contains("Delivered"));
    }
}
