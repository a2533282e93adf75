/*
 * Robolectric tests for the account screens, run against a TestServer rule that serves the shop
 * API and records state such as carts, opened notifications and received requests. Most tests log
 * a customer in through Session, start MainActivity on Profile, then click a Profile entry or open
 * a left-menu section, and start the intent that produces. Loads are asynchronous, so each check
 * first waits with Wait.until for rows or views to appear. The private helpers at the end build
 * those starting points, place orders straight through the HTTP API, read private server fields by
 * reflection and extract text, counts and icons from views.
 */
package com.brarazo.ui.activities.order;

import static com.brarazo.testing.Screens.content;
import static com.brarazo.testing.Screens.row;
import static com.brarazo.testing.Screens.start;
import static com.brarazo.testing.Screens.text;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.address.AddressActivity;
import com.brarazo.ui.activities.address.AddressAddActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.activities.vic.VICProfileActivity;
import com.brarazo.ui.adapters.order.OrderProductsAdapter;
import com.brarazo.ui.fragments.NotificationsFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.fragments.offers.OffersFragment;
import com.brarazo.ui.fragments.search.SearchFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Profile's orders, addresses and VIC card, and the notifications and branches sections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class AccountAreaTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets its own server and
     * its own data.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void ordersPageAsTheyScrollOpenWithTheirLogAndReorderFillsTheCart() throws Exception {
        // The two orders the server starts with for customer 1, plus fourteen placed here, give
        // sixteen, one more than the first page holds.
        for (int i = 0; i < 14; i++) placeOrder();             // 16 orders: a page of 15 and one more
        OrderListActivity list = start(fromProfile(1, R.id.orders_history_lay));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rows) == 15);
        // Scrolling to the last loaded row is what asks for the next page, so the count can only
        // reach 16 after this.
        rows.scrollToPosition(14);
        Wait.until(() -> count(rows) == 16);
        // Rows run newest first (1002 comes before 1001 in the next test), so row 15 is the oldest
        // order; the id is matched with endsWith because the row may show it with extra text
        // around it.
        View last = row(rows, 15);
        assertTrue(text(last, R.id.id).endsWith("1001"));
        assertEquals("Complete", text(last, R.id.status_tv));

        last.performClick();
        // getNextStartedActivity also removes the intent from the shadow, so each click's intent
        // is read only once.
        OrderDetailsActivity details = start(shadowOf(list).getNextStartedActivity());
        RecyclerView log = details.findViewById(R.id.recyclerView_order_history);
        Wait.until(() -> count(log) == 3);
        assertEquals("1001", text(details, R.id.order_id));
        assertEquals("Processing", text(row(log, 0), R.id.status));
        assertEquals("Complete", text(row(log, 2), R.id.status));
        // Two product lines, which are what reorder puts into the cart checked below.
        assertEquals(2, count(details.findViewById(R.id.recyclerView_products)));

        View reorder = details.findViewById(R.id.reorder_lay);
        assertEquals(View.VISIBLE, reorder.getVisibility());
        reorder.performClick();
        // Reorder starts the cart only after the server answers, so the test polls with peek,
        // which leaves the intent in place for the get on the next line.
        Wait.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(CartActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The cart is compared as product id to quantity: product 101 twice and product 301 once.
        assertEquals(Map.of(101, 2, 301, 1), server.get().cart(1));
    }

    @Test
    public void reorderIsOfferedForFinishedAndCanceledOrdersOnly() throws Exception {
        // With 1001 no longer finished, the two orders cover one state that offers reorder and one
        // that does not.
        server.get().setOrderStatus(1001, 2);                   // back to Processing
        OrderListActivity list = start(fromProfile(1, R.id.orders_history_lay));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rows) == 2);
        // Each row holds the expected order id, status text and reorder visibility, in list order.
        Object[][] expected = {{"1002", "Canceled", View.VISIBLE}, {"1001", "Processing", View.GONE}};
        for (int i = 0; i < 2; i++) {
            row(rows, i).performClick();
            OrderDetailsActivity details = start(shadowOf(list).getNextStartedActivity());
            // A non-empty status log shows that the details have loaded before their texts are
            // read.
            Wait.until(() -> count(details.findViewById(R.id.recyclerView_order_history)) > 0);
            assertEquals(expected[i][0], text(details, R.id.order_id));
            assertEquals(expected[i][1], text(details, R.id.status_tv));
            assertEquals(expected[i][2], details.findViewById(R.id.reorder_lay).getVisibility());
        }
    }

    @Test
    public void withoutNetworkTheOrdersScreenSaysSoAndAsksNothing() throws Exception {
        // The intent is taken while the network is still up, so only the orders screen runs
        // without it.
        Intent intent = fromProfile(1, R.id.orders_history_lay);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        OrderListActivity list = start(intent);
        Wait.until(() -> findText(list.findViewById(R.id.coordinatorLayout), "No internet connection"));
        assertEquals(0, count(list.findViewById(R.id.recyclerView)));
        // The server's request log proves that the orders endpoint was never called.
        assertFalse(server.get().requests().stream().anyMatch(r -> r.contains("customer/orders")));
    }

    @Test
    public void addressesAreListedAndAddShowsTheQrForThePhone() throws Exception {
        AddressActivity addresses = start(fromProfile(1, R.id.address_lay));
        RecyclerView rows = addresses.findViewById(R.id.recyclerview);
        Wait.until(() -> count(rows) == 2);
        assertEquals("Amina", text(row(rows, 0), R.id.title));
        assertEquals("Bahrain - Manama", text(row(rows, 0), R.id.city));
        assertEquals("King Fahd Road 2211, Al Olaya", text(row(rows, 1), R.id.description));

        addresses.findViewById(R.id.add_address_lay).performClick();
        AddressAddActivity add = start(shadowOf(addresses).getNextStartedActivity());
        // The QR image is read back as a bitmap and decoded with ZXing: ARGB pixels go to a
        // luminance source, a hybrid binarizer and the QR reader.
        Bitmap qr = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("add_new_address", content);
        add.findViewById(R.id.back_lay).performClick();
        // The back button finishes the add screen rather than starting another one.
        assertTrue(add.isFinishing());
    }

    @Test
    public void aCustomerWithoutOrdersOrAddressesSeesTheEmptyViews() throws Exception {
        for (int entry : new int[]{R.id.orders_history_lay, R.id.address_lay}) {
            // Customer 3 has neither orders nor addresses, so both screens must fall back to their
            // empty views.
            Activity screen = start(fromProfile(3, entry));
            Wait.until(() -> screen.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
            // The address screen's list id is spelled recyclerview, the orders screen's is
            // recyclerView, hence the choice by entry.
            assertEquals(0, count(screen.findViewById(entry == R.id.address_lay ? R.id.recyclerview : R.id.recyclerView)));
        }
    }

    @Test
    public void vicCardShowsNumberPointsTheirValueInTheChosenCurrencyAndHistory() throws Exception {
        Session.guest().setCurrency("USD");                    // chosen on the language/currency screen
        VICProfileActivity vic = start(fromProfile(1, R.id.vic_lay));
        RecyclerView history = vic.findViewById(R.id.recycler_view);
        Wait.until(() -> count(history) == 3);
        // The card number is shown in four groups, joined here with spaces.
        assertEquals("6001 0000 0000 0011", text(vic, R.id.vic_number1) + " " + text(vic, R.id.vic_number2)
                + " " + text(vic, R.id.vic_number3) + " " + text(vic, R.id.vic_number4));
        assertEquals("Amina Haddad", text(vic, R.id.name));
        assertEquals("480  Points", text(vic, R.id.VIC_Card_Points));
        // 480 points at 0.01 BHD each is 4.80 BHD, and 4.80 x 2.65 gives 12.72 USD.
        assertEquals("12.72  USD", text(vic, R.id.VIC_Card_Points_Value));   // 480 x 0.01 BHD x 2.65
        assertEquals(View.VISIBLE, vic.findViewById(R.id.vic_image).getVisibility());
        // Hidden fields are skipped, so a redemption row ends with points used and an earning row
        // with points earned.
        assertEquals("2024-06-01 18:20:00|Order ID POS-56107|Direct|Points used 100", texts(row(history, 0)));
        assertEquals("2024-03-04 17:30:00|Order ID 1001|Online|Points earned 170", texts(row(history, 1)));
    }

    @Test
    public void aBlockedCardShowsBlockedInsteadOfTheBarcode() throws Exception {
        // Customer 2's card is blocked and has a single history entry.
        VICProfileActivity vic = start(fromProfile(2, R.id.vic_lay));
        Wait.until(() -> count(vic.findViewById(R.id.recycler_view)) == 1);
        assertEquals(View.VISIBLE, vic.findViewById(R.id.vic_image_blocked).getVisibility());
        assertEquals(View.GONE, vic.findViewById(R.id.vic_image).getVisibility());
    }

    @Test
    public void notificationsShowReadStateAndOpeningOneMarksItAndRoutesByItsObject() throws Exception {
        // Index 8 of the left menu is the notifications section.
        MainActivity main = section(1, 8);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        Wait.until(() -> count(rows) == 11);
        assertEquals("Back in stock", text(row(rows, 1), R.id.title_tv));
        // Notification 2 was already read, so it has the green icon while unread ones are orange.
        assertEquals(R.drawable.ic_notification_green, icon(row(rows, 1)));   // 2 was opened before
        assertEquals(R.drawable.ic_notification_orange, icon(row(rows, 7)));
        assertEquals(10, Settings.getBadgeCount(main));                       // the unread ones

        // notification id (= row + 1) -> the screen it opens and the extra that says what to show
        Object[][] routes = {
                {2, ProductDetailsActivity.class, "product_id", "101"},
                {6, VICProfileActivity.class, null, null},
                {7, CartActivity.class, null, null},
                {8, OrderDetailsActivity.class, "order_id", "1001"},
                {9, OrderDetailsActivity.class, "order_id", "1002"},
                {1, OffersFragment.class, null, null},
                {3, SearchFragment.class, null, null},
                {4, BrandProductsGridFragment.class, "brand_id", "2"},
                {5, CategoryProductsGridFragment.class, "category_id", "11"}};
        // Activity targets are checked through the started intent and the row's icon, which must
        // turn green; fragment targets replace the content and are popped back to the
        // notifications list.
        for (Object[] route : routes) {
            int id = (int) route[0];
            // The list is looked up again on each pass, so the check uses the list shown after the
            // previous pop.
            RecyclerView list = main.findViewById(R.id.recyclerView);
            row(list, id - 1).performClick();
            // The server records each notification opened by a customer, and the rest of the
            // checks wait for that.
            Wait.until(() -> server.get().notificationOpened(1, id));
            Class<?> target = (Class<?>) route[1];
            if (Activity.class.isAssignableFrom(target)) {
                assertEquals(R.drawable.ic_notification_green, icon(row(list, id - 1)));
                Intent next = shadowOf(main).getNextStartedActivity();
                assertEquals(target.getName(), next.getComponent().getClassName());
                if (route[2] != null) assertEquals(route[3], next.getStringExtra((String) route[2]));
            } else {
                Wait.until(() -> target.isInstance(content(main)));
                if (route[2] != null) assertEquals(route[3], content(main).getArguments().getString((String) route[2]));
                main.getSupportFragmentManager().popBackStackImmediate();
                assertTrue(content(main) instanceof NotificationsFragment);
            }
        }
        // Notification 10 is never clicked in the loop.
        assertFalse(server.get().notificationOpened(1, 10));
        // Ten were unread; opening 1, 3, 4, 5, 6, 7, 8 and 9 reads eight more (2 was already
        // read), which leaves 10 and 11.
        assertEquals(2, Settings.getBadgeCount(main));                        // 10 and 11 still unread
    }

    @Test
    public void withNoNotificationsTheEmptyViewShows() throws Exception {
        ((List<?>) field(field(server.get(), "shop"), "notifications")).clear();   // none to send
        MainActivity main = section(1, 8);
        Wait.until(() -> main.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void branchesAreListedAndFocusingOneMovesTheMapPin() throws Exception {
        // Index 9 of the left menu is the branches section.
        MainActivity main = section(1, 9);
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        Wait.until(() -> count(rows) == 3);
        assertEquals("Example Store Riffa", text(row(rows, 1), R.id.name));
        assertEquals("+973 1700 0002", text(row(rows, 1), R.id.phone));
        // In these tests the map fragment's view is a TextView whose text records the markers
        // placed on it.
        TextView map = (TextView) content(main).getChildFragmentManager().findFragmentById(R.id.map).getView();
        Wait.until(() -> map.getText().toString().contains("Marker 26.228500, 50.586000"));   // the first one
        // Focusing a row, not clicking it, moves the pin to that branch's coordinates.
        row(rows, 2).requestFocus();
        Wait.until(() -> map.getText().toString().contains("Marker 26.257200, 50.611900"));
    }

    /** Logs in and starts the app on Profile, as it does after a login. */
    private static MainActivity profile(int customerId) {
        // The display name passed here is not checked by any test.
        Session.loginAs(customerId, "Customer " + customerId);
        // The fragment_name extra makes MainActivity open on Profile instead of its default
        // section.
        return start(MainActivity.class, new Intent().putExtra("fragment_name", "profile"));
    }

    /** The screen one of Profile's entries starts. */
    private static Intent fromProfile(int customerId, int entry) {
        MainActivity main = profile(customerId);
        main.findViewById(entry).performClick();
        // The entry's click only starts an activity, so its intent is handed back for the caller
        // to start.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens a section of the left menu as its button does. */
    private static MainActivity section(int customerId, int index) {
        MainActivity main = profile(customerId);
        main.openSection(index, true);
        // One back stack entry means the section's fragment has been added over the starting one.
        Wait.until(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 1);
        return main;
    }

    /** Places a cash-on-delivery order for customer 1 the way checkout does, through the API. */
    private static void placeOrder() throws Exception {
        // The cart endpoint takes a URL-encoded JSON array of product id and quantity pairs; here
        // product 401, once.
        post("cart/add", "products=" + URLEncoder.encode("[{\"product_id\":401,\"quantity\":1}]", "UTF-8"));
        // Saving checkout with address 1, flat shipping and cash on delivery creates the order and
        // returns its id under data.
        JsonObject order = post("checkout/save-checkout", "shipping_address_id=1&billing_address_id=1"
                + "&shipping_method_code=flat.flat&payment_method_code=cod").getAsJsonObject("data");
        // Confirming the cash payment must report status 1, or the test fails before any screen
        // opens.
        assertEquals(1, post("checkout/cod", "order_id=" + order.get("order_id").getAsInt()).get("status").getAsInt());
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.shop().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Every call runs as customer 1, through that customer's token.
        c.setRequestProperty("Authorization", "bearer " + TestServer.shop().token(1));
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(UTF_8));
        try (InputStream in = c.getInputStream()) {
            // getInputStream throws for an error HTTP status, so a failing call stops the test
            // instead of returning a body.
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField finds only fields declared on the object's own class, not on its
        // superclasses.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static int count(View recycler) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) recycler).getAdapter();
        // Before an adapter is attached the list counts as empty, so waits on a count simply keep
        // polling.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row's texts without the amount (which is always labelled with the chosen currency). */
    private static String texts(View row) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.PurchaseDate, R.id.order_idTxt, R.id.PurchaseType, R.id.PointsEarned, R.id.PointsUsed})
            if (row.findViewById(id).getVisibility() == View.VISIBLE) out.append(out.length() > 0 ? "|" : "").append(text(row, id));
        return out.toString();
    }

    private static int icon(View row) {
        // Robolectric's shadow of the drawable tells which resource it was made from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.status_img)).getDrawable()).getCreatedFromResId();
    }

    private static boolean findText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers the given view and all its descendants.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void aTapOnAnAddressRowNotYetPlacedIsIgnored() throws Exception {
        AddressActivity addresses = start(fromProfile(1, R.id.address_lay));
        RecyclerView rows = addresses.findViewById(R.id.recyclerview);
        Wait.until(() -> count(rows) == 2);
        // A holder made directly is not attached to the list and has no adapter position; clicking
        // it must neither act nor finish the screen.
        rows.getAdapter().createViewHolder(rows, 0).itemView.performClick();   // no adapter position yet
        assertFalse(addresses.isFinishing());
    }

    @Test
    public void addressesAndAnOrderLeftWhileLoadingLoadOnReturn() throws Exception {
        Intent intent = fromProfile(1, R.id.address_lay);
        // Setting up and pausing happen inside the server's whileWaiting block, and the assertion
        // after resume shows that the list still loads once the screen is back.
        ActivityController<AddressActivity> addresses = server.whileWaiting(() -> Robolectric.buildActivity(AddressActivity.class, intent).setup().pause());
        addresses.resume();
        Wait.until(() -> count(addresses.get().findViewById(R.id.recyclerview)) == 2);
        ActivityController<OrderDetailsActivity> details = server.whileWaiting(() -> Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("order_id", "1001")).setup().pause());
        details.resume();
        Wait.until(() -> count(details.get().findViewById(R.id.recyclerView_order_history)) == 3);
    }

    @Test
    public void anOrderThatFailsToLoadHidesTheSpinnerAndSaysSo() {
        Session.loginAs(1, "Amina");
        // The server has no order 9999, so loading the details fails.
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("order_id", "9999"));   // no such order
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        // The failure is reported with the same message used for a missing connection.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.findViewById(R.id.loading_indicator).getVisibility());
    }

    @Test
    public void aReusedOrderRowShowsItsOwnSpecialPriceAndPicture() {
        Session.loginAs(1, "Amina");
        OrderDetailsActivity details = start(OrderDetailsActivity.class, new Intent().putExtra("order_id", "1001"));
        RecyclerView list = details.findViewById(R.id.recyclerView_products);
        // The first product has only a special price of 4.5, and the second is blank.
        ArrayList<Product> products = new ArrayList<>(List.of(new Gson().fromJson("{\"special\":\"4.5\"}", Product.class), new Product()));
        OrderProductsAdapter adapter = new OrderProductsAdapter(products, false, details);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Binding a holder directly runs the adapter's bind code without laying out the list.
        adapter.bindViewHolder(holder, 0);
        // The special price is printed with three decimals, so 4.5 becomes 4.500.
        assertEquals("4.500", text(holder.itemView, R.id.product_special));
        ImageView image = holder.itemView.findViewById(R.id.product_image);
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));   // the first product's picture
        // Rebinding the same holder to the second product must clear the first product's special
        // price and picture.
        adapter.bindViewHolder(holder, 1);                                         // none, and no special price
        assertEquals("", text(holder.itemView, R.id.product_special));
        // The picture set by hand is replaced with the placeholder resource.
        assertEquals(R.drawable.image_place_holder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
