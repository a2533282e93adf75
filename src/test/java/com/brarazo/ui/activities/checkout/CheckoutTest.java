/*
 * Drives the cart and checkout screens under Robolectric against a TestServer rule, with customer
 * 1 logged in before each test. Tests first seed the server cart with putInCart's HTTP POST. They
 * then walk from the cart through address, shipping, payment and invoice to the screens after
 * placing, each step through Screens.next. Each test checks the shown views and also the server's
 * own state through pendingOrder, order, cart and its request log. Several tests drive lifecycles
 * through ActivityController and server.whileWaiting, so that replies reach paused or destroyed
 * screens. setUp resets the shared Cache because it keeps its values from one test to the next.
 */
package com.brarazo.ui.activities.checkout;

import static com.brarazo.testing.Screens.next;
import static com.brarazo.testing.Screens.row;
import static com.brarazo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.app.Cache;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.ShippingQuote;
import com.brarazo.testing.Screens;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.utilities.dialog.AddCouponDialog;

import com.google.gson.Gson;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.annotations.BindComponent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;

import shopserver.Order;

/** Cart and checkout, logged in as customer 1, through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class CheckoutTest {

    /**
     * A server per test: server.get() exposes its carts, orders, tokens and request log, and
     * server.url() is the base URL for routes such as cart/add.
     */
    @Rule
    public final TestServer server = new TestServer();

    /** Payment rows for a Bahrain address: the server's cod and card, then the local Benefit app. */
    private static final int COD = 0, CARD = 1, BENEFIT_APP = 2;

    static class CacheHolder {
        @BindComponent(Cache.class)
        Cache cache;
    }

    /**
     * Kept from login so tests can read isCustomerLogin afterwards and can rewrite the stored
     * customer, as the points test does.
     */
    private Settings settings;

    @Before
    public void setUp() {
        // Customer 1 is the id every server lookup in these tests uses: token(1), cart(1),
        // points(1) and pendingOrder(1).
        settings = Session.loginAs(1, "Amina");
        CacheHolder holder = new CacheHolder();
        // holder.cache is null until this bind runs, so the two resets below must come after it.
        Spork.bind(holder);
        holder.cache.setSuccessOrder(false);   // the process-wide cache outlives earlier tests
        // A leftover ETA from a previous test's order would otherwise reach the screens opened
        // here.
        holder.cache.setETA(null);
    }

    @Test
    public void cartShowsServerLinesAndTotalsAndChangesQuantityWithinStock() throws Exception {
        // Arguments are product/quantity pairs: two of 101 and one of 107.
        putInCart(101, 2, 107, 1);
        CartActivity cart = openCart();
        Wait.until(() -> rows(cart.recyclerView) == 2);
        // The expected header prices 101 at 5.2 and 107 at 17.5: 2 × 5.2 + 17.5 = 27.9, which
        // money turns into "27.900", so the header must read "27.900 BHD".
        assertEquals(money(2 * 5.2 + 17.5) + " BHD", cart.totalPrice_header.getText().toString());
        assertEquals("2", text(row(cart.recyclerView, 0), R.id.product_quantity_2));

        // Product 107 has 6 in stock: plus stops at 6, minus stops at 1.
        row(cart.recyclerView, 1).performClick();
        // The row click opens a quantity dialog, and the latest shown dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ten presses are more than the stock allows, so the assertion checks the cap at 6 and not
        // the press count.
        for (int i = 0; i < 10; i++) dialog.findViewById(R.id.plus_btn).performClick();
        assertEquals("6", text(dialog, R.id.result_tv));
        dialog.findViewById(R.id.add_to_cart).performClick();
        // The row changes only after the server answers the update, so the test waits instead of
        // asserting at once.
        Wait.until(() -> "6".equals(text(row(cart.recyclerView, 1), R.id.product_quantity_2)));
        // Checks that the quantity reached the server cart as well as the screen.
        assertEquals(Integer.valueOf(6), server.get().cart(1).get(107));
        // 2 × 5.2 + 6 × 17.5 = 10.4 + 105 = 115.4, shown as "115.400 BHD".
        assertEquals(money(2 * 5.2 + 6 * 17.5) + " BHD", cart.totalPrice_header.getText().toString());

        row(cart.recyclerView, 1).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Starting from 6, ten minus presses would go below zero, so "1" shows that the dialog
        // floors at one unit.
        for (int i = 0; i < 10; i++) again.findViewById(R.id.minus_btn).performClick();
        assertEquals("1", text(again, R.id.result_tv));
    }

    @Test
    public void removeLine() throws Exception {
        // Product 301 prices at 6.6, which is the total left after 101 is removed.
        putInCart(101, 2, 301, 1);
        CartActivity cart = openCart();
        Wait.until(() -> rows(cart.recyclerView) == 2);
        row(cart.recyclerView, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_from_cart).performClick();
        Wait.until(() -> rows(cart.recyclerView) == 1);
        // The server cart's key set is the product ids, so "[301]" means only 301 remains.
        assertEquals("[301]", server.get().cart(1).keySet().toString());
        assertEquals(money(6.6) + " BHD", cart.totalPrice_header.getText().toString());
        assertEquals(1, Settings.getCartCount(cart));

        row(cart.recyclerView, 0).performClick();   // the last line: the empty cart offers shopping again
        ShadowDialog.getLatestDialog().findViewById(R.id.remove_from_cart).performClick();
        Wait.until(() -> cart.empty_tv.getVisibility() == View.VISIBLE);
        assertTrue(server.get().cart(1).isEmpty());
        assertTrue(cart.findViewById(R.id.start_shopping).isShown());
    }

    @Test
    public void emptyCartOffersStartShopping() {
        // Nothing was put in the cart, so the server returns an empty cart and the empty state
        // shows.
        CartActivity cart = openCart();
        Wait.until(() -> cart.empty_tv.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.checkout_lay.getVisibility());
        assertTrue(cart.findViewById(R.id.start_shopping).isShown());
        cart.findViewById(R.id.start_shopping).performClick();
        // start_shopping must both open MainActivity and finish the cart, as the next line checks.
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void revokedLoginInTheCartLogsOutAndGoesHome() {
        // The token is revoked before the cart opens, so the cart's first request uses a token the
        // server no longer accepts.
        server.get().revokeToken(server.get().token(1));
        CartActivity cart = openCart();
        // The logout and the move home happen after the refused reply, so the test waits for the
        // finish first.
        Wait.until(cart::isFinishing);
        assertFalse(settings.isCustomerLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutGoesFromAddressToShippingToPaymentToInvoice() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(COD);
        Order order = server.get().pendingOrder(1);
        // The three rows are sub-total, shipping and total, and the total sits at index 2.
        Wait.until(() -> rows(invoice.totalsRecycleView) == 3);   // sub-total, shipping, total
        // The total is compared with the server's own figure for the pending order rather than
        // with a literal amount.
        assertEquals(money(order.getTotal()) + " BHD", text(row(invoice.totalsRecycleView, 2), R.id.text));
        assertEquals("Amina Haddad", invoice.mNameView.getText().toString());
        assertEquals("Standard delivery", invoice.order_shipping_method.getText().toString());
        assertEquals("Cash on delivery", invoice.orderPaymentMethodTv.getText().toString());
        assertEquals("1-2 working days", invoice.estimated_time.getText().toString());
        assertEquals(1, rows(invoice.recyclerViewProducts));
    }

    @Test
    public void addressOutsideBahrainWithBahrainOnlyProductShowsTheDialog() throws Exception {
        // Product 110 is the one limited to Bahrain; it becomes the cart's second line.
        putInCart(101, 1, 110, 1);
        CartActivity cart = openCart();
        Wait.until(() -> rows(cart.recyclerView) == 2);
        // The name is read from the cart's own items so the dialog row can be compared without
        // hard-coding it.
        String bahrainOnly = cart.items.get(1).getName();
        SelectAddressActivity address = next(cart, SelectAddressActivity.class, () -> cart.findViewById(R.id.address_lay).performClick());
        Wait.until(() -> rows(address.recyclerview_address) == 2);
        // Address rows follow the server order: row 0 is address 1 in Bahrain, and row 1 is
        // address 2 outside it.
        row(address.recyclerview_address, 1).performClick();   // address 2, outside Bahrain

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        Wait.until(() -> rows(list) == 1);
        assertEquals(bahrainOnly, text(row(list, 0), R.id.product_name));
        // While the dialog is up, no shipping screen may have been started.
        assertNull(shadowOf(address).getNextStartedActivity());
        dialog.findViewById(R.id.positive).performClick();
        // Confirming the dialog closes the address screen instead of moving on.
        assertTrue(address.isFinishing());
    }

    @Test
    public void couponAppliedChangesTotalsAndUnknownOrEmptyCouponIsRefused() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(COD);
        Wait.until(() -> rows(invoice.totalsRecycleView) == 3);

        // An empty code must set the field's "required" error and keep the dialog open without any
        // request.
        Dialog coupon = coupon(invoice, "");
        assertEquals(invoice.getString(R.string.required), ((EditText) coupon.findViewById(R.id.searchText)).getError().toString());
        assertTrue(coupon.isShowing());

        // An unknown code goes to the server, and its refusal is shown as a dialog titled with the
        // code.
        coupon(invoice, "NOPE1");
        Wait.until(() -> "Coupon NOPE1 is not valid".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
        // After the refusal the server's pending order still has no coupon.
        assertNull(server.get().pendingOrder(1).getCoupon());

        coupon(invoice, "SAVE10");
        // An applied coupon adds a fourth totals row, so the total moves to index 3.
        Wait.until(() -> rows(invoice.totalsRecycleView) == 4);
        Order order = server.get().pendingOrder(1);
        assertEquals("SAVE10", order.getCoupon());
        // SAVE10 takes 10% off the sub-total before shipping: 10.4 × 0.9 + 1.0 = 9.36 + 1.0 =
        // 10.36, shown as "10.360 BHD".
        assertEquals(money(10.4 * 0.9 + 1.0) + " BHD", text(row(invoice.totalsRecycleView, 3), R.id.text));
        assertEquals(View.VISIBLE, invoice.remove_coupon.getVisibility());
    }

    @Test
    public void pointsAreRedeemedWithinTheBalance() throws Exception {
        // The stored customer's points are overwritten with the server balance, because the
        // invoice reads the balance from Settings.
        Customer customer = settings.getCustomerInfo();
        customer.setPoints(server.get().points(1));   // 480, as stored at login
        settings.setCustomerInfo(customer);
        putInCart(301, 2);
        InvoiceActivity invoice = toInvoice(COD);
        Wait.until(() -> rows(invoice.totalsRecycleView) == 3);

        invoice.apply_redeem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Twelve presses of 50 would reach 600, beyond the 480 balance, so the display must stop
        // at a lower value.
        for (int i = 0; i < 12; i++) dialog.findViewById(R.id.plus).performClick();
        assertEquals("450", text(dialog, R.id.points_value));   // whole steps of 50 within 480
        dialog.findViewById(R.id.positive).performClick();

        Wait.until(() -> rows(invoice.totalsRecycleView) == 4);
        assertEquals(450, server.get().pendingOrder(1).getRedeemPoints());
        // Balance after redeeming: 480 − 450 = 30.
        assertTrue(invoice.your_vic_points_balance.getText().toString().endsWith(" 30"));
        // The 450 points reduce the total by 4.5 BHD: 2 × 6.6 + 1.0 − 4.5 = 9.7, shown as "9.700
        // BHD".
        assertEquals(money(2 * 6.6 + 1.0 - 4.5) + " BHD", text(row(invoice.totalsRecycleView, 3), R.id.text));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrder() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(COD);
        // The id is read before placing the order, and the confirmed order is then looked up by
        // that id.
        int orderId = server.get().pendingOrder(1).getId();
        OrderAcceptedActivity accepted = place(invoice, OrderAcceptedActivity.class);
        Order order = server.get().order(orderId);
        assertTrue(order.isConfirmed());
        assertTrue(server.get().cart(1).isEmpty());
        assertEquals(String.valueOf(orderId), accepted.order_number.getText().toString());
        // This screen's currency comes from the R.string.BD resource, not from the literal "BHD"
        // used elsewhere.
        assertEquals(money(order.getTotal()) + " " + accepted.getString(R.string.BD), accepted.total.getText().toString());
        assertEquals("1-2 working days", accepted.estimated_time.getText().toString());
        assertEquals(0, Settings.getCartCount(accepted));

        // Continue shopping, then the cart: it stays open.
        accepted.findViewById(R.id.continue_shopping).performClick();
        CartActivity cart = openCart();
        // Running the pending main-looper work means any finish the cart posted would already have
        // happened before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cart.isFinishing());
    }

    @Test
    public void cardPaymentShowsTheQrAndMovesOnOncePaid() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(CARD);
        int orderId = server.get().pendingOrder(1).getId();
        PaymentScanActivity scan = place(invoice, PaymentScanActivity.class);
        // The ETA chosen at shipping must reach the QR payment screen.
        assertEquals("1-2 working days", scan.ETAValue);
        assertNotNull(scan.qr_code_image.getDrawable());

        // The order is still unpaid, so one poll must leave the screen where it is.
        pollOnce(scan);   // not paid yet: stays
        assertNull(shadowOf(scan).getNextStartedActivity());
        // markOrderPaid returns true only when it marked the order, so the second poll is sure to
        // see a paid order.
        assertTrue(server.get().markOrderPaid(orderId));
        pollOnce(scan);
        Wait.until(() -> scan.isFinishing());
        // The intent that replaces the scan screen must carry the same order id under ORDER_ID.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(OrderAcceptedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getIntExtra(OrderAcceptedActivity.ORDER_ID, 0));
    }

    @Test
    public void benefitTransferMovesToOrderAccepted() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(BENEFIT_APP);
        Order order = server.get().pendingOrder(1);
        BenefitScanActivity scan = place(invoice, BenefitScanActivity.class);
        assertEquals("1-2 working days", scan.ETAValue);
        // The Benefit screen shows the server's total for the order, to three decimals.
        assertEquals(money(order.getTotal()) + " BHD", scan.amount_text.getText().toString());
        OrderAcceptedActivity accepted = next(scan, OrderAcceptedActivity.class, () -> scan.done.performClick());
        assertEquals(2, server.get().order(order.getId()).getStatusId());
        assertEquals(String.valueOf(order.getId()), accepted.order_number.getText().toString());
    }

    @Test
    public void theCouponKeyboardsLanguageKeyShowsTheOtherAlphabet() {
        // A bare started Activity is enough to host the dialog; no checkout screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AddCouponDialog.Builder(activity).build();   // as the invoice's coupon button opens it, in English
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The language key swaps the letter keys and also relabels the space key.
        dialog.findViewById(R.id.LanguageLay).performClick();
        assertEquals(activity.getString(R.string.key_space2), text(dialog, R.id.key_space));
        // The first key of the swapped keyboard must be the first entry of
        // Tools.getArabicKeyboard.
        assertEquals(Tools.getArabicKeyboard(activity).get(0), text(row(dialog.findViewById(R.id.recyclerView_keyboard), 0), R.id.key));
    }

    // ------------------------------------------------------------------ helpers

    /** The server's cart/add route for customer 1, as the product screens use it. */
    private void putInCart(int... productAndQuantity) throws Exception {
        // Each pair adds one JSON object preceded by a comma. An odd count of arguments reads past
        // the end, and an empty call fails at substring(1).
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < productAndQuantity.length; i += 2)
            json.append(String.format(Locale.ROOT, ",{\"product_id\":%d,\"quantity\":%d}", productAndQuantity[i], productAndQuantity[i + 1]));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "cart/add").openConnection();
        c.setDoOutput(true);   // a form POST
        // The route is called as customer 1, using the token the server issued at login.
        c.setRequestProperty("Authorization", "bearer " + server.get().token(1));
        try (OutputStream out = c.getOutputStream()) {
            // substring(1) drops the first comma. For example, putInCart(101, 2) sends
            // products=[{"product_id":101,"quantity":2}], URL-encoded as a form field.
            out.write(("products=" + URLEncoder.encode("[" + json.substring(1) + "]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply, so the cart is filled before
        // the test continues.
        assertEquals(200, c.getResponseCode());
    }

    private CartActivity openCart() {
        // Created only: the cart button needs no more of the home screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Screens.next runs the toolbar's cart action and returns the CartActivity that it
        // started.
        return next(main, CartActivity.class, main::toolbarCart);
    }

    /** Cart, checkout button, first address (Bahrain), first shipping quote, the given payment row. */
    private InvoiceActivity toInvoice(int paymentRow) {
        // Each step waits for its list before tapping, because a tap on a row that is not yet
        // bound would do nothing.
        CartActivity cart = openCart();
        Wait.until(() -> rows(cart.recyclerView) > 0);
        SelectAddressActivity address = next(cart, SelectAddressActivity.class, () -> cart.findViewById(R.id.address_lay).performClick());
        Wait.until(() -> rows(address.recyclerview_address) == 2);
        SelectShippingActivity shipping = next(address, SelectShippingActivity.class, () -> row(address.recyclerview_address, 0).performClick());
        Wait.until(() -> rows(shipping.recyclerview_shipping) == 2);
        // The weight view is hidden on the quote row for the Bahrain address.
        assertEquals(View.GONE, row(shipping.recyclerview_shipping, 0).findViewById(R.id.weight).getVisibility());   // Bahrain
        SelectPaymentActivity payment = next(shipping, SelectPaymentActivity.class, () -> row(shipping.recyclerview_shipping, 0).performClick());
        Wait.until(() -> rows(payment.recyclerview_payment) == 3);
        // Tapping a payment row places the checkout and opens the invoice, so the server has a
        // pending order afterwards.
        return next(payment, InvoiceActivity.class, () -> row(payment.recyclerview_payment, paymentRow).performClick());
    }

    private static <T extends Activity> T place(InvoiceActivity invoice, Class<T> type) {
        // The place-order button starts a different screen depending on the payment row, so the
        // caller names the class it expects.
        return next(invoice, type, () -> invoice.findViewById(R.id.btn_place_order).performClick());
    }

    /** Opens the coupon dialog, types code and presses apply. */
    private static Dialog coupon(InvoiceActivity invoice, String code) {
        invoice.apply_coupon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchText)).setText(code);
        dialog.findViewById(R.id.apply_coupon).performClick();
        // The dialog is returned so a test can inspect its error or its later state.
        return dialog;
    }

    /** The payment screen asks the server every 10 s. */
    private static void pollOnce(PaymentScanActivity scan) {
        // The request count is taken before the clock moves, so a new poll can be detected.
        int before = TestServer.shop().requests().size();
        // Eleven seconds of looper time goes past one 10-second interval, which triggers one poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The test waits for the poll's reply to be handled as well: the indicator must be hidden
        // again.
        Wait.until(() -> TestServer.shop().requests().size() > before && scan.loading_indicator.getVisibility() != View.VISIBLE);
    }

    private static int rows(RecyclerView list) {
        // getChildCount counts only the rows laid out, so it equals the item count only while
        // every row fits on screen.
        return list.getChildCount();
    }

    private static String money(double bhd) {
        // Locale.ROOT keeps the decimal point regardless of the default locale; for example, 9.36
        // + 1.0 gives "10.360".
        return String.format(Locale.ROOT, "%.3f", bhd);
    }

    @Test
    public void tapsOnAddressOrShippingRowsNotYetPlacedAreIgnored() {
        // With no intent extras the address list loads on its own, without coming from the cart.
        SelectAddressActivity address = Screens.start(SelectAddressActivity.class, null);
        Wait.until(() -> rows(address.recyclerview_address) == 2);
        // A view holder with no adapter position stands in for a tap that lands before its row is
        // placed.
        unplacedRow(address.recyclerview_address).performClick();
        assertNull(shadowOf(address).getNextStartedActivity());
        // Address 1 is the Bahrain address, for which the server returns two quotes.
        SelectShippingActivity shipping = Screens.start(SelectShippingActivity.class, new Intent().putExtra("address_id", "1"));
        Wait.until(() -> rows(shipping.recyclerview_shipping) == 2);
        unplacedRow(shipping.recyclerview_shipping).performClick();
        assertNull(shadowOf(shipping).getNextStartedActivity());
    }

    @Test
    public void aShippingQuoteWithAnEmptyFallbackImageShowsThePlaceholder() {
        SelectShippingActivity shipping = Screens.start(SelectShippingActivity.class, null);   // no address: nothing asked
        // The quote is added by hand, with image_2 set to an empty string, to exercise the image
        // fallback.
        shipping.shippingArrayList.add(new Gson().fromJson("{\"code\":\"flat.flat\",\"short_title\":\"Standard\",\"image_2\":\"\"}", ShippingQuote.class));
        shipping.shippingAdapter.notifyDataSetChanged();
        ImageView image = row(shipping.recyclerview_shipping, 0).findViewById(R.id.shipping_image);
        // getCreatedFromResId names the drawable resource the image was inflated from, which must
        // be the placeholder.
        assertEquals(R.drawable.image_place_holder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rejectedCouponShowsTheInvoiceAgain() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(COD);
        Wait.until(() -> rows(invoice.totalsRecycleView) == 3);
        coupon(invoice, "NOPE1");
        Wait.until(() -> "Coupon NOPE1 is not valid".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title)));
        // After the refusal dialog the invoice content is visible again rather than left hidden.
        assertEquals(View.VISIBLE, invoice.orderView.getVisibility());
    }

    @Test
    public void failedPaymentMethodsOrOrderAreShown() {
        // A failed payment-methods request shows the same toast text as a lost connection.
        Screens.start(SelectPaymentActivity.class, payment("999"));   // not an address of hers
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Screens.start(SelectShippingActivity.class, new Intent().putExtra("address_id", "999"));   // nor its shipping
        Wait.until(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        // This list loads, but the cart is empty, so placing from it fails.
        SelectPaymentActivity payment = Screens.start(SelectPaymentActivity.class, payment("1"));
        Wait.until(() -> rows(payment.recyclerview_payment) == 3);
        int shown = ShadowToast.shownToastCount();
        // The failure shows a further toast and starts no invoice.
        row(payment.recyclerview_payment, COD).performClick();   // the cart is empty: no order
        Wait.until(() -> ShadowToast.shownToastCount() > shown);
        assertNull(shadowOf(payment).getNextStartedActivity());
    }

    @Test
    public void aSecondTapOnAPaymentMethodPlacesNoSecondOrder() throws Exception {
        putInCart(101, 2);
        SelectPaymentActivity payment = Screens.start(SelectPaymentActivity.class, payment("1"));
        Wait.until(() -> rows(payment.recyclerview_payment) == 3);
        // The same row view is clicked twice before any reply arrives.
        View cod = row(payment.recyclerview_payment, COD);
        cod.performClick();
        cod.performClick();
        // The wait uses peek so the first started intent is still there to be consumed on the next
        // line.
        Wait.until(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // The first start is taken off the queue, so any second start would be the next one found.
        shadowOf(payment).getNextStartedActivity();
        // Real time passes so that a reply to a second request, if one had been sent, could
        // arrive.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(payment).getNextStartedActivity());
        // The server log must hold exactly one save-checkout request for both taps.
        assertEquals(1, server.get().requests().stream().filter(r -> r.contains("save-checkout")).count());
    }

    @Test
    public void listsLeftWhileLoadingLoadOnReturn() throws Exception {
        // Inside whileWaiting the screen is set up and paused before its list reply is handled.
        // whileWaiting returns the block's controller.
        ActivityController<SelectAddressActivity> address = server.whileWaiting(() -> Robolectric.buildActivity(SelectAddressActivity.class).setup().pause());
        // The rows must still appear after resume, even though the reply came in while the screen
        // was paused.
        address.resume();
        Wait.until(() -> rows(address.get().recyclerview_address) == 2);
        ActivityController<SelectShippingActivity> shipping = server.whileWaiting(() -> Robolectric.buildActivity(SelectShippingActivity.class,
                new Intent().putExtra("address_id", "1")).setup().pause());
        shipping.resume();
        Wait.until(() -> rows(shipping.get().recyclerview_shipping) == 2);
        ActivityController<SelectPaymentActivity> payment = server.whileWaiting(() -> Robolectric.buildActivity(SelectPaymentActivity.class, payment("1")).setup().pause());
        payment.resume();
        Wait.until(() -> rows(payment.get().recyclerview_payment) == 3);
    }

    @Test
    public void aCartClosedBeforeItsDeleteIsAnsweredAsksNothingMore() throws Exception {
        putInCart(101, 2, 301, 1);
        // The cart is built directly with a controller here, so the test can destroy it while
        // requests are still under way.
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        Wait.until(() -> rows(cart.recyclerView) == 2);
        // before is the cart/add count taken inside the block, right after the cart is destroyed.
        long before = server.whileWaiting(() -> {
            row(cart.recyclerView, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.remove_from_cart).performClick();   // a delete, then
            row(cart.recyclerView, 1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.add_to_wishlist).performClick();    // a wish after it
            controller.pause().stop().destroy();
            return cartSaves();
        });
        // For up to 3 s of real time the looper keeps running, so that replies reaching the
        // destroyed cart are handled.
        long end = System.currentTimeMillis() + 3000;   // the answers come to a closed screen
        while (cartSaves() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Handling those replies must not send any further cart/add request.
        assertEquals(before, cartSaves());
    }

    @Test
    public void leavingThePaymentScanStopsItsPolling() throws Exception {
        putInCart(101, 2);
        InvoiceActivity invoice = toInvoice(CARD);
        int orderId = server.get().pendingOrder(1).getId();
        // The button is clicked directly so the scan screen can be built with a controller instead
        // of through place.
        invoice.findViewById(R.id.btn_place_order).performClick();
        Wait.until(() -> shadowOf(invoice).peekNextStartedActivity() != null);
        // Screens.started supplies the intent the invoice started, so the scan screen receives its
        // real extras.
        ActivityController<PaymentScanActivity> scan = Robolectric.buildActivity(PaymentScanActivity.class,
                Screens.started(invoice, PaymentScanActivity.class)).setup();
        // The back control is pressed before the screen is destroyed.
        scan.get().back_lay.performClick();
        scan.pause().stop().destroy();
        // The order is now paid, so a poll that was still running would see that and move on.
        assertTrue(server.get().markOrderPaid(orderId));
        // This advances past the 10-second interval after the screen has gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No order_status request may have been made once the screen is gone.
        assertFalse(server.get().requests().stream().anyMatch(r -> r.contains("order_status")));
        assertNull(shadowOf(scan.get()).getNextStartedActivity());
    }

    @Test
    public void anOrderPlacedJustBeforeLeavingTheInvoiceGoesThroughOnReturn() throws Exception {
        putInCart(101, 2);
        SelectPaymentActivity payment = Screens.start(SelectPaymentActivity.class, payment("1"));
        Wait.until(() -> rows(payment.recyclerview_payment) == 3);
        // Tapping the cash-on-delivery row places the checkout and starts the invoice.
        row(payment.recyclerview_payment, COD).performClick();
        Wait.until(() -> shadowOf(payment).peekNextStartedActivity() != null);
        // The invoice is built from the intent the payment screen started, so it receives the same
        // extras.
        ActivityController<InvoiceActivity> invoice = Robolectric.buildActivity(InvoiceActivity.class,
                Screens.started(payment, InvoiceActivity.class)).setup();
        Wait.until(() -> rows(invoice.get().totalsRecycleView) == 3);
        // The order request is sent, and the invoice is paused before its reply.
        server.whileWaiting(() -> {
            invoice.get().findViewById(R.id.btn_place_order).performClick();
            return invoice.pause();   // Home while the order is on its way
        });
        // On resume, the order reply that came in while paused must still be acted on.
        invoice.resume();
        Wait.until(() -> invoice.get().isFinishing());
        // The invoice must have started OrderAcceptedActivity.
        Screens.started(invoice.get(), OrderAcceptedActivity.class);
    }

    /** The payment screen for one of customer 1's addresses (1 is in Bahrain), after standard delivery. */
    private static Intent payment(String addressId) {
        // Extras for standard delivery at a cost of 1.000 and ETA "1-2 working days". These match
        // what the invoice and accepted screens show after toInvoice.
        return new Intent().putExtra("address_id", addressId).putExtra("shipping_code", "flat.flat").putExtra("shipping_cost", "1.000")
                .putExtra("SELECT_SHIPPING_TITLE", "Standard delivery").putExtra("ETA", "1-2 working days").putExtra("BAHRAIN", true);
    }

    /** A row the list has not placed yet, so it has no adapter position. */
    private static View unplacedRow(RecyclerView list) {
        // The holder is created but never bound or attached, so it has no adapter position.
        return list.getAdapter().createViewHolder(list, 0).itemView;
    }

    private long cartSaves() {
        // putInCart's own seeding POSTs are counted too, so tests compare a count taken earlier
        // with a later one rather than with zero.
        return server.get().requests().stream().filter(r -> r.startsWith("POST cart/add")).count();
    }
}
