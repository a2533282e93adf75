/*
 * Robolectric tests of the launcher activity, its sections, the side menu and the language and
 * currency choice, each run against the shared TestServer after it is reset. Most tests set
 * preferences through Session before starting MainActivity, because what the activity shows
 * depends on them: first run, guest or customer. Screens are built with Screens.start, and
 * Wait.until idles the paused main looper while server replies arrive. The server's logged
 * requests, checked by requested, show which calls were made. Tests that need failing calls swap
 * the app's Router with routeTo, and closing the try-with-resources puts it back.
 */
package com.brarazo.ui.activities;

import static com.brarazo.testing.Screens.content;
import static com.brarazo.testing.Screens.row;
import static com.brarazo.testing.Screens.start;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.fragments.NotificationsFragment;
import com.brarazo.ui.fragments.ProfileFragment;
import com.brarazo.ui.fragments.branches.BranchesFragment;
import com.brarazo.ui.fragments.brands.BrandFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.fragments.home.HomeExplorerFragment;
import com.brarazo.ui.fragments.home.HomeMenuFragment;
import com.brarazo.ui.fragments.medicine.MedicineFragment;
import com.brarazo.ui.fragments.offers.OffersFragment;
import com.brarazo.ui.fragments.search.SearchFragment;
import com.brarazo.ui.fragments.topselling.TopSellingGridFragment;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.daldezo.sample.ui.basic.HomeVideoSingleFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.util.function.Predicate;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The app's start, the home screens, the side menu and the language and currency. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class MainActivityTest {

    /**
     * Mentioning TestServer runs its static block, which sets api.url before the app reads it;
     * before each test the rule resets the server's data.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Carries no action or extras; Screens.start copies it and sets the class again.
     */
    private static Intent launcher() {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** A shown text of view's tree that passes test. */
    private static TextView findText(View view, Predicate<String> test) {
        // Depth-first in child order; only a shown TextView can match, and null means no match in
        // the tree.
        if (view instanceof TextView && view.isShown() && test.test(((TextView) view).getText().toString())) return (TextView) view;
        // The loop condition also ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Fails with a NullPointerException on an intent without a component.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Substring match over every request the server logged since its reset, so any request whose
     * text contains part passes.
     */
    private boolean requested(String part) {
        return server.get().requests().stream().anyMatch(r -> r.contains(part));
    }

    /** A guest's home screen with the explorer open on its first page of 4 items. */
    private MainActivity openExplorer() {
        // The guest session must be written before start; with no session the activity hands over
        // to the language screen instead.
        Session.guest();
        MainActivity main = start(launcher());
        main.findViewById(R.id.explore_More).performClick();
        assertTrue(content(main) instanceof HomeExplorerFragment);
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // The first page has arrived once the grid has an adapter holding 4 items.
        Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        return main;
    }

    private static Dialog openMenu(View menuButton) {
        menuButton.performClick();
        // Idling runs the click's posted work so the dialog exists; getLatestDialog returns the
        // most recently shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunAsksLanguageAndCurrencyThenShowsAccountPicker() {
        // No Session call here, so the settings are those of a first run.
        MainActivity main = start(launcher());
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LanguageCurrencySelectionActivity.class.getName(), screen(next));

        LanguageCurrencySelectionActivity choose = Robolectric.buildActivity(LanguageCurrencySelectionActivity.class, next).setup().get();
        assertNotNull(findText(choose.getWindow().getDecorView(), "OMR"::equals));
        // Row 1 of each list gives Arabic and USD, as the asserts below check; row waits until
        // each row is laid out.
        row(choose.findViewById(R.id.languages), 1).performClick();
        row(choose.findViewById(R.id.currencies), 1).performClick();
        choose.findViewById(R.id.done).performClick();

        // A new Settings reads back what the done button stored.
        Settings settings = new Settings(choose);
        assertEquals("ar", settings.getLanguage());
        assertEquals("USD", settings.getCurrency());
        assertTrue(choose.isFinishing());
        assertEquals(UserAccountActivity.class.getName(), screen(shadowOf(choose).getNextStartedActivity()));
    }

    @Test
    public void homeMenuShowsBannerAndTileOpensItsSection() {
        Session.guest();
        MainActivity main = start(launcher());
        assertTrue(content(main) instanceof HomeMenuFragment);
        assertEquals("Home", text(main, R.id.toolbarTitle));
        // Both parts are needed: a request alone can still be in flight, and a hidden indicator
        // alone can mean nothing has loaded yet.
        Wait.until(() -> requested("home-content") && main.findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);

        // The banner is a random item of home-content; it opens what its type names.
        main.findViewById(R.id.image_gif).performClick();
        Fragment shown = content(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Three outcomes: a product screen starts, a grid section replaces the menu, or nothing
        // changes.
        if (started != null) {
            assertEquals(ProductDetailsActivity.class.getName(), screen(started));
        } else if (!(shown instanceof HomeMenuFragment)) {   // an item of type "page" opens nothing
            assertTrue(shown instanceof CategoryProductsGridFragment || shown instanceof BrandProductsGridFragment);
            // Back returns to the menu so the tile checks start from it.
            main.onBackPressed();
        }

        RecyclerView tiles = main.findViewById(R.id.recyclerview_menu);
        // Nine tiles; row 1 is the brands tile.
        assertEquals(9, tiles.getAdapter().getItemCount());
        View brands = row(tiles, 1);
        assertNotNull(findText(brands, "Shop by brand"::equals));
        brands.performClick();
        assertTrue(content(main) instanceof BrandFragment);
        // Back pops the section off the back stack, and the home menu shows again.
        main.onBackPressed();
        assertTrue(content(main) instanceof HomeMenuFragment);
    }

    @Test
    public void explorerPagesPreviewsAndOpensItems() {
        MainActivity main = openExplorer();
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        TextView next = main.findViewById(R.id.next_lay);
        // Next shows on the first page because a further page exists.
        assertEquals(View.VISIBLE, next.getVisibility());

        // Hover (D-pad focus): a gif item shows its text over the picture, a video item plays in the preview.
        assertTrue(row(grid, 1).requestFocus());
        assertEquals("Everything for your face", text(main, R.id.titleTv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_gif).getVisibility());
        assertTrue(row(grid, 3).requestFocus());
        assertEquals("Daily vitamins", text(main, R.id.titleTv));
        // Item 3 is a video item, so the preview area shows the player.
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_fragment).getVisibility());
        Fragment explorer = content(main);
        // The player is a child fragment of the explorer, not of the activity.
        assertTrue(explorer.getChildFragmentManager().findFragmentById(R.id.video_fragment) instanceof HomeVideoSingleFragment);

        next.performClick();
        // Page two has 3 items and is requested with start=10; waiting on the request alone could
        // read the old grid.
        Wait.until(() -> requested("start=10") && grid.getAdapter().getItemCount() == 3);
        // Next is gone on the last page.
        assertEquals(View.GONE, next.getVisibility());
        main.findViewById(R.id.previous_lay).performClick();
        Wait.until(() -> grid.getAdapter().getItemCount() == 4 && next.getVisibility() == View.VISIBLE);

        // Items open a product, a category's grid and a brand's grid.
        row(grid, 0).performClick();
        // Item 0 opens a product screen, with its id passed as the extra product_id.
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("product_id"));
        row(grid, 1).performClick();
        Fragment category = content(main);
        assertTrue(category instanceof CategoryProductsGridFragment);
        assertEquals("11", category.getArguments().getString("category_id"));
        main.onBackPressed();
        // The grid is looked up again, because going back rebuilds the explorer's view and the old
        // reference no longer shows the list.
        RecyclerView again = main.findViewById(R.id.recyclerview);
        row(again, 2).performClick();
        Fragment brand = content(main);
        assertTrue(brand instanceof BrandProductsGridFragment);
        assertEquals("2", brand.getArguments().getString("brand_id"));
        main.onBackPressed();

        // Previous on the first page goes back to the home menu.
        main.findViewById(R.id.previous_lay).performClick();
        // On the first page, previous leaves the explorer.
        assertTrue(content(main) instanceof HomeMenuFragment);
    }

    @Test
    public void sideMenuOpensEachSection() {
        // Logged in so the menu shows the customer header and the customer-only sections.
        Session.loginAs(1, "Amina");
        MainActivity main = start(launcher());
        // The sections follow the menu's row order, from row 0 to row 9.
        Class<?>[] sections = {HomeMenuFragment.class, CategoryFragment.class, BrandFragment.class, MedicineFragment.class,
                OffersFragment.class, TopSellingGridFragment.class, SearchFragment.class, ProfileFragment.class,
                NotificationsFragment.class, BranchesFragment.class};
        for (int i = 0; i < sections.length; i++) {
            Dialog menu = openMenu(main.findViewById(R.id.toolbarMenu));
            row(menu.findViewById(R.id.recyclerView), i).performClick();
            // Only the transactions run here: the sections' own loading is tested with each section.
            main.getSupportFragmentManager().executePendingTransactions();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.flContent);
            // The section's simple name is the failure message, naming the row that broke.
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(shown));
            assertTrue(!menu.isShowing());
            // Row 0 is the home menu itself, so there is nothing to go back from.
            if (i > 0) main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeMenuFragment);
        }
        // The header, with the customer's name, opens the profile.
        Dialog menu = openMenu(main.findViewById(R.id.toolbarMenu));
        // The header only has to begin with the first name that Session stored.
        assertTrue(((TextView) menu.findViewById(R.id.customer_name)).getText().toString().startsWith("Amina"));
        menu.findViewById(R.id.customer_header).performClick();
        assertTrue(content(main) instanceof ProfileFragment);
    }

    @Test
    public void languageToggleRestartsInArabic() {
        Session.guest();
        MainActivity main = start(launcher());
        // A positive width shows the toggle is laid out on this screen.
        assertTrue(main.findViewById(R.id.toolbarLang).getWidth() > 0);
        main.findViewById(R.id.toolbarLang).performClick();
        // The toggle stores the new language and finishes the activity; the restart intent carries
        // refresh=true.
        assertTrue(main.isFinishing());
        assertEquals("ar", new Settings(main).getLanguage());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("refresh", false));

        MainActivity arabic = start(restart);
        assertTrue(content(arabic) instanceof HomeMenuFragment);
        // The restarted screen's title is in Arabic.
        assertEquals("الرئيسية", text(arabic, R.id.toolbarTitle));
        // Requests from the restarted screen carry the new language.
        Wait.until(() -> requested("lang=ar"));
    }

    @Test
    public void currencyChosenFromProfileChangesPrices() {
        Session.loginAs(1, "Amina");
        MainActivity main = start(launcher());
        openMenu(main.findViewById(R.id.toolbarMenu)).findViewById(R.id.customer_header).performClick();
        content(main).getView().findViewById(R.id.change_language_currency_lay).performClick();
        // The profile starts the choice screen for a result, so the request is read from the
        // for-result list.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LanguageCurrencySelectionActivity.class.getName(), screen(request.intent));

        LanguageCurrencySelectionActivity choose = start(request.intent);
        // Row 2 of the currency list gives KWD, which the price and request checks below expect.
        row(choose.findViewById(R.id.currencies), 2).performClick();
        choose.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The result flag is the string "true", not a boolean extra.
        assertEquals("true", shadowOf(choose).getResultIntent().getStringExtra("update"));
        // Started activities are one list for the app: only this screen was started, nothing after it.
        assertEquals(request.intent, shadowOf(choose).getNextStartedActivity());
        assertNull(shadowOf(choose).getNextStartedActivity());

        // Robolectric does not deliver results by itself, so the choice screen's result is passed
        // to main by hand; main then restarts.
        shadowOf(main).receiveResult(request.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(main.isFinishing());
        MainActivity restarted = start(shadowOf(main).getNextStartedActivity());
        assertTrue(content(restarted) instanceof HomeMenuFragment);
        // Row 5 of the menu is the top-selling grid, as in the sections list above.
        row(openMenu(restarted.findViewById(R.id.toolbarMenu)).findViewById(R.id.recyclerView), 5).performClick();
        assertTrue(content(restarted) instanceof TopSellingGridFragment);
        View decor = restarted.getWindow().getDecorView();
        // Waits for a shown price that ends in the chosen currency code.
        Wait.until(() -> findText(decor, t -> t.endsWith(" KWD")) != null);
        assertTrue(requested("currency_code=KWD"));
    }

    @Test
    public void toolbarCartAsksGuestsToLogInAndOpensCartForCustomers() {
        Session.guest();
        MainActivity guest = start(launcher());
        guest.findViewById(R.id.toolbarCart).performClick();
        // A guest gets a dialog asking them to log in, and no activity starts.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(findText(prompt.getWindow().getDecorView(), "Please log in to continue"::equals));
        assertNull(shadowOf(guest).getNextStartedActivity());

        // A second session in the same test: the new activity reads the updated settings when it
        // starts.
        Session.loginAs(1, "Amina");
        MainActivity customer = start(launcher());
        customer.findViewById(R.id.toolbarCart).performClick();
        ShadowActivity.IntentForResult cart = shadowOf(customer).getNextStartedActivityForResult();
        assertEquals(CartActivity.class.getName(), screen(cart.intent));
        // The cart is started for a result with request code 1.
        assertEquals(1, cart.requestCode);
    }

    @Test
    public void aChoiceTappedWhileItsListChangesIsIgnored() {
        // Built without a Session, so the choices start from the app's stored defaults.
        LanguageCurrencySelectionActivity choose = Robolectric.buildActivity(LanguageCurrencySelectionActivity.class).setup().get();
        for (int id : new int[]{R.id.languages, R.id.currencies}) {
            RecyclerView list = choose.findViewById(id);
            View second = row(list, 1);
            list.getAdapter().notifyDataSetChanged();   // the row's position is unknown until the next layout
            // The tapped row's adapter position is unknown here, so the click must not pick it.
            second.performClick();
        }
        choose.findViewById(R.id.done).performClick();
        // Neither tap took effect: the values stay en and BHD.
        assertEquals("en", new Settings(choose).getLanguage());
        assertEquals("BHD", new Settings(choose).getCurrency());
    }

    @Test
    public void aQuantityPastTheIntRangeIsRefusedAsOverTheStock() {
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] accepted = {false};
        // 99999999999 is above Integer.MAX_VALUE, 2147483647, and the stock is 5; the dialog must
        // treat it as over the stock, not fail parsing it.
        new OoOAlertDialog.Builder(activity).setType(33).setStockCount(5).setEtMessage("99999999999")
                .setPositiveButton("OK", () -> accepted[0] = true).build();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_positive).performClick();
        // The error text ends with the stock count, " 5".
        assertTrue(((EditText) dialog.findViewById(R.id.et_message)).getError().toString().endsWith(" 5"));
        // The positive callback never ran, so the quantity was refused.
        assertFalse(accepted[0]);
    }

    @Test
    public void aFailedConnectionReachesTheCallerAsANetworkError() throws Exception {
        // The interceptor is built reflectively with setAccessible, so the constructor's access
        // does not matter to the test.
        Constructor<?> analytics = Class.forName("com.brarazo.api.service.AnalyticsInterceptor").getDeclaredConstructor();
        analytics.setAccessible(true);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor((Interceptor) analytics.newInstance()).build();
        int port;
        // Binding to port 0 picks a free port; closing the socket leaves nothing listening there.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/").build()).execute();
            // Reached only if execute returns, which would mean something answered.
            throw new AssertionError("connected to a closed port");
        } catch (IOException expected) {
            // the connection error itself, not an unrelated one
        }
    }

    @Test
    public void bannerTappedWithoutItemsDoesNothing() throws Exception {
        Session.guest();
        // Every path under gone/ is unknown to the stand-in, so home-content fails and no item loads.
        try (AutoCloseable router = server.routeTo("gone/", new OkHttpClient())) {
            MainActivity main = start(launcher());
            // Waits until the failed home-content call has finished and the indicator is hidden.
            Wait.until(() -> requested("home-content") && main.findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
            main.findViewById(R.id.image_gif).performClick();
            // With no banner items, the click leaves the menu shown and starts no screen.
            assertTrue(content(main) instanceof HomeMenuFragment);
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void explorerNextTwiceBeforeTheReplyTurnsOnePage() {
        MainActivity main = openExplorer();
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        TextView next = main.findViewById(R.id.next_lay);
        next.performClick();   // focus, then the press: both turn the page
        next.performClick();
        // Page two has arrived and its grid is shown with 3 items.
        Wait.until(() -> requested("start=10") && grid.getVisibility() == View.VISIBLE && grid.getAdapter().getItemCount() == 3);
        // No request was made for the page after page two, so the two clicks turned a single page.
        assertTrue(!requested("start=19"));
    }

    @Test
    public void explorerNextAfterAFailedPageStillTurnsThePage() throws Exception {
        MainActivity main = openExplorer();
        Fragment explorer = content(main);
        // The next page fails: every path under gone/ is unknown to the stand-in.
        try (AutoCloseable router = server.routeTo("gone/", new OkHttpClient())) {
            main.findViewById(R.id.next_lay).performClick();
            // The failed request for page two was made and its loading has ended.
            Wait.until(() -> requested("start=10")
                    && explorer.getView().findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
        }
        // Next still reaches the server and asks for the following page.
        main.findViewById(R.id.next_lay).performClick();
        // The failed page still moved the page forward: the next request is for the page after it.
        Wait.until(() -> requested("start=19"));
    }
}
