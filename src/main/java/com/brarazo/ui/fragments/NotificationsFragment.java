/*
 * Shows the user's notifications in a list, loads them from the Router web service, keeps the
 * launcher badge count, and opens a screen chosen by a tapped notification's object type.
 * onViewCreated binds views with Spork, creates Settings and calls initialization. That sets up
 * the toolbar, builds the adapter over the shared notifications list, and fetches only when the
 * list is empty. getNotifications fills that list on the main thread and updates the recycler,
 * empty view and badge, while the adapter's click handler marks items read and lowers the badge.
 * onResume wires the cart and wish counters to the bus and refreshes them from Settings;
 * onDestroyView drops the pending request.
 */
package com.brarazo.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.api.talk.AppTalk;
import com.brarazo.data.model.Notification;
import com.brarazo.data.response.NotificationsResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.order.OrderDetailsActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.activities.vic.VICProfileActivity;
import com.brarazo.ui.adapters.NotificationsAdapter;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.fragments.offers.OffersFragment;
import com.brarazo.ui.fragments.search.SearchFragment;
import com.brarazo.ui.interfaces.NotificationClickListener;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationsFragment extends ParentFragment {

    /**
     * Values compared with Notification.getObject() in the click handler's switch; each selects
     * the screen that is opened.
     */
    private static final String PRODUCT = "product";
    private static final String MANUFACTURER = "manufacturer";
    private static final String SUBCATEGORY = "subcategory";
    private static final String VIC = "vic";
    private static final String TRADE_inquiries = "trade_inquiries";
    private static final String CAREER = "career";
    private static final String CONTACT_US = "contact_us";
    private static final String INFORMATIONS = "informations";
    private static final String REVIEW = "review";
    private static final String SEARCH = "search";
    private static final String ORDER = "order";
    private static final String ORDER_HISTORY = "orderHistory";
    private static final String CART = "cart";

    /**
     * Created in onViewCreated; getNotifications tolerates null, but initialization, the click
     * handler and changeLanguage use it directly, so they rely on onViewCreated having run.
     */
    Settings settings;
    /**
     * Reused by the click handler for each activity it starts; changeLanguage uses its own local
     * intent instead.
     */
    Intent intent;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;

    @BindView(R.id.progressBar)
    ProgressBar loading_indicator;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerview;
    @BindView(R.id.empty_tv)
    View empty_tv;

    /**
     * The same list instance is handed to the adapter, so clearing or adding here followed by
     * notifyDataSetChanged is how the screen changes. Because it is a field, it can outlive a
     * destroyed view, and initialization then skips the fetch.
     */
    ArrayList<Notification> notifications = new ArrayList<>();
    NotificationsAdapter notificationsAdapter;

    Subscription subscription;
    /**
     * start holds the list size after the last response, and firstPosition takes the previous
     * start so the list scrolls to the first new item. Example: a first response of 15 leaves
     * firstPosition 0 and start 15; an appended response of 10 then gives firstPosition 15 and
     * start 25.
     */
    int start = 0;
    int firstPosition = 0;
    /**
     * Set after each response; when true, the next response is appended instead of replacing the
     * list.
     */
    boolean more = false;
    boolean isFirst = true;
    boolean isLoading = false;


    View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notifications, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before initialization, because it fills the @BindView fields that
        // initialization and setUpNotifications use and attaches the @BindClick handlers.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.notifications));
        // The toggle shows the icon for the other language: while Arabic is current it shows the
        // English selector.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }
        // The adapter is created before any fetch, because onNext calls
        // notificationsAdapter.notifyDataSetChanged.
        setUpNotifications();


        // The paging flags are reset so the response replaces whatever the list held.
        if(notifications.size() == 0){
            firstPosition = 0;
            more = false;
            isFirst = true;
            getNotifications();
        }

    }

    private void getNotifications() {
        loading_indicator.setVisibility(View.VISIBLE);
        Router service = WebService.getInstance().getRouter();
        String language = "";
        // Without Settings the token and language stay empty strings; the public key is always
        // sent.
        String token = settings != null ? settings.getCustomerTokenBearer() : "";
        String api_key =  Tools.getPublicKey();
        if (settings != null) {
            language = settings.getLanguage();
        }
        // The network call runs on a new thread and results come back on the main thread, where
        // the views are touched; the request is released when the view is destroyed.
        subscription = service.getNotifications(token,api_key, language
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotificationsResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner is hidden; the list, empty view and badge
                        // keep their previous state.
                        loading_indicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(NotificationsResponse response) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // A fresh load replaces old items; only after a full previous page is the
                        // new data appended.
                        if(!more){
                            notifications.clear();
                        }
                        // a full page of 15 means more may follow
                        more = response.getData() != null && response.getData().size() >= 15;
                        if(response.getData() != null && response.getData().size() > 0){
                            notifications.addAll(response.getData());
                            // Notifying only when items arrived leaves an already-cleared list
                            // undrawn if the response is empty, but the empty view below is still
                            // shown.
                            notificationsAdapter.notifyDataSetChanged();
                        }
                        int badgeCount = 0;

                        firstPosition = start;
                        start = notifications.size();

                        if(notifications.size() > 0){
                            recyclerview.setVisibility(View.VISIBLE);
                            recyclerview.scrollToPosition(firstPosition);
                            recyclerview.requestFocus();
                            empty_tv.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                        // The badge counts unread items (open == 0) in this response only and is
                        // saved in Settings and pushed to the launcher icon. Example: 15 items
                        // with 4 unread set the badge to 4.
                        if (response.getData() != null){
                            for (Notification notification : response.getData()){
                                if (notification.getOpen() == 0) badgeCount++;
                            }

                            Settings.setBadgeCount(getActivity(), badgeCount);
                            ShortcutBadger.applyCount(getActivity(), badgeCount);
                        }
                    }
                });
    }

    private void setUpNotifications() {

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);

        // The click listener reads the tapped item back from the shared list by position to check
        // and set its open flag.
        notificationsAdapter = new NotificationsAdapter(getActivity(), notifications, new NotificationClickListener() {
            @Override
            public void onItem(Notification item, int position) {
                // Only an unread item lowers the badge, so tapping an already-read one does not
                // lower it again. Example: badge 4 becomes 3, and the item is then marked open 1
                // either way.
                if (notifications.get(position).getOpen() == 0) {
                    int badge = Settings.getBadgeCount(getActivity()) - 1;
                    Settings.setBadgeCount(getActivity(), badge);
                    ShortcutBadger.applyCount(getActivity(), badge);
                }
                notifications.get(position).setOpen(1);
                notificationsAdapter.notifyDataSetChanged();
                // A logged-in user's Settings are passed with the opened report; otherwise null is
                // passed.
                if(settings.isCustomerLogin())
                    AppTalk.sendNotificationOpened(getActivity(), item.getId(), settings);
                else
                    AppTalk.sendNotificationOpened(getActivity(), item.getId(), null);
                // The serialized item is only used by the VIC case, which hands it to
                // VICProfileActivity as the push extra.
                Gson gson = new Gson();
                String json = gson.toJson(item);
                // A notification with no object type is only marked read and opens nothing.
                if (item.getObject() != null) {
                    String name = item.getObject_name();
                    String sub_cat_name = null;
                    if (name != null) {
                        // Turns the escaped ampersand forms "&amp;" and "u0026amp" back into "&"
                        // before building the sub-category label.
                        name = name.replace("&amp;", "&").replace("u0026amp", "&");
                        sub_cat_name = name.replace("u00a0u00a0>u00a0u00a0", " > ");
                    }
                    Bundle bundle;
                    // A notification whose title equals this fixed offers title opens
                    // OffersFragment, with the title as search keyword, whatever its object type.
                    if( item.getTitle().equals("Offers at Example Store")){
                        bundle = new Bundle();
                        bundle.putString("search_keyword", "" + item.getTitle());

                        ((MainActivity) getActivity()).replaceFragment(new OffersFragment(), bundle);
                    }else{
                        // Object types not listed here fall out of the switch with no navigation.
                        switch (item.getObject()) {
                            case PRODUCT:
                                intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                intent.putExtra("product_id", "" + item.getObject_id());
                                startActivity(intent);
                                break;
                            // Fragment cases swap content inside the host, so the fragment must be
                            // hosted by MainActivity or the cast throws.
                            case SEARCH:
                                bundle = new Bundle();
                                bundle.putString("search_keyword", "" + item.getObject_name());

                                ((MainActivity) getActivity()).replaceFragment(new SearchFragment(), bundle);
                                break;
                            case MANUFACTURER:
                                bundle = new Bundle();
                                bundle.putString("brand_id", "" + item.getObject_id());
                                bundle.putString("brand_name", "" + item.getObject_name());
                                ((MainActivity) getActivity()).replaceFragment(new BrandProductsGridFragment(), bundle);
                                break;
                            // These types stop at break, so a tap only marks them read and reports
                            // them opened.
                            case TRADE_inquiries:
                            case CAREER:
                            case CONTACT_US:
                            case INFORMATIONS:
                            case REVIEW:
                                break;
                            case SUBCATEGORY:
                                bundle = new Bundle();
                                bundle.putString("category_id", "" + item.getObject_id());
                                bundle.putString("category_name", "" + item.getObject_name());
                                ((MainActivity) getActivity()).replaceFragment(new CategoryProductsGridFragment(), bundle);
                                break;
                            case VIC:
                                intent = new Intent(getActivity(), VICProfileActivity.class);
                                intent.putExtra("push", json);
                                intent.putExtra("is_history", "true");
                                startActivity(intent);
                                break;
                            case CART:
                                intent = new Intent(getActivity(), CartActivity.class);
                                startActivity(intent);
                                break;
                            // Both order types open order details for the object id.
                            case ORDER:
                            case ORDER_HISTORY:
                                intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                intent.putExtra("order_id", "" + item.getObject_id());
                                startActivity(intent);
                                break;
                        }
                    }
                }
            }
        });
        recyclerview.setAdapter(notificationsAdapter);

    }

    @BindClick(R.id.frameLang)
    private void changeLanguage() {
        // Stores the other entry of pref_Language_list_values: index 1 when the current language
        // is "en", index 0 otherwise. The cache is cleared first.
        if (settings.getLanguage().equals("en")){
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache(getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[1]);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache(getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[0]);
        }

        // Finishing and restarting with the same intent plus a refresh extra rebuilds the whole
        // screen in the new language.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);

    }


    /**
     * Each toolbar handler delegates to the hosting MainActivity and casts to it, so another host
     * would throw ClassCastException.
     */
    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        ((MainActivity) getActivity()).toolbarCart();
    }

    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.frameHam)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge subscribers are registered once and released when the view is destroyed.
        busSubscribers.registerOnce(new Object(){
            @Subscribe
            public void changeCartCount(CartNumber cartNumber){
                changeCartCounts(cartNumber);
            }
        }, new Object(){
            @Subscribe
            public void WishCount(WishNumber wishNumber){
                changeWishCounts(wishNumber);
            }
        });
        // Registration comes first, so the counts that updateIndicators posts on the bus can reach
        // these subscribers as well as other listeners.
        updateIndicators();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops a late onNext from touching views that no longer exist.
        if (subscription != null) subscription.unsubscribe();
    }
    /**
     * A count above 0 is shown as text; 0 or less hides the badge with INVISIBLE, which keeps its
     * layout space.
     */
    public void changeCartCounts(CartNumber cartNumber){
        if(cartNumber.getCount() > 0){
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(cartNumber.getCount() + "");
        }else{
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber wishNumber){
        if(wishNumber.getCount() > 0){
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(wishNumber.getCount() + "");
        }else{
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads both counts from Settings, posts them on the bus so other subscribers update, and also
     * sets this fragment's own badges directly. Example: cart count 3 posts CartNumber(3) and
     * shows "3"; 0 posts CartNumber(0) and hides the badge.
     */
    public void updateIndicators(){
        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(Settings.getCartCount(getActivity()) + "");
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }

        if (Settings.getWishCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(Settings.getWishCount(getActivity()) + "");
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

}
