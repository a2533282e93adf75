/*
 * Shows every brand from the menu endpoint in a four-column grid and opens that brand's product
 * grid when a brand is clicked, with a toolbar of language, cart, wish, search and menu buttons.
 * onViewCreated binds the views, builds the adapter over the brands list and fetches only when
 * that list is empty. Each response replaces the whole list, marks the first brand selected and
 * refreshes the adapter. A click passes the brand's id and name in a Bundle to MainActivity, which
 * swaps in BrandProductsGridFragment. The cart and wish badges follow counts kept in Settings and
 * events on the bus.
 */
package com.brarazo.ui.fragments.brands;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Brand;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.data.model.MenuInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.brand.HomeBrandsAllAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.BrandClickListener;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BrandFragment extends ParentFragment {

    View view;
    /**
     * Holds the latest menu request; each getHomeBrands call overwrites it.
     */
    Subscription subscription;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.cartCount)
    TextView cartCount;

    @BindView(R.id.wishCount)
    TextView wishCount;

    /**
     * Wraps the brands list itself, so the grid is refreshed by clearing or filling that list and
     * then notifying.
     */
    HomeBrandsAllAdapter adapter;
    /**
     * Belongs to the fragment instance, so a rebuilt view reuses the loaded brands without a new
     * request.
     */
    ArrayList<Brand> brands = new ArrayList<>();

    Settings settings;
    /**
     * Position of the last clicked brand.
     */
    int selectedPosition = 0;
    /**
     * The brand last hovered or clicked, or the first brand after a load.
     */
    Brand brand;

    public BrandFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must run after the view exists and before initialization reads the toolbar views
        // and recyclerview.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.shopByBrand));
        // The icon shows the other language: selector_lang_en while the language is "ar", and
        // selector_lang_ar otherwise.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }
        // setUp must run before getHomeBrands so the adapter exists when onNext notifies it.
        setUp();
        if (brands.size() == 0)
            getHomeBrands();
    }


    /**
     * Requests the menu for the current currency and language on a new thread and handles it on
     * the main thread; the first argument is the value from Tools.getDpi plus 90.0.
     */
    public void getHomeBrands() {
        // The indicator is touched only while the fragment is added and visible, so a response
        // that arrives after it is detached or hidden leaves the indicator alone.
        if (isAdded() && isVisible())
            showProgress(true);
        subscription = WebService.getInstance()
                .getRouter().getMenu(Tools.getDpi(getActivity()) + 90.0,
                        Tools.getPublicKey(),
                        settings.getCurrency(),
                        settings.getLanguage())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MenuInfo>() {
                    @Override
                    public void onCompleted() {
                        if (isAdded() && isVisible())
                            showProgress(false);
                    }

                    // Errors only hide the indicator, and the grid keeps whatever it showed
                    // before.
                    @Override
                    public void onError(Throwable e) {
                        if (isAdded() && isVisible())
                            showProgress(false);
                    }

                    @Override
                    public void onNext(MenuInfo info) {
                        if (isAdded() && isVisible())
                            showProgress(false);
                        // The list is not paged: every response replaces all brands, and missing
                        // data, a missing brand list or an empty one leaves the grid empty and
                        // hidden.
                        brands.clear();
                        if (info.getData() != null && info.getData().getAll_brands() != null && info.getData().getAll_brands().size() > 0) {
                            brands.addAll(info.getData().getAll_brands());
                            // The first brand is marked selected and becomes the current brand.
                            if (brands.size() > 0)
                                brands.get(0).setSelected(true);
                        }

                        adapter.notifyDataSetChanged();
                        if (brands.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            brand = brands.get(0);
                            recyclerview.requestFocus();
                        } else {
                            recyclerview.setVisibility(View.GONE);
                        }
                    }
                });
    }


    private void setUp() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new HomeBrandsAllAdapter(getActivity(), brands, new BrandClickListener() {
            // Hovering only changes the current brand and opens nothing.
            @Override
            public void onBrandHover(Brand brand, HorizontalImage horizontalImage, int selectedPosition) {
                BrandFragment.this.brand = brand;
            }

            @Override
            public void onBrandClick(Brand brand, HorizontalImage horizontalImage, int selectedPosition) {
                BrandFragment.this.selectedPosition = selectedPosition;
                BrandFragment.this.brand = brand;
                Bundle bundle = new Bundle();
                // Both values are sent as strings; concatenating with "" turns a null name into
                // "null".
                bundle.putString("brand_id", "" + brand.getManufacturer_id());
                bundle.putString("brand_name", "" + brand.getName());
                ((MainActivity) getActivity()).replaceFragment(new BrandProductsGridFragment(), bundle);
            }

        });
        recyclerview.setAdapter(adapter);
    }

    /**
     * Each toolbar button forwards to MainActivity, and the cast requires this fragment to be
     * hosted there.
     */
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

    @BindClick(R.id.toolbarWishLay)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus subscribers are registered once per view and released in onDestroyView.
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
        // Focus returns to the grid on resume only when it has brands.
        if (brands.size() > 0)
            recyclerview.requestFocus();
    }

    /**
     * A count above 0 shows the badge with the number, so 5 shows "5"; 0 or less hides the badge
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

    @BindClick(R.id.toolbarLangLay)
    private void changeLanguage() {
        // Switches to the second configured language value while the current one is "en" and to
        // the first otherwise, clearing the cache before the new language is saved.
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
     * INVISIBLE rather than GONE keeps the indicator's space in the layout while it is hidden.
     */
    public void showProgress(boolean show) {
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


}
