/*
 * Drives the product screens under Robolectric against a TestServer rule, at a screen size of 960
 * by 540 dp. Tests reach search from MainActivity, press letters on its on-screen keyboard and
 * pick suggestions, or open ProductDetailsActivity directly. They then act through the
 * cart/wishlist dialog and check both the views and what the server recorded. Private helpers at
 * the bottom hold the shared steps: building the start intent, waiting for the product layout,
 * opening the action dialog, typing keys and finding result rows. Every test sets the session, as
 * guest or as a customer id, before it starts any screen.
 */
package com.brarazo.ui.activities.product;

import static com.brarazo.testing.Screens.content;
import static com.brarazo.testing.Screens.start;
import static com.brarazo.testing.Screens.started;
import static com.brarazo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Customer;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.WishlistActivity;
import com.brarazo.ui.activities.medicine.MedicinePrescriptionActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.fragments.search.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Product details, cart and wishlist actions, back in stock, search, wishlist. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class ProductActionsTest {

    /**
     * A JUnit rule on an instance field, so each test gets its own TestServer; tests read its
     * recorded requests, carts, wishlists and back-in-stock requests through server.get().
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Two letters must not reach autocomplete, and a third ("zqx") must bring the empty view.
     * After clearing, "car" must call autocomplete and show rows. The first row labelled as a
     * category must open the category grid with id "1" and the row's own title as its name.
     */
    @Test
    public void searchAsksTheServerFromThreeLettersAndOpensTheChosenCategory() {
        Session.guest();
        MainActivity main = home();
        SearchFragment search = openSearch(main);
        type(search, "zq");
        // The check runs on the string form of the whole request list, so any request whose text
        // contains the path counts.
        assertFalse(server.get().requests().toString().contains("search/autocomplete"));
        type(search, "x");
        View empty = search.getView().findViewById(R.id.empty_tv);
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);

        // Clearing first makes "car" the whole term instead of being appended to "zqx", as the
        // exact search_term check below requires.
        search.getView().findViewById(R.id.key_clear).performClick();
        type(search, "car");
        RecyclerView list = suggestions(search);
        assertEquals(View.GONE, empty.getVisibility());
        // Exact match on method, path and query, with lang ahead of search_term.
        assertTrue(server.get().requests().contains("GET search/autocomplete?lang=en&search_term=car"));
        View category = row(list, main.getString(R.string.category));
        // The title is read before the click so the grid's category_name argument can be compared
        // with what the row showed.
        String title = ((TextView) category.findViewById(R.id.title_tv)).getText().toString();
        category.performClick();
        Wait.until(() -> content(main) instanceof CategoryProductsGridFragment);
        assertEquals("1", content(main).getArguments().getString("category_id"));
        assertEquals(title, content(main).getArguments().getString("category_name"));
    }

    @Test
    public void searchedProductShowsNamePriceAndStock() {
        Session.guest();
        MainActivity main = home();
        SearchFragment search = openSearch(main);
        type(search, "lotion");
        View row = row(suggestions(search), main.getString(R.string.product));
        String title = ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
        row.performClick();

        // The intent MainActivity launched for the product row is reused, so the details screen
        // gets whatever extras the search set.
        ProductDetailsActivity details = open(started(main, ProductDetailsActivity.class));
        assertEquals(title, text(details, R.id.product_name));
        // The currency stands once, in the views beside the prices.
        assertEquals("8.400", text(details, R.id.productPrice));
        assertEquals("9.900", text(details, R.id.productSpecial));
        assertEquals("BHD", text(details, R.id.productPrice_currency));
        assertEquals("BHD", text(details, R.id.productSpecial_currency));
        // With stock, the page's main button offers adding to the cart.
        assertEquals(details.getString(R.string.addToCart), text(details, R.id.add_to_cart));
    }

    @Test
    public void addToCartAndRemoveFlipTheLabelBadgeAndServerCart() {
        Session.loginAs(1, "Amina");
        ProductDetailsActivity details = open(product("101"));

        // The dialog's button label shows the cart state before the click: add while the product
        // is not yet in the cart.
        Dialog dialog = actions(details);
        assertEquals(details.getString(R.string.addToCart), text(dialog, R.id.add_to_cart));
        dialog.findViewById(R.id.add_to_cart).performClick();
        waitToast(details.getString(R.string.addedToCart));
        // The server cart for customer 1 maps product id to quantity, so one add gives 101 → 1.
        assertEquals(Collections.singletonMap(101, 1), server.get().cart(1));
        assertEquals("1", text(details, R.id.cartCount));
        // The page's own button switches to the "added" wording, while the next dialog offers
        // removal.
        assertEquals(details.getString(R.string.addedToCart2), text(details, R.id.add_to_cart));

        // A fresh dialog is taken for each action so its label reflects the state after the
        // previous one.
        dialog = actions(details);
        assertEquals(details.getString(R.string.removeFromCart), text(dialog, R.id.add_to_cart));
        dialog.findViewById(R.id.add_to_cart).performClick();
        waitToast(details.getString(R.string.removedFromCart));
        assertTrue(server.get().cart(1).isEmpty());
        // An empty cart hides the badge as INVISIBLE, keeping its layout space, instead of showing
        // 0.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.cartCount).getVisibility());
        assertEquals(details.getString(R.string.addToCart), text(details, R.id.add_to_cart));
    }

    @Test
    public void addToWishlistAndRemove() {
        Session.loginAs(1, "Amina");
        ProductDetailsActivity details = open(product("102"));

        Dialog dialog = actions(details);
        assertEquals(details.getString(R.string.addToWishList), text(dialog, R.id.add_to_wishlist));
        dialog.findViewById(R.id.add_to_wishlist).performClick();
        waitToast(details.getString(R.string.addedToWish));
        // The wishlist is kept as an ordered list of product ids per customer.
        assertEquals(Collections.singletonList(102), server.get().wishlist(1));
        assertEquals("1", text(details, R.id.wishCount));

        dialog = actions(details);
        assertEquals(details.getString(R.string.removeFromWish), text(dialog, R.id.add_to_wishlist));
        dialog.findViewById(R.id.add_to_wishlist).performClick();
        waitToast(details.getString(R.string.removedToWish));
        assertTrue(server.get().wishlist(1).isEmpty());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.wishCount).getVisibility());
    }

    @Test
    public void outOfStockProductTakesABackInStockRequest() {
        // Email and phone are written to the stored customer before the screen opens, and the
        // back-in-stock request must carry exactly these values.
        Settings settings = Session.loginAs(1, "Amina");
        Customer customer = settings.getCustomerInfo();
        customer.setEmail("amina@example.com");
        customer.setTelephone("33001122");
        settings.setCustomerInfo(customer);
        ProductDetailsActivity details = open(product("105"));
        // Product 105 is out of stock, so the main button reads "out of stock" instead of add to
        // cart.
        assertEquals(details.getString(R.string.outOfStock), text(details, R.id.add_to_cart));

        Dialog dialog = actions(details);
        assertEquals(details.getString(R.string.notification_back_stock), text(dialog, R.id.add_to_cart));
        // The dialog's button opens a second dialog, and its submit button sends the request.
        dialog.findViewById(R.id.add_to_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();

        Wait.until(() -> !server.get().backStockRequests().isEmpty());
        Map<String, Object> request = server.get().backStockRequests().get(0);
        // Both ids are compared as Integers, so the recorded request must hold numbers even though
        // the intent carried "105" as a String.
        assertEquals(105, request.get("product_id"));
        assertEquals(1, request.get("customer_id"));
        assertEquals("amina@example.com", request.get("email"));
        assertEquals("33001122", request.get("phone"));
        // The toast can come after the server call, so the test waits for any toast and then
        // checks only the start of its text.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We will let you know when"));
    }

    /**
     * The first suggestion for "capsules" is prescription-only. It must open
     * MedicinePrescriptionActivity, not the product page, with a drawable in the QR image, and
     * back_lay must finish it.
     */
    @Test
    public void prescriptionOnlyResultOpensThePrescriptionQrCode() {
        Session.loginAs(1, "Amina");
        MainActivity main = home();
        SearchFragment search = openSearch(main);
        type(search, "capsules");
        suggestions(search).getChildAt(0).performClick();

        // Built from the intent MainActivity launched; setup() takes it through create, start and
        // resume.
        Activity qr = Robolectric.buildActivity(MedicinePrescriptionActivity.class,
                started(main, MedicinePrescriptionActivity.class)).setup().get();
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable());
        qr.findViewById(R.id.back_lay).performClick();
        assertTrue(qr.isFinishing());
    }

    @Test
    public void wishlistListsLikedProductsAndUnlikingRemovesOne() {
        Settings settings = Session.loginAs(1, "Amina");
        // The likes go straight through the app's WebService router and block on the first
        // emission, so both are on the server before any screen opens.
        for (int id : new int[]{101, 102}) {
            WebService.getInstance().getRouter().like(settings.getCustomerTokenBearer(), "BHD", "en", id)
                    .toBlocking().first();
        }
        MainActivity main = home();
        // Calling toolbarWish launches WishlistActivity, which is then built from that intent.
        main.toolbarWish();
        WishlistActivity wishlist = Robolectric.buildActivity(WishlistActivity.class,
                started(main, WishlistActivity.class)).setup().get();
        RecyclerView grid = wishlist.findViewById(R.id.recyclerview);
        Wait.until(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 2);
        // The stored wish count must follow the loaded list: 2 here, 1 after one removal.
        assertEquals(2, Settings.getWishCount(wishlist));

        // A short click opens the dialog offering removal for the first item; the server check
        // below shows that item was 101.
        grid.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(wishlist.getString(R.string.removeFromWish), text(dialog, R.id.add_to_wishlist));
        dialog.findViewById(R.id.add_to_wishlist).performClick();
        waitToast(wishlist.getString(R.string.removedToWish));
        Wait.until(() -> grid.getChildCount() == 1);
        assertEquals(Collections.singletonList(102), server.get().wishlist(1));
        assertEquals(1, Settings.getWishCount(wishlist));

        // A long click also opens a dialog, used here for the cart. This screen's badge id is
        // cartcount in lower case, unlike the product page's cartCount.
        grid.getChildAt(0).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(wishlist.getString(R.string.addToCart), text(dialog, R.id.add_to_cart));
        dialog.findViewById(R.id.add_to_cart).performClick();
        waitToast(wishlist.getString(R.string.addedToCart));
        assertEquals(Collections.singletonMap(102, 1), server.get().cart(1));
        assertEquals("1", text(wishlist, R.id.cartcount));
    }

    /**
     * Customer 2 has no likes and product 999 loads nothing; both screens must stay in their empty
     * states.
     */
    @Test
    public void emptyAnswersLeaveTheEmptyStates() {
        Session.loginAs(2, "Yusuf");
        WishlistActivity wishlist = Robolectric.buildActivity(WishlistActivity.class).setup().get();
        Wait.until(() -> wishlist.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wishlist.findViewById(R.id.recyclerview).getVisibility());

        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, product("999")).setup().get();
        // Waits for loading to end, not for product_lay, which must stay GONE here; the open
        // helper would never return for this id.
        Wait.until(() -> details.findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.product_lay).getVisibility());
    }

    @Test
    public void guestsCartOrWishActionAsksToLogIn() {
        Session.guest();
        ProductDetailsActivity details = open(product("101"));
        // Each button opens the login prompt. Its positive button must launch UserAccountActivity,
        // and the loop checks both buttons the same way.
        for (int button : Arrays.asList(R.id.add_to_cart, R.id.add_to_wishlist)) {
            actions(details).findViewById(button).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals(details.getString(R.string.loginToContinue), text(prompt, R.id.tv_title));
            prompt.findViewById(R.id.bt_positive).performClick();
            started(details, UserAccountActivity.class);
        }
        // Neither action may reach the server for a guest.
        assertFalse(server.get().requests().toString().contains("cart/add"));
        assertFalse(server.get().requests().toString().contains("product/like"));
    }

    private static MainActivity home() {
        return start(MainActivity.class, null);
    }

    /**
     * The id travels as a String extra under product_id.
     */
    private static Intent product(String id) {
        return new Intent().putExtra("product_id", id);
    }

    /**
     * Returns only once product_lay is VISIBLE, so callers can read product views at once. For an
     * id that loads nothing, build the activity directly instead.
     */
    private static ProductDetailsActivity open(Intent intent) {
        ProductDetailsActivity details = start(ProductDetailsActivity.class, intent);
        Wait.until(() -> details.findViewById(R.id.product_lay).getVisibility() == View.VISIBLE);
        return details;
    }

    /** OK on the product page: the cart/wishlist dialog. */
    private static Dialog actions(ProductDetailsActivity details) {
        // getLatestDialog returns the most recently shown dialog, so callers use the result before
        // anything else opens a dialog.
        details.findViewById(R.id.fav_lay).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static SearchFragment openSearch(MainActivity main) {
        // Switches the content through the toolbar and waits until the fragment has a view,
        // because callers look up views in it right away.
        main.toolbarSearch();
        Wait.until(() -> content(main) instanceof SearchFragment && content(main).getView() != null);
        return (SearchFragment) content(main);
    }

    /** Presses the letters on the on-screen keyboard. */
    private static void type(SearchFragment search, String letters) {
        RecyclerView keys = search.getView().findViewById(R.id.recyclerView_keyboard);
        for (char letter : letters.toCharArray()) {
            // The key rows may not be laid out yet, so each letter first waits for at least one
            // child.
            Wait.until(() -> keys.getChildCount() > 0);
            View key = null;
            for (int i = 0; i < keys.getChildCount(); i++) {
                View child = keys.getChildAt(i);
                // If several keys match, the last one wins; a letter with no key fails with that
                // letter in the message.
                if (((TextView) child.findViewById(R.id.key)).getText().toString().equals(String.valueOf(letter))) key = child;
            }
            assertNotNull("key " + letter, key);
            key.performClick();
        }
    }

    private static RecyclerView suggestions(SearchFragment search) {
        // The wait for at least one visible row also covers the delay of the server's answer.
        RecyclerView list = search.getView().findViewById(R.id.recyclerview);
        Wait.until(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0);
        return list;
    }

    /** The first suggestion of the given type label. */
    private static View row(RecyclerView list, String type) {
        // Only laid-out children are scanned, so a row beyond the visible part of the list is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.type)).getText().toString().equals(type)) return child;
        }
        throw new AssertionError("no suggestion of type " + type);
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
