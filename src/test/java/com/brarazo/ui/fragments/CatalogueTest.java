/*
 * Robolectric tests that drive MainActivity through its menu sections against the per-test server,
 * covering category, brand, medicine, offers and top-selling lists, their paged product grids, the
 * ViewPagers of product pages that grids open, and the cart and wishlist dialog on a page. Every
 * test except the last two calls start first, which builds the activity, stores it in main and
 * opens a section; the helpers below then poll with Wait.until. While polling, they let frame
 * advance the main looper by 20 ms, so posted work, fragment transactions and server replies get
 * to run. Some tests also check the requests, cart and wishlist the server recorded. Others read a
 * pager's private products list by reflection.
 */
package com.brarazo.ui.fragments;

import static com.brarazo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Category;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.data.model.Product;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.brand.HomeBrandSubAdapter;
import com.brarazo.ui.adapters.category.HomeCategoryAdapter;
import com.brarazo.ui.adapters.product.MedicineProductsGridAdapter;
import com.brarazo.ui.fragments.brands.BrandFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.brands.BrandProductsViewPagerFragment;
import com.brarazo.ui.fragments.categories.CategoryFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsViewPagerFragment;
import com.brarazo.ui.fragments.medicine.MedicineFragment;
import com.brarazo.ui.fragments.medicine.MedicineProductsGridFragment;
import com.brarazo.ui.fragments.medicine.MedicineProductsViewPagerFragment;
import com.brarazo.ui.fragments.offers.OffersFragment;
import com.brarazo.ui.fragments.offers.OffersViewPagerFragment;
import com.brarazo.ui.fragments.product.ProductDetailsFragment;
import com.brarazo.ui.fragments.topselling.TopSellingGridFragment;
import com.brarazo.ui.fragments.topselling.TopSellingViewPagerFragment;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/** Browsing the catalogue from the menu sections: lists, product grids and product pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class CatalogueTest {

    /**
     * Gives each test its own server. server.get() exposes the recorded requests, cart and
     * wishlist, and routeTo redirects requests until the returned handle is closed.
     */
    @Rule
    public final TestServer server = new TestServer();

    /**
     * Set only by start and null before it, so any helper that uses it (current, openPager,
     * categoryProducts) must run after start.
     */
    private MainActivity main;

    @Test
    public void categoryToSubcategoryToGridToProductPages() {
        // Logging in before start makes start skip its guest session, so the cart request is sent
        // as customer 1.
        Session.loginAs(1, "Amina");
        Fragment list = start(1, CategoryFragment.class);
        RecyclerView rows = list(list, R.id.recyclerview);
        assertEquals("Skin Care", text(rows.getChildAt(0), R.id.category_name));
        // The first row holds its own horizontal list of subcategories; item waits until position
        // 0 of that inner list is bound.
        RecyclerView subs = rows.getChildAt(0).findViewById(R.id.recyclerview_products);
        View faceCare = item(subs, 0);
        assertEquals("Face Care", text(faceCare, R.id.category_name));

        faceCare.performClick();
        Fragment grid = shown(CategoryProductsGridFragment.class);
        assertEquals("Face Care", text(grid.getView(), R.id.toolbarTitle));
        assertEquals("Category", text(grid.getView(), R.id.toolbarSubTitle));
        // A grid page holds eight cells, and a visible next button means the category has more
        // products than this page.
        RecyclerView cells = items(grid, 8);
        assertEquals(View.VISIBLE, grid.getView().findViewById(R.id.next_lay).getVisibility());

        // The name is read before the click, because the click replaces the grid with the pager.
        String chosen = text(item(cells, 2), R.id.product_name);
        item(cells, 2).performClick();
        Fragment pager = shown(CategoryProductsViewPagerFragment.class);
        assertEquals("Effaclar Purifying Foaming Gel", chosen);
        // The pager opens on the tapped product, not on the first product of the list.
        assertEquals(chosen, pageName(pager));
        assertEquals("7.800", text(page(pager).getView(), R.id.productPrice));
        assertEquals("9.750", text(page(pager).getView(), R.id.productSpecial));

        // The page's cart/wish dialog puts the product in the customer's cart.
        page(pager).getView().findViewById(R.id.add_to_cart).performClick();
        // This add_to_cart belongs to the dialog the page's button opened, not to the page itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_cart).performClick();
        // 103 is the id the server should record for the chosen product; both waits poll because
        // the request and its toast arrive asynchronously.
        Wait.until(() -> server.get().cart(1).containsKey(103));
        Wait.until(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void brandToGridToProductPages() {
        Fragment brands = start(2, BrandFragment.class);
        RecyclerView logos = list(brands, R.id.recyclerview);
        // The brand list holds seven brands, and the tapped brand is the sixth of them.
        assertEquals(7, logos.getAdapter().getItemCount());
        View vichy = item(logos, 5);
        assertEquals("Vichy", text(vichy, R.id.category_name));

        vichy.performClick();
        Fragment grid = shown(BrandProductsGridFragment.class);
        assertEquals("Vichy", text(grid.getView(), R.id.toolbarTitle));
        // Five products and the end-of-list placeholder; no next page.
        RecyclerView cells = items(grid, 6);
        // Position 5 is the sixth cell, after the five products: the placeholder.
        assertEquals(View.VISIBLE, item(cells, 5).findViewById(R.id.end_of_list).getVisibility());
        assertNotEquals(View.VISIBLE, grid.getView().findViewById(R.id.next_lay).getVisibility());

        String chosen = text(item(cells, 1), R.id.product_name);
        item(cells, 1).performClick();
        assertEquals(chosen, pageName(shown(BrandProductsViewPagerFragment.class)));

        // Back to the brands: the kept list shows again.
        main.onBackPressed();
        main.onBackPressed();
        // list waits until the brand list is visible with laid-out rows, not just until the
        // fragment is current.
        list(shown(BrandFragment.class), R.id.recyclerview);
    }

    @Test
    public void medicineToGridToPagesLabelsPrescriptionItems() {
        // Medicine categories sit in a list with id R.id.color rather than R.id.recyclerview.
        Fragment categories = start(3, MedicineFragment.class);
        RecyclerView tiles = list(categories, R.id.color);
        View prescription = item(tiles, 2);
        assertEquals("Prescription Medicines", text(prescription, R.id.category_name));

        prescription.performClick();
        Fragment grid = shown(MedicineProductsGridFragment.class);
        assertEquals("Prescription Medicines", text(grid.getView(), R.id.toolbarTitle));
        RecyclerView cells = items(grid, 4);
        assertEquals("Amoxicillin 500mg 21 Capsules", text(item(cells, 0), R.id.product_name));

        item(cells, 0).performClick();
        Fragment pager = shown(MedicineProductsViewPagerFragment.class);
        assertEquals("Amoxicillin 500mg 21 Capsules", pageName(pager));
        // On a prescription item the page's cart button shows this label instead of an add-to-cart
        // text.
        assertEquals("Prescription required", text(page(pager).getView(), R.id.add_to_cart));

        // Previous on the grid's first page goes back to the kept categories, which show again.
        main.onBackPressed();
        // After back from the pager the grid is on its first page, where previous leaves the grid
        // rather than paging.
        shown(MedicineProductsGridFragment.class).getView().findViewById(R.id.previous_lay).performClick();
        list(shown(MedicineFragment.class), R.id.color);
    }

    @Test
    public void offersGridToProductPages() {
        Fragment grid = start(4, OffersFragment.class);
        // Offers fill a first grid page of eight.
        RecyclerView cells = items(grid, 8);
        String chosen = text(item(cells, 3), R.id.product_name);
        item(cells, 3).performClick();
        assertEquals(chosen, pageName(shown(OffersViewPagerFragment.class)));
    }

    @Test
    public void topSellingGridToProductPages() {
        Fragment grid = start(5, TopSellingGridFragment.class);
        // The top-selling grid shows fifteen products at once, not eight.
        RecyclerView cells = items(grid, 15);
        assertEquals("Panadol Extra 24 Tablets", text(item(cells, 0), R.id.product_name));
        String chosen = text(item(cells, 1), R.id.product_name);
        item(cells, 1).performClick();
        assertEquals(chosen, pageName(shown(TopSellingViewPagerFragment.class)));
    }

    @Test
    public void pagerOpensOnTheChosenProductAndFetchesMoreNearItsEnd() {
        // Called only to set main and open a first section.
        start(1, CategoryFragment.class);
        // A top category, as search and the home banner open it: 17 products.
        Bundle bundle = new Bundle();
        bundle.putString("category_id", "1");
        bundle.putString("category_name", "Skin Care");
        // The ids travel as strings in the bundle, as with the other grid fragments.
        main.replaceFragment(new CategoryProductsGridFragment(), bundle);
        Fragment grid = shown(CategoryProductsGridFragment.class);
        RecyclerView cells = items(grid, 8);
        String chosen = text(item(cells, 5), R.id.product_name);

        item(cells, 5).performClick();
        Fragment pagerFragment = shown(CategoryProductsViewPagerFragment.class);
        assertEquals(chosen, pageName(pagerFragment));
        ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
        // Index 0 shows the product tapped in cell 5, so the pager's list begins with the chosen
        // product; 15 is the first page the pager loads.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(15, pager.getAdapter().getCount());

        // Reaching 13, the second-to-last of 15, makes the pager fetch more: 15 + 2 products + 1
        // placeholder = 18.
        pager.setCurrentItem(13, false);
        // The other 2 products and the end-of-list page.
        Wait.until(() -> pager.getAdapter().getCount() == 18);
        pager.setCurrentItem(17, false);
        assertEquals(View.VISIBLE, page(pagerFragment).getView().findViewById(R.id.end_of_list).getVisibility());
    }

    @Test
    public void gridPagesByEightOnClickAndFocusAndLeavesFromTheFirstPage() {
        start(1, CategoryFragment.class);
        // Unlike in start, the section opens with true here, and the last previous click expects
        // the categories to show again.
        main.openSection(4, true);
        Fragment grid = shown(OffersFragment.class);
        View view = grid.getView();
        items(grid, 8);

        // Focus alone, without a click, moves to page two; that page holds three products plus the
        // placeholder at index 3, so 4 items.
        view.findViewById(R.id.next_lay).requestFocus();
        RecyclerView cells = items(grid, 4);
        assertEquals(View.VISIBLE, item(cells, 3).findViewById(R.id.end_of_list).getVisibility());
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.next_lay).getVisibility());

        view.findViewById(R.id.previous_lay).performClick();
        items(grid, 8);
        view.findViewById(R.id.next_lay).performClick();
        items(grid, 4);
        // Focusing previous pages back as a click does.
        view.findViewById(R.id.previous_lay).requestFocus();
        items(grid, 8);

        // Previous on the first page leaves the grid for the section shown before it.
        view.findViewById(R.id.previous_lay).performClick();
        list(shown(CategoryFragment.class), R.id.recyclerview);
    }

    @Test
    public void emptyCategoryShowsNoGrid() {
        Fragment list = start(1, CategoryFragment.class);
        // Sun Care is the third subcategory of the first row.
        View sunCare = item(list(list, R.id.recyclerview).getChildAt(0).findViewById(R.id.recyclerview_products), 2);
        assertEquals("Sun Care", text(sunCare, R.id.category_name));
        sunCare.performClick();
        Fragment grid = shown(CategoryProductsGridFragment.class);
        // The grid hides its list once the empty answer arrives; the asserts after it check that
        // neither pager button nor the spinner is left showing.
        Wait.until(() -> grid.getView().findViewById(R.id.recyclerview).getVisibility() == View.GONE);
        assertEquals(View.GONE, grid.getView().findViewById(R.id.previous_lay).getVisibility());
        assertEquals(View.GONE, grid.getView().findViewById(R.id.next_lay).getVisibility());
        assertNotEquals(View.VISIBLE, grid.getView().findViewById(R.id.loading_indicator).getVisibility());
    }

    @Test
    public void failedRequestsHideTheSpinnerAndShowNothing() throws Exception {
        // Every path under gone/ is unknown to the stand-in, so each request gets a 404.
        try (AutoCloseable router = server.routeTo("gone/", new OkHttpClient())) {
            start(2, BrandFragment.class);
            // The two arrays run in step: paths[i] is the request that section sections[i] is
            // expected to send.
            int[] sections = {1, 3, 4, 5};
            String[] paths = {"top-categories-sub", "medicine/categories", "offers/products", "home-products"};
            for (int i = 0; i < sections.length; i++) {
                int section = sections[i];
                String path = paths[i];
                main.openSection(section, true);
                Fragment fragment = current();
                // The test waits both for the request to be recorded and for the spinner to stop,
                // so the check runs after the failure was handled.
                Wait.until(() -> server.get().requests().stream().anyMatch(r -> r.contains(path))
                        && fragment.getView().findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
                // Section 3's list has id R.id.color, and the others have R.id.recyclerview.
                RecyclerView list = fragment.getView().findViewById(section == 3 ? R.id.color : R.id.recyclerview);
                // Passes either way: the list is hidden, or it shows but holds no items.
                assertTrue(list.getVisibility() != View.VISIBLE || list.getAdapter().getItemCount() == 0);
            }
        }
    }

    @Test
    public void aSectionShownAlreadyCanStillGoFullScreen() {
        ParentFragment brands = (ParentFragment) start(2, BrandFragment.class);
        // setFullScreen is called on a fragment that is already on screen; the flag check reads
        // the activity window directly.
        brands.setFullScreen();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app past its first run (as a guest unless logged in) on a menu section. */
    private Fragment start(int section, Class<? extends Fragment> type) {
        // A guest session is set only when nobody is logged in, so a loginAs call made before
        // start is kept.
        if (!new Settings(RuntimeEnvironment.getApplication()).isCustomerLogin()) Session.guest();
        // The lifecycle runs through resume, then the section opens, and only then is the window
        // made visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
                .create().start().postCreate(null).resume();
        main = controller.get();
        main.openSection(section, false);
        controller.visible();
        // shown waits until the container holds a fragment of the expected type with a view.
        return shown(type);
    }

    private Fragment current() {
        // The looper is advanced first, so a pending fragment transaction is committed before the
        // container is read.
        frame();
        return main.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private Fragment shown(Class<? extends Fragment> type) {
        // Both the type and a created view are required, because a fragment can be current before
        // onCreateView has run.
        Wait.until(() -> type.isInstance(current()) && current().getView() != null);
        return current();
    }

    /** A list of a screen, once the server's items are laid out. */
    private RecyclerView list(Fragment fragment, int id) {
        // The list is looked up once and the same instance is polled, so a rebuilt view would not
        // be seen.
        RecyclerView list = fragment.getView().findViewById(id);
        Wait.until(() -> {
            frame();
            // Visibility alone is not enough: at least one child must be laid out before rows can
            // be read.
            return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
        });
        return list;
    }

    /** The product grid once it shows count items. */
    private RecyclerView items(Fragment grid, int count) {
        RecyclerView cells = grid.getView().findViewById(R.id.recyclerview);
        Wait.until(() -> {
            frame();
            // The adapter count must equal count exactly. For example, items(grid, 8) keeps
            // waiting while a second page of 4 is shown, which lets tests wait for a page change.
            return cells.getVisibility() == View.VISIBLE && cells.getAdapter() != null
                    && grid.getView().findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE
                    && cells.getAdapter().getItemCount() == count && cells.getChildCount() > 0;
        });
        return cells;
    }

    private static View item(RecyclerView list, int position) {
        Wait.until(() -> {
            frame();
            // A holder for a position exists only once that position is bound and laid out, so the
            // wait covers rows still coming in.
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ProductDetailsFragment page(Fragment pagerFragment) {
        ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
        Wait.until(() -> {
            frame();
            // Waiting for a child ensures the adapter has created at least one page fragment.
            return pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0;
        });
        // instantiateItem returns the fragment already held for the current index, so this reads
        // the page on screen rather than building a new one.
        return (ProductDetailsFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static String pageName(Fragment pagerFragment) {
        return text(page(pagerFragment).getView(), R.id.product_name);
    }

    private static void frame() {
        // Paused-looper mode: idleFor moves the main looper clock 20 ms ahead and runs every task
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void pagerOpenedPastTheFirstPageLoadsEveryProductOfTheCategory() throws Exception {
        start(1, CategoryFragment.class);
        // From offset 15, the 16th and 17th of the 17 products.
        List<Product> rest = categoryProducts(15);
        // The product at the first page's size (15), then one past it: each of the 17 shows.
        for (int position : new int[]{15, 16}) {
            // rest.get(position - 15) maps the absolute position into the fetched remainder: 15
            // gives index 0, and 16 gives index 1.
            Fragment pagerFragment = openPager(position, rest.get(position - 15));
            ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
            // Opened past the first page, the pager holds the first 15 plus the chosen product,
            // giving 16.
            Wait.until(() -> pager.getAdapter().getCount() == 16);
            // Index 14 is near the end of the 16 and triggers the fetch of the rest.
            pager.setCurrentItem(14, false);
            Wait.until(() -> pager.getAdapter().getCount() > 16 && !spinning(pagerFragment));
            Set<Integer> ids = new HashSet<>();
            for (Product product : products(pagerFragment)) ids.add(product.getProduct_id());
            // 17 products plus the placeholder's id 0 make 18 distinct ids, and a size of 18 means
            // none repeats.
            assertEquals(18, ids.size());   // 17 products and the end-of-list page's 0
            assertEquals(18, products(pagerFragment).size());   // each once
        }
    }

    @Test
    public void productOpenedFromALaterGridPageShowsOnceInItsPager() throws Exception {
        start(1, CategoryFragment.class);
        Bundle category = new Bundle();
        category.putString("category_id", "1");
        category.putString("category_name", "Skin Care");
        main.replaceFragment(new CategoryProductsGridFragment(), category);
        Fragment grid = shown(CategoryProductsGridFragment.class);
        // The first page's first name is kept so the wait below can tell when the page has
        // changed.
        String first = text(item(items(grid, 8), 0), R.id.product_name);
        grid.getView().findViewById(R.id.next_lay).performClick();
        // The first cell of page two differs from page one's, so offset 8 is now shown.
        Wait.until(() -> !first.equals(text(item(items(grid, 8), 0), R.id.product_name)));
        // Tapping the product at offset 8.
        item(items(grid, 8), 0).performClick();
        Fragment pagerFragment = shown(CategoryProductsViewPagerFragment.class);
        ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
        // The pager loads 15 and must not append the chosen product a second time.
        Wait.until(() -> pager.getAdapter().getCount() == 15 && !spinning(pagerFragment));
        Set<Integer> ids = new HashSet<>();
        for (Product product : products(pagerFragment)) ids.add(product.getProduct_id());
        // categoryProducts(8).get(0) is that same product at offset 8, and it must come first in
        // the pager's list.
        assertEquals(categoryProducts(8).get(0).getProduct_id(), products(pagerFragment).get(0).getProduct_id());
        assertEquals(15, ids.size());
    }

    @Test
    public void pagerAsksOnceForTheNextPageWhileItLoads() throws Exception {
        start(1, CategoryFragment.class);
        // Opens on the sixth product of the first page; the wait that follows holds until the
        // first 15 have loaded.
        ViewPager pager = openPager(5, categoryProducts(0).get(5)).getView().findViewById(R.id.pager);
        Wait.until(() -> pager.getAdapter().getCount() == 15);
        // A baseline, so only requests made by the swipes below are counted.
        long asked = productRequests();
        // Onto the second-to-last page, off it and back before the page arrives.
        pager.setCurrentItem(13, false);
        pager.setCurrentItem(12, false);
        pager.setCurrentItem(13, false);
        // 15 + 2 products + placeholder.
        Wait.until(() -> pager.getAdapter().getCount() == 18);
        frame();
        // Two arrivals on index 13 while the request is in flight still send just one request.
        assertEquals(asked + 1, productRequests());
        assertEquals(18, pager.getAdapter().getCount());
    }

    @Test
    public void cartAndWishAnswersMarkTheProductTappedAfterASwipe() throws Exception {
        Session.loginAs(1, "Amina");
        start(1, CategoryFragment.class);
        // The pager opens on the first product, id 101 as the cart assertion shows.
        Fragment pagerFragment = openPager(0, categoryProducts(0).get(0));
        ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
        page(pagerFragment).getView().findViewById(R.id.add_to_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_cart).performClick();
        // The swipe happens before the server answers, so the answer must still apply to product
        // 101.
        pager.setCurrentItem(1, false);
        Wait.until(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.get().cart(1).containsKey(101));
        // The page now shown (index 1) still offers adding to the cart, so the answer was not
        // applied to it.
        page(pagerFragment).getView().findViewById(R.id.add_to_cart).performClick();
        assertEquals(main.getString(R.string.addToCart), text(ShadowDialog.getLatestDialog(), R.id.add_to_cart));

        // The wish is sent for index 1's product, 102, and the swipe back happens before its
        // answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_wishlist).performClick();
        pager.setCurrentItem(0, false);
        Wait.until(() -> main.getString(R.string.addedToWish).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList(102), server.get().wishlist(1));
        page(pagerFragment).getView().findViewById(R.id.add_to_cart).performClick();
        // Product 101 is not marked as wished, yet it is marked as in the cart.
        assertEquals(main.getString(R.string.addToWishList), text(ShadowDialog.getLatestDialog(), R.id.add_to_wishlist));
        assertEquals(main.getString(R.string.removeFromCart), text(ShadowDialog.getLatestDialog(), R.id.add_to_cart));
    }

    @Test
    public void pagerTakesACartClosedWithoutAResult() throws Exception {
        Session.loginAs(1, "Amina");
        start(1, CategoryFragment.class);
        Fragment pagerFragment = openPager(0, categoryProducts(0).get(0));
        // The toolbar cart starts an activity, and receiveResult then hands back a canceled result
        // with no intent.
        pagerFragment.getView().findViewById(R.id.toolbarCart).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        frame();
        // The canceled result leaves the pager in place.
        assertEquals(pagerFragment, current());
    }

    /** Opens the pager of the top category Skin Care (17 products) on a product. */
    private Fragment openPager(int position, Product product) {
        Bundle bundle = new Bundle();
        bundle.putString("category_id", "1");
        bundle.putString("category_name", "Skin Care");
        // position and product tell the pager which product to open on and where it sits in the
        // category.
        bundle.putInt("position", position);
        bundle.putParcelable("product", product);
        Fragment pager = new CategoryProductsViewPagerFragment();
        main.replaceFragment(pager, bundle);
        // An identity check on this very instance, so an earlier pager fragment cannot satisfy the
        // wait.
        Wait.until(() -> current() == pager && pager.getView() != null);
        return pager;
    }

    /** Skin Care's products from the offset on, as the pager asks for them. */
    private List<Product> categoryProducts(int offset) {
        Settings settings = new Settings(main);
        // Calls the same router method the pager uses and blocks on its first emission; only the
        // offset changes between calls.
        return WebService.getInstance().getRouter().getProducts(Tools.getDpi(main) + 90, settings.getCustomerTokenBearer(),
                Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(), 1, 0, offset).toBlocking().first().getData();
    }

    @SuppressWarnings("unchecked")
    private static List<Product> products(Fragment pagerFragment) throws Exception {
        // Works only for CategoryProductsViewPagerFragment, which declares the private field
        // products; every caller passes such a pager.
        Field field = CategoryProductsViewPagerFragment.class.getDeclaredField("products");
        field.setAccessible(true);
        return (List<Product>) field.get(pagerFragment);
    }

    private static boolean spinning(Fragment fragment) {
        return fragment.getView().findViewById(R.id.loading_indicator).getVisibility() == View.VISIBLE;
    }

    private long productRequests() {
        // Counts recorded requests in the server's "POST products?" form; tests compare the count
        // before and after swipes.
        return server.get().requests().stream().filter(r -> r.startsWith("POST products?")).count();
    }

    @Test
    public void gridPastAFullLastPageKeepsPreviousToPageBack() {
        // Brands are opened only to set main; the two grids are then shown directly with their
        // bundles.
        start(2, BrandFragment.class);
        // Panadol and the Medicines category hold exactly eight products: next leads to an empty page.
        Bundle brand = new Bundle();
        brand.putString("brand_id", "3");
        brand.putString("brand_name", "Panadol");
        Bundle category = new Bundle();
        category.putString("category_id", "4");
        category.putString("category_name", "Medicines");
        main.replaceFragment(new BrandProductsGridFragment(), brand);
        pagePastTheEndAndBack(shown(BrandProductsGridFragment.class));
        main.replaceFragment(new CategoryProductsGridFragment(), category);
        pagePastTheEndAndBack(shown(CategoryProductsGridFragment.class));
    }

    @Test
    public void medicineGridStepsOncePerNextAndKeepsItsPageWhenARequestFails() throws Exception {
        start(3, MedicineFragment.class);
        Bundle bundle = new Bundle();
        // Skin Care's 17 products: pages at 0, 8 and 16.
        bundle.putParcelable("category", new Gson().fromJson("{category_id: 1, name: 'Skin Care'}", Category.class));
        main.replaceFragment(new MedicineProductsGridFragment(), bundle);
        Fragment grid = shown(MedicineProductsGridFragment.class);
        View view = grid.getView();
        String first = text(item(items(grid, 8), 0), R.id.product_name);

        // Focus lands on next and a click follows before the page arrives: one step, so previous
        // returns to the first page.
        view.findViewById(R.id.next_lay).requestFocus();
        view.findViewById(R.id.next_lay).performClick();
        // The first name on the second page, needed later to check that a failed request did not
        // move the offset.
        String second = text(item(items(grid, 8), 0), R.id.product_name);
        view.findViewById(R.id.previous_lay).performClick();
        assertEquals(first, text(item(items(grid, 8), 0), R.id.product_name));

        // A failed next says so and keeps the first page and its offset, so the next next shows
        // the second page.
        try (AutoCloseable router = server.routeTo("gone/", new OkHttpClient())) {
            view.findViewById(R.id.next_lay).performClick();
            Wait.until(() -> main.getString(R.string.error_connection).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Still the first page after the failure.
        assertEquals(first, text(item(items(grid, 8), 0), R.id.product_name));
        view.findViewById(R.id.next_lay).performClick();
        // Next now shows page two, so the failed request did not advance the offset.
        assertEquals(second, text(item(items(grid, 8), 0), R.id.product_name));
    }

    /** On a grid of exactly eight products, next shows an empty page whose previous leads back. */
    private void pagePastTheEndAndBack(Fragment grid) {
        View view = grid.getView();
        // The grid first shows eight products; next then leads to an empty page, where the list is
        // gone.
        items(grid, 8);
        view.findViewById(R.id.next_lay).performClick();
        Wait.until(() -> view.findViewById(R.id.recyclerview).getVisibility() == View.GONE);
        // The previous button must stay visible on the empty page, or there would be no way back.
        assertEquals(View.VISIBLE, view.findViewById(R.id.previous_lay).getVisibility());
        view.findViewById(R.id.previous_lay).performClick();
        // Previous restores the full page of eight.
        items(grid, 8);
    }

    @Test
    public void offersPagerReloadsFromTheCartWithTheChosenProductFirst() throws Exception {
        Fragment grid = start(4, OffersFragment.class);
        RecyclerView cells = items(grid, 8);
        String chosen = text(item(cells, 3), R.id.product_name);
        item(cells, 3).performClick();
        Fragment pager = shown(OffersViewPagerFragment.class);
        assertEquals(chosen, pageName(pager));

        // A cart closed without a result changes nothing; one that changed the cart, opened after a
        // swipe to another product, reloads the list, still with the chosen product first.
        ((ViewPager) pager.getView().findViewById(R.id.pager)).setCurrentItem(2, false);
        // The canceled result sends no request; only the OK result that follows does.
        pager.onActivityResult(1, Activity.RESULT_CANCELED, null);
        pager.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("status", "true"));
        // Two limit=100 offers requests: the one made when the pager opened and the single reload,
        // so the canceled result added none.
        Wait.until(() -> server.get().requests().stream().filter(r -> r.contains("offers/products") && r.contains("limit=100")).count() == 2
                && pager.getView().findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
        assertEquals(chosen, listed(pager, 0).getName());

        // Offers that have all ended by the next reload leave the pager empty.
        OkHttpClient noOffers = new OkHttpClient.Builder().addInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), "{\"message\":[]}")).build()).build();
        // Routing with an empty prefix sends every path to that client until the block closes.
        try (AutoCloseable router = server.routeTo("", noOffers)) {
            pager.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("status", "true"));
            ViewPager pages = pager.getView().findViewById(R.id.pager);
            Wait.until(() -> pages.getAdapter().getCount() == 0
                    && pager.getView().findViewById(R.id.loading_indicator).getVisibility() != View.VISIBLE);
            // The screen's next layout measures the pager again, and no old page is left on it.
            pages.requestLayout();
            frame();
            // After layout, no page view from the earlier list may remain.
            assertEquals(0, pages.getChildCount());
        }
    }

    @Test
    public void topSellingPagerOpensAProductFromPastItsFirstPage() {
        start(5, TopSellingGridFragment.class);
        // The 16th best seller, the first of the second page of 15.
        Product sixteenth = WebService.getInstance().getRouter().getHomeProducts(90.0, "", Tools.getPublicKey(), "BHD", "en", "best", 15)
                .toBlocking().first().getData().get(0);
        Bundle args = new Bundle();
        args.putInt("position", 15);
        args.putParcelable("product", sixteenth);
        main.replaceFragment(new TopSellingViewPagerFragment(), args);
        Fragment pager = shown(TopSellingViewPagerFragment.class);
        assertEquals(sixteenth.getName(), pageName(pager));
        // 15 from the first page plus the chosen product give 16.
        assertEquals(16, ((ViewPager) pager.getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void cartReplyAfterASwipeMarksTheProductSent() {
        Session.loginAs(1, "Amina");
        Fragment grid = start(5, TopSellingGridFragment.class);
        item(items(grid, 15), 0).performClick();
        Fragment pager = shown(TopSellingViewPagerFragment.class);
        page(pager).getView().findViewById(R.id.add_to_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_to_cart).performClick();
        // The user swipes on before the server answers.
        ((ViewPager) pager.getView().findViewById(R.id.pager)).setCurrentItem(2, false);
        Wait.until(() -> "Added to cart".equals(ShadowToast.getTextOfLatestToast()));
        // The reply marks the product that was tapped, at index 0, not the page on screen.
        assertEquals(1, listed(pager, 0).getIs_cart());
        assertEquals(0, listed(pager, 2).getIs_cart());
    }

    /** The product at position of a pager's list, as its page gets it. */
    private static Product listed(Fragment pagerFragment, int position) {
        ViewPager pager = pagerFragment.getView().findViewById(R.id.pager);
        // For a FragmentStatePagerAdapter, getItem builds a page fragment from the pager's list,
        // and its "product" argument shows the list's current state.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getArguments().getParcelable("product");
    }

    @Test
    public void reusedRowsShowTheirOwnSubListAndLikeAndALongPressIsConsumed() {
        Session.loginAs(1, "Amina");
        // A bare activity hosts the adapters directly; MainActivity is not involved.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        HorizontalImage skin = new HorizontalImage(), sun = new HorizontalImage();
        skin.setName("Skin Care");
        skin.setSubcategories(new ArrayList<>(Collections.singletonList(new HorizontalImage())));
        sun.setName("Sun Care"); // no subcategories
        HomeCategoryAdapter categories = new HomeCategoryAdapter(activity, new ArrayList<>(Arrays.asList(skin, sun)), null);
        RecyclerView.ViewHolder row = categories.onCreateViewHolder(parent, 0);
        categories.onBindViewHolder(row, 0);
        // One holder bound to a row with subcategories and then to one without must not keep the
        // first row's sub-list adapter.
        categories.onBindViewHolder(row, 1);
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.recyclerview_products)).getAdapter());

        Product liked = new Product(401, "Liked"), plain = new Product(402, "Plain");
        for (Product product : Arrays.asList(liked, plain)) product.setPrice("1.5");
        liked.setIs_liked(1);
        MedicineProductsGridAdapter medicines = new MedicineProductsGridAdapter(new ArrayList<>(Arrays.asList(liked, plain)), activity, null);
        RecyclerView.ViewHolder cell = medicines.onCreateViewHolder(parent, 0);
        medicines.onBindViewHolder(cell, 0);
        // The cell is bound to the liked product and then to the unliked one; the like icon must
        // reset to the normal drawable.
        medicines.onBindViewHolder(cell, 1);
        ImageView like = cell.itemView.findViewById(R.id.like_product);
        assertEquals(R.drawable.ic_wishlist_normal, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The cell is given a parent before the long-press.
        parent.addView(cell.itemView);
        assertTrue(cell.itemView.performLongClick()); // consumed, so its release clicks nothing
    }

    @Test
    public void brandImageRetriedAfterItsListWasClearedLoadsWithoutACrash() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HorizontalImage image = new HorizontalImage();
        // The URL points at the test server, where no such file exists.
        image.setImage2(server.url() + "media/missing.jpg"); // not in the cache, nor on the server
        ArrayList<HorizontalImage> images = new ArrayList<>(Collections.singletonList(image));
        HomeBrandSubAdapter adapter = new HomeBrandSubAdapter(activity, images, null, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        ImageView view = holder.itemView.findViewById(R.id.category_image);
        // The drawable is kept by identity, so any later replacement counts as a change.
        Object placeholder = view.getDrawable();
        // The list is cleared while the load is still pending, so the retry runs with no item
        // behind position 0.
        images.clear();
        // The cache-only load fails; the retry from the network sets its placeholder anew.
        Wait.until(() -> {
            frame();
            // An identity comparison: a fresh placeholder drawable set by the retry passes.
            return view.getDrawable() != placeholder;
        });
    }
}
