/*
 * Robolectric tests of the cart, run with a 1600dp-high screen. Each starts on the home screen's
 * Clothing grid, adds products through the cell ADD buttons and opens the cart from the cart icon.
 * They then check the badge count, the row and total texts, the toasts, and the cart and product
 * tables through OnGoDaoImpl. Checkout is driven through its dialog, and its result is checked
 * against the backend's stored orders.
 */
package com.cx.ongo;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cx.ongo.db.OnGoDaoImpl;
import com.galtelor.krupsdfc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Cart jobs from the home screen's product grid: add, list with totals, change, remove, check out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CartTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Launcher to the home screen, then the Clothing products grid. */
    static HomeActivity home() {
        // From the launcher to the home screen, then the Clothing products; waits until the grid
        // has at least 4 ADD buttons so that the products used below are present.
        Screens.show(Robolectric.buildActivity(SplashScreenActivity.class));
        final HomeActivity home = Screens.follow(HomeActivity.class);
        home.goProducts("Clothing");
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return Views.all(home.getWindow().getDecorView(), R.id.llAddCartButton).size() >= 4;
            }
        });
        return home;
    }

    /** Taps the grid cell's ADD button of the product with this name. */
    static void tapAdd(HomeActivity home, String product) {
        // A product is matched by the texts inside the ADD button's parent cell; only the first
        // matching cell is tapped.
        for (View add : Views.all(home.getWindow().getDecorView(), R.id.llAddCartButton)) {
            if (Screens.texts((View) add.getParent()).contains(product)) {
                add.performClick();
                return;
            }
        }
        throw new AssertionError("no " + product + " in the grid");
    }

    static String badge(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.actionbar_cart_count)).getText().toString();
    }

    static CartActivity openCart(HomeActivity home) {
        home.findViewById(R.id.cartmenuLayout).performClick();
        return Screens.follow(CartActivity.class);
    }

    static List<String> shown(CartActivity cart) {
        // Idling the main looper first lets pending list updates finish before the texts are read.
        ShadowLooper.idleMainLooper();
        return Screens.texts(cart.getWindow().getDecorView());
    }

    /** The row's view with this id, in the row that shows the product's name. */
    static View inRow(CartActivity cart, String product, int id) {
        ShadowLooper.idleMainLooper();
        // Rows are the cart_removableItem views; the first row whose texts include the product
        // name is used, and the first view with the id inside it is returned.
        for (View row : Views.all(cart.getWindow().getDecorView(), R.id.cart_removableItem)) {
            if (Screens.texts(row).contains(product)) {
                return Views.all(row, id).get(0);
            }
        }
        throw new AssertionError("no row for " + product + " in " + shown(cart));
    }

    static String total(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.cartTotalPrice)).getText().toString();
    }

    // Job 1
    @Test
    public void addFromTheGridCountsOnTheBadgeAndATapTakesItOut() {
        // ADD acts as a toggle: a second tap on the same product removes it, so the badge goes 1,
        // 2, then back to 1 and the cart table keeps one row.
        HomeActivity home = home();
        assertEquals("0", badge(home));
        tapAdd(home, "Linen shirt");
        assertEquals("1", badge(home));
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        tapAdd(home, "Slim chinos");
        assertEquals("2", badge(home));
        tapAdd(home, "Slim chinos");
        assertEquals("1", badge(home));
        assertEquals(1, new OnGoDaoImpl(home).get_CartProducts().size());
    }

    // Job 2: list, totals, quantity
    @Test
    public void cartListsTheItemsWithTheirTotalAndQuantityChangesIt() {
        HomeActivity home = home();
        tapAdd(home, "Linen shirt");
        tapAdd(home, "Slim chinos");
        CartActivity cart = openCart(home);
        List<String> texts = shown(cart);
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("Slim chinos"));
        assertTrue(texts.toString(), texts.contains("2 Products"));
        // 1499 - 200 + 50 delivery, and 1999 - 300
        assertEquals("Rs.  3048", total(cart));

        inRow(cart, "Linen shirt", R.id.cart_add).performClick();
        inRow(cart, "Linen shirt", R.id.cart_add).performClick();
        assertEquals("3", ((TextView) inRow(cart, "Linen shirt", R.id.cart_qtyvalue)).getText().toString());
        // Two taps on plus raise the Linen shirt quantity to 3, so the total is 1349 x 3 = 4047,
        // plus 1699, which is 5746.
        assertEquals("Rs.  5746", total(cart));
        // The row, as the total counts it: (1499 - 200 + 50) x 3
        assertEquals("Rs.  4047", ((TextView) inRow(cart, "Linen shirt", R.id.cart_totalvalue)).getText().toString());
        inRow(cart, "Linen shirt", R.id.cart_minus).performClick();
        assertEquals("2", ((TextView) inRow(cart, "Linen shirt", R.id.cart_qtyvalue)).getText().toString());
        assertEquals("2", new OnGoDaoImpl(cart).getProdCartQuantity("P1001"));
        // One tap on minus brings the quantity to 2, which is also stored in the table: 1349 x 2 =
        // 2698, plus 1699, gives 4397.
        assertEquals("Rs.  4397", total(cart));
        cart.finish();
        // The reopened cart rebuilds the row from the stored quantity of 2, so the row total is
        // 2698.
        assertEquals("Rs.  2698", ((TextView) inRow(openCart(home), "Linen shirt", R.id.cart_totalvalue)).getText().toString());
    }

    @Test
    public void quantityStaysAtOneAtTheBottomAndDealersPayTheDealerPrice() {
        HomeActivity home = home();
        tapAdd(home, "Slim chinos");
        // The dealer role is written straight into the preferences; the finally block clears it so
        // that later tests see no role.
        com.cx.ongo.utils.SharedPref.write("PREF_ROLE_TYPE", "dealer");
        try {
            CartActivity cart = openCart(home);
            // With the dealer role, the single Slim chinos item is totalled at 1500.
            assertEquals("Rs.  1500", total(cart));
            inRow(cart, "Slim chinos", R.id.cart_minus).performClick();
            // Minus at quantity 1 only shows a toast; the stored quantity stays at 1.
            assertEquals("Minimum quantity reached", ShadowToast.getTextOfLatestToast());
            assertEquals("1", new OnGoDaoImpl(cart).getProdCartQuantity("P1003"));
        } finally {
            com.cx.ongo.utils.SharedPref.write("PREF_ROLE_TYPE", "");
        }
    }

    @Test
    public void plusIsCappedByStockOnlyWhenInventoryManagementIsOn() {
        HomeActivity home = home();
        tapAdd(home, "Formal trousers");
        // The mall serves the "Inventory management" widget with Visibility "No": no cap.
        CartActivity cart = openCart(home);
        for (int i = 0; i < 8; i++) {
            inRow(cart, "Formal trousers", R.id.cart_add).performClick();
        }
        // Starting from 1, eight taps give 9, because nothing caps the quantity while the widget
        // is off.
        assertEquals("9", new OnGoDaoImpl(cart).getProdCartQuantity("P1006"));
        cart.finish();

        // Switched on, increments stop at the product's stock (Quantity 8).
        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        dao.updateTable("TABLE_PRODUCTS", "quantity", "1", "ItemCode", "P1006");
        // The widget list of mall "1" is changed so that "Inventory management" has Visibility
        // "Yes", then written back as JSON into row 1 of TABLE_WIDGETS.
        java.util.ArrayList<com.cx.ongo.dto.Widgets> widgets = dao.getWidgets("1");
        for (com.cx.ongo.dto.Widgets widget : widgets) {
            if ("Inventory management".equals(widget.Name)) {
                widget.Visibility = "Yes";
            }
        }
        dao.updateTable("TABLE_WIDGETS", "Widget_response", new com.google.gson.Gson().toJson(widgets), "id", "1");
        // Confirms that the app now reads the widget as visible before the cart is reopened.
        assertNotNull(com.cx.ongo.utils.Utils.isWidgetVisible("Inventory management", home));
        cart = openCart(home);
        for (int i = 0; i < 8; i++) {
            inRow(cart, "Formal trousers", R.id.cart_add).performClick();
        }
        // The eight taps end on the maximum toast, with the stored quantity at 8, the stock
        // figure.
        assertEquals("Maximum quantity reached", ShadowToast.getTextOfLatestToast());
        assertEquals("8", new OnGoDaoImpl(cart).getProdCartQuantity("P1006"));
    }

    // Job 2: remove with undo, move to wishlist
    @Test
    public void removeOffersUndoAndMoveToWishlistDoesNot() throws Exception {
        HomeActivity home = home();
        tapAdd(home, "Linen shirt");
        tapAdd(home, "Slim chinos");
        tapAdd(home, "Denim shirt");
        CartActivity cart = openCart(home);
        OnGoDaoImpl dao = new OnGoDaoImpl(cart);

        // Delete removes the row from both the list and the cart table at once; Undo, found by its
        // text, puts it back, and the count returns to 3 products.
        inRow(cart, "Slim chinos", R.id.lldelete).performClick();
        assertFalse(shown(cart).contains("Slim chinos"));
        assertEquals(2, dao.get_CartProducts().size());
        View undo = Views.shownWithText("Undo");
        assertNotNull("undo popup", undo);
        undo.performClick();
        assertTrue(shown(cart).contains("Slim chinos"));
        assertEquals(3, dao.get_CartProducts().size());
        assertTrue(shown(cart).contains("3 Products"));

        // Moving a product to the wishlist removes it from the cart, marks the product with id
        // "1002" as a favourite and offers no Undo.
        inRow(cart, "Denim shirt", R.id.llWishList).performClick();
        assertEquals("Added to wishlist", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(cart).contains("Denim shirt"));
        assertTrue(dao.isFavourite("1002", "TABLE_PRODUCTS"));
        assertEquals(2, dao.get_CartProducts().size());
        assertNull("no undo after moving to the wishlist", Views.shownWithText("Undo"));

        inRow(cart, "Linen shirt", R.id.lldelete).performClick();
        inRow(cart, "Slim chinos", R.id.lldelete).performClick();
        // Once the cart is empty, the not_available view is shown and checkout is disabled.
        assertTrue(cart.findViewById(R.id.not_available).getVisibility() == View.VISIBLE);
        assertFalse(cart.findViewById(R.id.cartcheckout).isEnabled());
    }

    static Dialog checkoutDialog(CartActivity cart) {
        // The checkout button opens a dialog; the looper is idled so that the dialog is showing
        // before it is returned.
        cart.findViewById(R.id.cartcheckout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void fill(Dialog d, String name, String email, String address, String phone) {
        ((EditText) d.findViewById(R.id.checkout_name)).setText(name);
        ((EditText) d.findViewById(R.id.checkout_email)).setText(email);
        ((EditText) d.findViewById(R.id.checkout_addone)).setText(address);
        ((EditText) d.findViewById(R.id.checkout_phone)).setText(phone);
        // After OK, the looper is idled so that the toast or the order result is posted before the
        // caller checks it.
        d.findViewById(R.id.checkout_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Job 3
    @Test
    public void checkoutPlacesTheOrderAndEmptiesTheCart() {
        HomeActivity home = home();
        tapAdd(home, "Linen shirt");
        tapAdd(home, "Slim chinos");
        final CartActivity cart = openCart(home);
        inRow(cart, "Slim chinos", R.id.cart_add).performClick();
        // The phone passes the check because spaces are removed first: "+91 98450 12345" becomes
        // "+919845012345", a plus followed by 12 digits, within the range of 7 to 15.
        fill(checkoutDialog(cart), "Ravi Test", "ravi.cart@example.com", "12 Harbour Road", "+91 98450 12345");
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return cart.isFinishing();
            }
        });
        assertEquals("Order placed", ShadowToast.getTextOfLatestToast());
        // After an order, the emptied cart reads back as null rather than as an empty list.
        assertNull(new OnGoDaoImpl(cart).get_CartProducts());
    }

    @Test
    public void checkoutSendsAProductNameWithADotWhole() throws Exception {
        HomeActivity home = home();
        tapAdd(home, "Linen shirt");
        OnGoDaoImpl dao = new OnGoDaoImpl(home);
        // The stored JSON of the cart product is renamed to "Linen shirt 2.0" so the test can
        // check that the dot in the name reaches the backend.
        dao.updateTable("TABLE_PRODUCTS", "json", dao.get_CartProducts().get(0).replace("Linen shirt", "Linen shirt 2.0"), "ItemCode", "P1001");
        final CartActivity cart = openCart(home);
        fill(checkoutDialog(cart), "Ravi Test", "ravi.dot@example.com", "12 Harbour Road", "9845012345");
        Screens.waitFor(new Screens.Condition() {
            public boolean met() {
                return cart.isFinishing();
            }
        });
        // Reads the backend's orders for mall 1 and this e-mail; the item name must appear in
        // full.
        String orders = App.get("orders?mallId=1&userId=ravi.dot@example.com");
        assertTrue(orders, orders.contains("\"OrderItemName\":\"Linen shirt 2.0\""));
    }

    @Test
    public void checkoutRefusesAMissingOrInvalidFieldWithItsMessage() {
        HomeActivity home = home();
        tapAdd(home, "Linen shirt");
        CartActivity cart = openCart(home);
        Dialog dialog = checkoutDialog(cart);
        // Each case holds the name, e-mail, address and phone, then the expected toast. A blank "
        // " counts as missing. "ann@example" fails because nothing of the form dot plus two
        // letters follows the "@". "12ab" still has letters after cleaning, so it fails the
        // digits-only phone pattern.
        String[][] cases = {
                {" ", "a@example.com", "Road 1", "9845012345", "Name is required"},
                {"Ann", "", "Road 1", "9845012345", "Email is required"},
                {"Ann", "ann@example", "Road 1", "9845012345", "Enter valid email"},
                {"Ann", "ann@example.com", " ", "9845012345", "Address is required"},
                {"Ann", "ann@example.com", "Road 1", "", "Phone Number is required"},
                {"Ann", "ann@example.com", "Road 1", "12ab", "Enter valid phone number"},
        };
        // The same dialog is reused for every case; it must stay open after each refusal, and the
        // cart must keep its one product.
        for (String[] c : cases) {
            fill(dialog, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        assertFalse(cart.isFinishing());
        assertEquals(1, new OnGoDaoImpl(cart).get_CartProducts().size());
    }
}
