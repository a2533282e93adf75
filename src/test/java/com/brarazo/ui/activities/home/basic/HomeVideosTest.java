/*
 * Tests the home video feed, the explorer's video preview on a TV-sized screen, and the brand and
 * category grid and pager screens, all against a TestServer rule. Feed tests first place a chosen
 * MediaObject in the shared Cache with cache() and item(), then open HomeVideosListActivity. They
 * check row counts, the playing holder and the server's request log through requests(). Helpers
 * find fragments by container id, views outside list rows and holders by adapter position.
 * untilWithClock and idleRealTime advance the main looper while waiting, because scrolling
 * animates and replies arrive later. Explorer tests switch on touch mode, and @After restores the
 * earlier setting.
 */
package com.brarazo.ui.activities.home.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.MediaObject;
import com.brarazo.data.model.Product;
import com.brarazo.testing.Session;
import com.brarazo.testing.TestServer;
import com.brarazo.testing.Wait;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.brand.BrandProductsGridActivity;
import com.brarazo.ui.activities.brand.BrandProductsListActivity;
import com.brarazo.ui.activities.category.CategoryProductsGridActivity;
import com.brarazo.ui.activities.category.CategoryProductsListActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.adapters.product.ProductViewPagerAdapter;
import com.brarazo.ui.fragments.home.HomeExplorerFragment;
import com.brarazo.ui.fragments.product.ProductDetailsFragment;
import com.daldezo.arvi.widget.PlayableItemViewHolder;
import com.daldezo.arvi.widget.PlayableItemsRecyclerView;
import com.daldezo.sample.ui.basic.HomeVideoSingleFragment;
import com.google.gson.Gson;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.annotations.BindComponent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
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

/** The home video feed, the explorer's preview, and the brand/category screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeVideosTest {

    /**
     * Each test gets its own server; server.url() is used below to build video URLs the feed can
     * load.
     */
    @Rule
    public final TestServer server = new TestServer();

    private Boolean touchModeBefore;

    @After
    public void restoreTouchMode() {
        // Restoring matters because touch mode belongs to the instrumentation, not to a single
        // activity, so it would carry into later tests.
        if (touchModeBefore != null) InstrumentationRegistry.getInstrumentation().setInTouchMode(touchModeBefore);
    }

    static class CacheHolder {   // the app's process-wide Cache, as screens get it
        @BindComponent(Cache.class)
        Cache cache;
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")   // a TV screen
    public void explorerPreviewPlaysAndOpensTheFeed() {
        // A guest is enough: the explorer and feed need no login.
        Session.guest();
        // touch mode: otherwise focus would fall on the explorer's paging strips and rows, which act on focus
        touchModeBefore = new View(RuntimeEnvironment.getApplication()).isInTouchMode();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Full setup (create, start, resume) so the home sections load and show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!(section(main) instanceof HomeExplorerFragment)) {   // focus on "explore more" may have opened it already
            main.findViewById(R.id.explore_More).performClick();
        }
        // Page 1 of the explorer holds four items.
        Wait.until(() -> explorerGrid(main) != null && explorerGrid(main).getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the paging hints hide after 5 s
        byId(main, R.id.next_lay).performClick(); // page 2: its 2nd item has a video
        // Page 2 holds three items. The looper clock must run while waiting because paging
        // animates.
        untilWithClock(() -> explorerGrid(main) != null && explorerGrid(main).getAdapter().getItemCount() == 3 && holderAt(explorerGrid(main), 1) != null);
        View videoItem = holderAt(explorerGrid(main), 1).itemView;
        videoItem.getOnFocusChangeListener().onFocusChange(videoItem, true); // the remote's focus: the preview

        // The preview is the fragment in the video_fragment container of the current section's
        // child fragment manager.
        Wait.until(() -> preview(main) instanceof HomeVideoSingleFragment && preview(main).getView() != null);
        PlayableItemsRecyclerView player = preview(main).requireView().findViewById(R.id.recyclerview);
        // A playing holder appears only after the preview's list has bound its first video row.
        Wait.until(() -> player.getPlayingViewHolder() != null);
        assertTrue(player.getPlayingViewHolder().hasPlayer());
        // the fragment plays what the explorer cached: the chosen item, which the feed then puts first
        assertTrue(player.getPlayingViewHolder().getUrl().endsWith("media/home-11.mp4"));

        // Clicking the preview's frame opens the full feed.
        main.findViewById(R.id.video_fragment).performClick();
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeVideosListActivity.class.getName(), feed.getComponent().getClassName());
        // The explorer stored the focused item in the Cache, and its type_id is 106, which shows
        // that the feed receives the chosen item.
        assertEquals(106, cache().getProductObject().getType_id());
    }

    @Test
    public void feedListsHomeContentAndPagesOn() {
        Session.guest();
        // The chosen item is brand 2 with a video hosted on the test server.
        cache().setProductObject(item("manufacturer", 2, server.url() + "media/home-3.mp4"));
        HomeVideosListActivity feed = startFeed();
        PlayableItemsRecyclerView list = feed.findViewById(R.id.recyclerview);
        assertEquals(1 + 5, list.getAdapter().getItemCount()); // the chosen item, then page 1

        Wait.until(() -> list.getPlayingViewHolder() != null); // the first row has a video
        assertTrue(list.getPlayingViewHolder().hasPlayer());
        // The chosen item is placed first, so the playing row is at position 0.
        assertEquals(0, list.getPlayingViewHolder().getAdapterPosition());

        list.scrollToPosition(2); // an image row: its picture, no player
        // The row must be bound before its views can be checked.
        Wait.until(() -> holderAt(list, 2) != null);
        PlayableItemViewHolder imageRow = (PlayableItemViewHolder) holderAt(list, 2);
        ImageView image = imageRow.itemView.findViewById(R.id.image);
        // An image row shows its picture and hides the pause control, with no player attached.
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        assertEquals(View.GONE, imageRow.itemView.findViewById(R.id.pause_lay).getVisibility());
        assertTrue(!imageRow.hasPlayer());

        list.smoothScrollToPosition(5); // the last row asks for page 2
        // Exactly one page-2 request is expected, and new rows must have been added.
        untilWithClock(() -> requests("GET home-content", "page=2") == 1 && list.getAdapter().getItemCount() > 6);
        // page 2's five items; the chosen item stays first, once
        assertEquals(6 + 5, list.getAdapter().getItemCount());
    }

    @Test
    public void rowHeaderOpensItsBrandCategoryOrProduct() {
        Session.guest();
        cache().setProductObject(item("page", 0, "")); // type_id 0: its header opens nothing
        HomeVideosListActivity feed = startFeed();
        RecyclerView list = feed.findViewById(R.id.recyclerview);
        // rows after it: product 101, category 11, manufacturer 2
        assertNull(clickHeader(feed, list, 0));
        // Row 1 is a product: the header opens its details with product_id "101".
        Intent product = clickHeader(feed, list, 1);
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("product_id"));
        // Row 2 is a category: the header opens its product grid with category_id "11".
        Intent category = clickHeader(feed, list, 2);
        assertEquals(CategoryProductsGridActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("category_id"));
        // Row 3 is a manufacturer: the header opens the brand grid with brand_id "2".
        Intent brand = clickHeader(feed, list, 3);
        assertEquals(BrandProductsGridActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("2", brand.getStringExtra("brand_id"));
    }

    @Test
    public void categoryGridPagesAndItsListPagesReachTheServer() {
        Session.loginAs(1, "Amina");
        Intent open = new Intent().putExtra("category_id", "11").putExtra("category_name", "Category");
        // Customer 1 is logged in because the pager below adds to the server cart and wishlist.
        CategoryProductsGridActivity grid = Robolectric.buildActivity(CategoryProductsGridActivity.class, open).setup().get();
        RecyclerView items = grid.findViewById(R.id.recyclerview);
        Wait.until(() -> items.getAdapter().getItemCount() == 8); // page 1: 8 of 11
        byId(grid, R.id.next_btn).performClick();
        // 11 − 8 leaves 3 products on page 2, plus one end-marker row, which makes 4.
        Wait.until(() -> items.getAdapter().getItemCount() == 3 + 1); // page 2 and the end marker
        // On the last page the next strip is invisible but keeps its space.
        assertEquals(View.INVISIBLE, byId(grid, R.id.next_lay).getVisibility());
        byId(grid, R.id.last_btn).performClick();
        // last_btn pages back to page 1 and its 8 products.
        Wait.until(() -> items.getAdapter().getItemCount() == 8);

        Wait.until(() -> holderAt(items, 0) != null);
        holderAt(items, 0).itemView.performClick();
        // Tapping a grid item opens the pager screen, which is then built from that intent.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(CategoryProductsListActivity.class.getName(), next.getComponent().getClassName());
        CategoryProductsListActivity pages = Robolectric.buildActivity(CategoryProductsListActivity.class, next).setup().get();

        // The product must be on the server cart after this, not only shown as added.
        dialogButton(pages, 101, R.id.add_to_cart);
        Wait.until(() -> server.get().cart(1).containsKey(101));
        dialogButton(pages, 101, R.id.add_to_wishlist);
        Wait.until(() -> server.get().wishlist(1).contains(101));
    }

    @Test
    public void brandGridOpensItsListPagesWhichReachTheServer() {
        Session.loginAs(1, "Amina");
        Intent open = new Intent().putExtra("brand_id", "2").putExtra("brand_name", "Brand");
        BrandProductsGridActivity grid = Robolectric.buildActivity(BrandProductsGridActivity.class, open).setup().get();
        RecyclerView items = grid.findViewById(R.id.recyclerview);
        Wait.until(() -> items.getAdapter().getItemCount() == 5 + 1); // one short page and the end marker
        byId(grid, R.id.next_btn).performClick(); // no further page
        shadowOf(Looper.getMainLooper()).idle();
        // next_btn on a short last page must not request another page, so only the first POST
        // products request is logged.
        assertEquals(1, requests("POST products", ""));

        items.scrollToPosition(2);
        Wait.until(() -> holderAt(items, 2) != null);
        holderAt(items, 2).itemView.performClick(); // product 105, out of stock
        // The brand grid opens the brand pager, not the category one.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(BrandProductsListActivity.class.getName(), next.getComponent().getClassName());
        BrandProductsListActivity pages = Robolectric.buildActivity(BrandProductsListActivity.class, next).setup().get();

        dialogButton(pages, 105, R.id.add_to_cart); // out of stock: back-stock request
        // For an item that is out of stock, add_to_cart opens a back-stock form, and submit sends
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // String.valueOf compares product_id as text whether the server stored it as a number or
        // as a string.
        Wait.until(() -> server.get().backStockRequests().stream().anyMatch(r -> "105".equals(String.valueOf(r.get("product_id")))));
        dialogButton(pages, 105, R.id.add_to_wishlist);
        Wait.until(() -> server.get().wishlist(1).contains(105));

        byId(grid, R.id.last_btn).performClick(); // previous on page 1 leaves
        assertTrue(grid.isFinishing());
    }

    @Test
    public void feedAsksForEachPageOnceAndKeepsItsPlace() {
        Session.guest();
        cache().setProductObject(item("manufacturer", 2, server.url() + "media/home-3.mp4"));
        HomeVideosListActivity feed = startFeed();
        PlayableItemsRecyclerView list = feed.findViewById(R.id.recyclerview);
        // Row 5 is the last of the six rows: the chosen item plus page 1.
        list.scrollToPosition(5);
        untilWithClock(() -> holderAt(list, 5) != null);
        // two scroll-state changes at the end before the reply: a fling and its stop
        list.smoothScrollBy(1, 0);
        list.stopScroll();
        // Both scroll-state changes happen before the reply, so only the count growing past 6
        // shows that the page arrived.
        untilWithClock(() -> list.getAdapter().getItemCount() > 6);
        idleRealTime(500);   // a second request's reply, if one was sent
        // Two scroll events at the end must still produce only one request for page 2.
        assertEquals(1, requests("GET home-content", "page=2"));
        // 6 + 5 = 11 rows, with page 2 added once.
        assertEquals(6 + 5, list.getAdapter().getItemCount());
        // the list goes on from where the user was, not from its start
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    public void feedBehindAnotherSectionTakesNoCountsAndComesBackWithItsItems() {
        Session.guest();
        cache().setProductObject(item("manufacturer", 2, server.url() + "media/home-3.mp4"));
        HomeVideosListActivity feed = startFeed();
        // Collects event-bus log records that mention the feed's fragment.
        List<LogRecord> failures = new ArrayList<>();
        // A handler that stores matching records, so failures the event bus only logs can still
        // fail the test.
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) { if (String.valueOf(r.getMessage()).contains("HomeVideosFragment")) failures.add(r); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Guava's EventBus logs subscriber exceptions instead of throwing them. Its loggers sit
        // under this package name, so a handler here receives those records.
        Logger bus = Logger.getLogger("com.google.common.eventbus");
        bus.addHandler(handler);
        try {
            feed.toolbarSearch();   // the feed's view goes; search posts the cart count on resume
            shadowOf(Looper.getMainLooper()).idle();
            feed.onBackPressed();   // the feed's view again
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            bus.removeHandler(handler);
        }
        // No subscriber of the feed's fragment may have failed while its view was gone.
        assertTrue(failures.isEmpty());
        RecyclerView list = feed.findViewById(R.id.recyclerview);
        assertNotNull(list.getAdapter());
        // The restored list has the same six rows: the chosen item plus page 1.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void feedLeftWhileAPageLoadsDoesNotCrash() {
        Session.guest();
        ActivityController<HomeVideosListActivity> controller =
                Robolectric.buildActivity(HomeVideosListActivity.class, new Intent().putExtra("position", 0)).setup();
        PlayableItemsRecyclerView list = controller.get().findViewById(R.id.recyclerview);
        Wait.until(() -> list.getAdapter() != null);
        // Scrolling to the last row makes the feed ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The clock must run while waiting, because the scroll settles through the looper.
        untilWithClock(() -> holderAt(list, list.getAdapter().getItemCount() - 1) != null);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions thrown on this thread while the reply arrives are collected instead of ending
        // the test run.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            list.smoothScrollBy(1, 0);   // at the end: the next page is asked for
            // The screen is destroyed while the page request is still under way.
            controller.pause().stop().destroy();
            idleRealTime(1000);   // its reply, if it still comes
        } finally {
            // The previous handler is restored whatever happens, so later tests are not affected.
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        // The collected throwables serve as the failure message if any were caught.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp")
    public void explorerPreviewStopsBehindAPictureAndShowsItsItemOnce() {
        Session.guest();
        touchModeBefore = new View(RuntimeEnvironment.getApplication()).isInTouchMode();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!(section(main) instanceof HomeExplorerFragment)) {
            main.findViewById(R.id.explore_More).performClick();
        }
        Wait.until(() -> explorerGrid(main) != null && explorerGrid(main).getAdapter().getItemCount() == 4);
        // Item 3 of page 1 must be bound before its focus listener can be called.
        Wait.until(() -> holderAt(explorerGrid(main), 3) != null);
        View videoItem = holderAt(explorerGrid(main), 3).itemView;   // page 1's video item
        videoItem.getOnFocusChangeListener().onFocusChange(videoItem, true);
        Wait.until(() -> preview(main) instanceof HomeVideoSingleFragment && preview(main).getView() != null);
        PlayableItemsRecyclerView player = preview(main).requireView().findViewById(R.id.recyclerview);
        // The preview must be playing before the picture item takes over.
        Wait.until(() -> player.getPlayingViewHolder() != null);

        View gifItem = holderAt(explorerGrid(main), 1).itemView;   // a category with a gif: the picture shows
        gifItem.getOnFocusChangeListener().onFocusChange(gifItem, true);
        shadowOf(Looper.getMainLooper()).idle();
        // A picture item hides the video frame, and the preview's player stops with it.
        assertEquals(View.GONE, main.findViewById(R.id.video_fragment).getVisibility());
        // The player has no playing holder once the frame is hidden.
        assertNull(player.getPlayingViewHolder());

        gifItem.performClick();   // its grid, then back: the preview's view is made again
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        // After going back, the preview fragment's view is created again, so the test waits for
        // it.
        Wait.until(() -> preview(main) != null && preview(main).getView() != null);
        RecyclerView again = preview(main).requireView().findViewById(R.id.recyclerview);
        // The re-created preview lists the cached item once, not once for every time its view was
        // made.
        assertEquals(1, again.getAdapter().getItemCount());
    }

    // ----- helpers -----

    private static Cache cache() {
        // Binding a new holder on each call returns the Cache the screens see at that moment.
        CacheHolder holder = new CacheHolder();
        Spork.bind(holder);
        return holder.cache;
    }

    /**
     * Builds the item through Gson with empty image and gif URLs. The arguments go into the JSON
     * unescaped, so they must contain no quotes.
     */
    private static MediaObject item(String type, int typeId, String video) {
        return new Gson().fromJson("{\"type\":\"" + type + "\",\"type_id\":" + typeId + ",\"name\":\"N\",\"text\":\"T\","
                + "\"image\":\"\",\"gif_url\":\"\",\"video\":\"" + video + "\"}", MediaObject.class);
    }

    private static HomeVideosListActivity startFeed() {
        Intent intent = new Intent().putExtra("position", 0);
        HomeVideosListActivity feed = Robolectric.buildActivity(HomeVideosListActivity.class, intent).setup().get();
        RecyclerView list = feed.findViewById(R.id.recyclerview);
        // The feed is ready once its adapter is set and row 0 is bound.
        Wait.until(() -> list.getAdapter() != null && holderAt(list, 0) != null);
        return feed;
    }

    private static Fragment section(FragmentActivity activity) {
        // The home screen shows its current section in the flContent container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    private static Fragment preview(MainActivity main) {
        // The preview lives in the section's own child fragment manager, not in the activity's.
        return section(main).getChildFragmentManager().findFragmentById(R.id.video_fragment);
    }

    private static RecyclerView explorerGrid(MainActivity main) {
        // Returns null until the explorer is the shown section and has a view, so wait conditions
        // can call it early without failing.
        Fragment section = section(main);
        return section instanceof HomeExplorerFragment && section.getView() != null
                ? section.getView().findViewById(R.id.recyclerview) : null;
    }

    /** The view with this id that is not inside a list row (rows may repeat screen ids). */
    private static View byId(Activity activity, int id) {
        // Searches from the window's decor view, so any view in the screen's layout can be found.
        return outsideLists(activity.getWindow().getDecorView(), id);
    }

    private static View outsideLists(View view, int id) {
        // Depth-first in child order: the first match found is returned.
        if (view.getId() == id) return view;
        // Leaves and RecyclerViews end the search, so views inside list rows are never matched.
        if (!(view instanceof ViewGroup) || view instanceof RecyclerView) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = outsideLists(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // Accepts a null list because explorerGrid returns null before the explorer is shown.
        return list == null ? null : list.findViewHolderForAdapterPosition(position);
    }

    private static Intent clickHeader(Activity feed, RecyclerView list, int position) {
        // The row must be scrolled into place and bound before its header can be clicked.
        list.scrollToPosition(position);
        Wait.until(() -> holderAt(list, position) != null);
        holderAt(list, position).itemView.findViewById(R.id.header_lay).performClick();
        // Returns null when the header starts no activity, as with a type_id of 0.
        return shadowOf(feed).getNextStartedActivity();
    }

    /** Opens the product page's details dialog and presses one of its buttons. */
    private static void dialogButton(FragmentActivity pages, int productId, int button) {
        // Waits for the pager's page of that product, which needs a created view.
        Wait.until(() -> page(pages, productId) != null);
        // The details dialog opens from the page's add_to_cart button, whichever dialog button is
        // pressed afterwards.
        page(pages, productId).requireView().findViewById(R.id.add_to_cart).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static Fragment page(FragmentActivity pages, int productId) {
        // Pages are matched by the product argument each ProductDetailsFragment was created with.
        for (Fragment f : pages.getSupportFragmentManager().getFragments()) {
            // Pages without a view are skipped, so only pages the pager has built can match.
            if (f instanceof ProductDetailsFragment && f.getView() != null
                    && ((Product) f.requireArguments().getParcelable("product")).getProduct_id() == productId) {
                return f;
            }
        }
        return null;
    }

    private long requests(String prefix, String part) {
        // An empty part matches every request that starts with the prefix.
        return server.get().requests().stream().filter(r -> r.startsWith(prefix) && r.contains(part)).count();
    }

    /** Lets ms of real time pass for replies on their way, running the main looper. */
    private static void idleRealTime(long ms) {
        // Waits in real time while the looper's clock advances in steps of 20 ms, so replies from
        // other threads get handled.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    /** Like Wait.until, but lets time pass (scrolling animates). */
    private static void untilWithClock(BooleanSupplier condition) {
        // The limit is 10 s of real time, while each pass advances the looper clock by 50 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Unlike plain idle, idleFor moves the clock forward, which lets animations and
            // delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void categoryGridStripPagesOnceAndAnEmptyPageAfterAnExactLastOneCanBeLeft() {
        Session.guest();
        Intent open = new Intent().putExtra("category_id", "4").putExtra("category_name", "Medicines");
        CategoryProductsGridActivity grid = Robolectric.buildActivity(CategoryProductsGridActivity.class, open).setup().get();
        RecyclerView items = grid.findViewById(R.id.recyclerview);
        // Category 4 has exactly 8 products, which fills page 1 exactly.
        Wait.until(() -> items.getAdapter().getItemCount() == 8); // all 8 products: a full page
        byId(grid, R.id.next_lay).requestFocus(); // the d-pad onto the strip pages...
        byId(grid, R.id.next_lay).performClick(); // ...and pressing it pages no further
        // Because page 1 was full, the press requests a page 2 that turns out empty, and the test
        // waits for that load to end.
        Wait.until(() -> requests("POST products", "") >= 2 && byId(grid, R.id.loading_indicator).getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Only two requests: focus and click together must not request page 2 twice.
        assertEquals(2, requests("POST products", ""));
        assertEquals(View.VISIBLE, byId(grid, R.id.previous_lay).getVisibility()); // the empty page 2
        byId(grid, R.id.last_btn).performClick();
        // Going back from the empty page shows the list again with page 1's 8 products.
        Wait.until(() -> items.getVisibility() == View.VISIBLE && items.getAdapter().getItemCount() == 8);
    }

    @Test
    public void categoryListOpenedFromALaterGridPageHoldsEveryProductOnce() {
        Session.guest();
        Intent open = new Intent().putExtra("category_id", "1").putExtra("category_name", "Skin Care");
        CategoryProductsGridActivity grid = Robolectric.buildActivity(CategoryProductsGridActivity.class, open).setup().get();
        RecyclerView items = grid.findViewById(R.id.recyclerview);
        for (int page = 2; page <= 3; page++) { // 17 products: 8, 8, then the last with the end marker
            // A copy for the lambda, since it cannot read the changing loop variable.
            int asked = page;
            // Before each press, the previous page's request must have been answered and its load
            // finished.
            Wait.until(() -> requests("POST products", "") == asked - 1 && byId(grid, R.id.loading_indicator).getVisibility() != View.VISIBLE);
            byId(grid, R.id.next_btn).performClick();
        }
        // Page 3 has 17 − 16 = 1 product plus the end-marker row.
        Wait.until(() -> items.getAdapter().getItemCount() == 2 && holderAt(items, 0) != null);
        holderAt(items, 0).itemView.performClick(); // product 126, the category's 17th
        CategoryProductsListActivity pages = Robolectric.buildActivity(CategoryProductsListActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        ViewPager pager = pages.findViewById(R.id.pager);
        Wait.until(() -> pager.getAdapter().getCount() == 15 + 1); // a first page without its copy
        pager.setCurrentItem(14, false); // near the end the rest is asked for
        // After the rest is loaded there are 17 products plus one more page, 18 in all.
        Wait.until(() -> pager.getAdapter().getCount() == 17 + 1);
        List<Integer> ids = new ArrayList<>();
        // Collects the product id of every page the pager adapter holds.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ids.add(((Product) ((ProductViewPagerAdapter) pager.getAdapter()).getItem(i).requireArguments()
                    .getParcelable("product")).getProduct_id());
        }
        // The tapped product comes first, and the frequency check shows it was not added again
        // when its page loaded.
        assertEquals(126, (int) ids.get(0));
        assertEquals(1, Collections.frequency(ids, 126));
        assertTrue(ids.contains(125));
    }

    @Test
    public void categoryListAnswersForTheProductAskedForThoughThePagerMovedOn() {
        Settings settings = Session.loginAs(1, "Amina");
        // Likes product 101 directly through the router, blocking until done, so the wishlist
        // press below removes it.
        WebService.getInstance().getRouter().like(settings.getCustomerTokenBearer(), "BHD", "en", 101).toBlocking().first();
        Intent open = new Intent().putExtra("category_id", "11").putExtra("category_name", "Category");
        CategoryProductsGridActivity grid = Robolectric.buildActivity(CategoryProductsGridActivity.class, open).setup().get();
        RecyclerView items = grid.findViewById(R.id.recyclerview);
        Wait.until(() -> holderAt(items, 0) != null);
        // Row 0 is product 101, the first item of category 11.
        holderAt(items, 0).itemView.performClick();
        CategoryProductsListActivity pages = Robolectric.buildActivity(CategoryProductsListActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        dialogButton(pages, 101, R.id.add_to_wishlist); // liked, so an unlike goes out
        ((ViewPager) pages.findViewById(R.id.pager)).setCurrentItem(1, false); // swiped on before the answer
        // The toast appears only after the answer, which comes in after the pager has moved on.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pages.getString(R.string.removedToWish), ShadowToast.getTextOfLatestToast());
        // The unlike reached the server, so customer 1's wishlist is empty.
        assertTrue(server.get().wishlist(1).isEmpty());
    }
}
