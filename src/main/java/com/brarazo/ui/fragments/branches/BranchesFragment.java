/*
 * Shows a list of store branches fetched from the web service beside a small map that pins the
 * selected branch, with a toolbar for switching language, cart and wish badges, search and the
 * menu. onViewCreated binds the views, sets up the vertical list and fetches stores only when the
 * list is still empty. The response fills storeArrayList, which the adapter shares, marks the
 * first store selected and passes it to showStore. showStore draws a marker on mMap once the map
 * exists; otherwise it parks the coordinates in lat and lng and requests the map, whose callback
 * onMap draws them. The cart and wish badges follow counts kept in Settings and events on the bus.
 */
package com.brarazo.ui.fragments.branches;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Store;
import com.brarazo.data.model.StoreInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.StoreAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.StoreClickListener;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BranchesFragment extends ParentFragment {

    View view;
    /**
     * Holds the latest store request; each getStores call overwrites it.
     */
    Subscription subscription;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Built in setUpStores over storeArrayList itself, so rows are refreshed by changing that list
     * and then calling notifyDataSetChanged.
     */
    StoreAdapter storeAdapter;

    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.cartCount)
    TextView cartCount;

    @BindView(R.id.wishCount)
    TextView wishCount;

    @BindView(R.id.product_lay)
    View product_lay;
    /**
     * The store whose location is shown: the first store after each load, or the tapped store
     * after a click.
     */
    Store store;


    /**
     * Belongs to the fragment instance rather than its view, so a recreated view reuses the loaded
     * stores and initialization skips the request.
     */
    ArrayList<Store> storeArrayList = new ArrayList<>();
    Settings settings;
    /**
     * Number of stores held after the last response.
     */
    int start = 0;
    /**
     * True when the last response was a full page; while it is true, the next response is appended
     * instead of replacing the list.
     */
    boolean more = false;

    /**
     * Coordinates handed from showStore to onMap; showStore overwrites them before it requests the
     * map, so these initial values are never drawn by the code here.
     */
    double lat = 26.1499072, lng = 50.4524726;
    SupportMapFragment mapFragment;
    GoogleMap mMap;
    /**
     * One options object is reused for every pin; each use sets its position and icon again before
     * the marker is added.
     */
    MarkerOptions markerOptions;

    public BranchesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_branches, container, false);
        settings = new Settings(getActivity());
        markerOptions = new MarkerOptions();
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // A recreated view has a new map, so the old one is forgotten. This first callback ignores
        // the map. mMap stays null until a store is selected and the second getMapAsync in
        // showStore calls onMap.
        mMap = null;
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must run here, after the view exists and before initialization reads
        // toolbarTitle, toolbarLang and recyclerview.
        Spork.bind(this);
        settings = new Settings(getActivity());
        markerOptions = new MarkerOptions();
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.branches));
        // Resetting more makes the next response replace the list rather than append to it.
        more = false;
        // The icon shows the other language: selector_lang_en while the language is "ar", and
        // selector_lang_ar otherwise.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }
        // The adapter must exist before getStores, because onNext calls notifyDataSetChanged on
        // it.
        setUpStores();
        if (storeArrayList.size() == 0)
            getStores();
    }


    /**
     * Requests the stores for the current language on a new thread and handles the result on the
     * main thread, where the list, the adapter and the views may be touched.
     */
    public void getStores() {
        showProgress(true);
        subscription = WebService.getInstance()
                .getRouter().getStores(
                        Tools.getPublicKey(),
                        settings.getLanguage())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StoreInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    // Every error hides the indicator; an IOException also reports a lost
                    // connection through AppActivity, while other errors change nothing else on
                    // screen.
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                        } else if (e instanceof IOException) {
                            AppActivity.showConnectionStatus(false);
                        } else {
                            String error = e.getMessage();

                        }
                    }

                    @Override
                    public void onNext(StoreInfo info) {
                        showProgress(false);
                        // Example: a response of 15 stores sets more to true, so a following
                        // response of 4 is appended to give 19; after a response of 4, the next
                        // response replaces the list.
                        if (!more)
                            storeArrayList.clear();
                        // a full page of 15 means more stores may follow
                        more = info.getData() != null && info.getData().size() >= 15;
                        if (info.getData() != null && info.getData().size() > 0) {
                            storeArrayList.addAll(info.getData());
                            // The first entry is marked selected so the list highlights the store
                            // that the map shows.
                            if (storeArrayList.size() > 0)
                                storeArrayList.get(0).setSelected(true);
                        }

                        start = storeArrayList.size();
                        storeAdapter.notifyDataSetChanged();
                        // A non-empty list shows its first store on the map; an empty list hides
                        // both the list and the store panel.
                        if (storeArrayList.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            store = storeArrayList.get(0);
                            showStore(store);
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            product_lay.setVisibility(View.GONE);
                        }
                        recyclerview.requestFocus();
                    }
                });
    }

    private void setUpStores() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // The click handler records the tapped store and redraws the map for it; the selected
        // position is not used here.
        storeAdapter = new StoreAdapter(getActivity(), storeArrayList, new StoreClickListener() {
            @Override
            public void onStore(Store store, int selectedPosition) {
                BranchesFragment.this.store = store;
                showStore(store);
            }

        });
        recyclerview.setAdapter(storeAdapter);
    }

    /**
     * Shows the store panel and pins the store; a store with either coordinate exactly 0 leaves
     * the panel visible and the map unchanged.
     */
    private void showStore(Store store) {
        product_lay.setVisibility(View.VISIBLE);
        if (store.getLat() != 0 && store.getLng() != 0) {
            if (mMap != null) {
                // Clearing first means only one marker stays on the map when switching stores.
                mMap.clear();
                markerOptions.position(new LatLng(store.getLat(), store.getLng()));
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_map));
                mMap.addMarker(markerOptions);
                // Zoom level 15 is used both here and in onMap.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(store.getLat(), store.getLng()), 15.0f));
            } else {
                // With no map yet, the coordinates go into the fields, because onMap reads lat and
                // lng rather than the store.
                lat = store.getLat();
                lng = store.getLng();
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        onMap(googleMap);
                    }
                });
            }
        }

    }

    /**
     * Keeps the ready map so later selections take the direct path in showStore, disables all
     * gestures so the map only displays the pin, then draws the marker at lat and lng.
     */
    private void onMap(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.0f));
        mMap.getUiSettings().setAllGesturesEnabled(false);
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_map));
        mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15.0f));
    }

    @BindClick(R.id.toolbarLangLay)
    private void changeLanguage() {
        // Switches to the second configured language value while the current one is "en" and to
        // the first otherwise; the cache is cleared before the new language is saved.
        if (settings.getLanguage().equals("en")) {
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
        // The host activity finishes and is started again from its own intent with the refresh
        // extra set, so the screens are rebuilt in the new language.
        getActivity().finish();
        Intent i = getActivity().getIntent();
        i.putExtra("refresh", true);
        startActivity(i);
    }


    /**
     * Each toolbar button forwards to MainActivity, and the cast requires this fragment to be
     * hosted there.
     */
    @BindClick(R.id.toolbarWishLay)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarCartLay)
    public void toolbarCart() {
        ((MainActivity) getActivity()).toolbarCart();
    }

    @BindClick(R.id.toolbarSearchLay)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.toolbarMenuLay)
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
        // The subscribers for cart and wish events are registered on the first resume and
        // released with the view.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {
                changeCartCounts(cartNumber);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber wishNumber) {
                changeWishCounts(wishNumber);
            }
        });
        // Runs after the subscribers are registered, so this fragment's own handlers are on the
        // bus when the counts are posted.
        updateIndicators();
    }

    /**
     * A count above 0 shows the badge with the number, so 3 shows "3"; 0 or less hides the badge
     * with INVISIBLE, which keeps its layout space.
     */
    public void changeCartCounts(CartNumber cartCount) {
        if (cartCount.getCount() > 0) {
            this.cartCount.setVisibility(View.VISIBLE);
            this.cartCount.setText("" + cartCount.getCount());
        } else
            this.cartCount.setVisibility(View.INVISIBLE);

    }

    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            this.wishCount.setVisibility(View.VISIBLE);
            this.wishCount.setText("" + wishNumber.getCount());
        } else
            this.wishCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the stored cart and wish counts, posts them on the bus for other listeners and sets
     * both badges directly; a count of 0 posts 0 so listeners hide their badges too.
     */
    public void updateIndicators() {
        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(getActivity()));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
        if (Settings.getWishCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + Settings.getWishCount(getActivity()));
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the indicator's space in the layout while it is hidden.
     */
    public void showProgress(boolean show) {
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

}
