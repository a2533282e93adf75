/*
 * Runs the home screen: a four-column menu grid, one featured item shown in image_gif, cart and
 * wish-list badges, and a language toggle. On view creation the views are bound and initialization
 * builds the grid; the home list is fetched only while menuItems is empty. A reply fills menuItems
 * and calls displayImage, which picks a random entry and stores it in currentPosition and
 * mediaObject2. A tap on the image opens that same entry, and each resume picks a new entry and
 * refreshes both badges. Every navigation call casts the host to MainActivity, so the fragment
 * must be hosted by that activity or a ClassCastException is thrown.
 */
package com.brarazo.ui.fragments.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.AppMenu;
import com.brarazo.data.model.MediaObject;
import com.brarazo.data.response.HomeVideosResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.adapters.MenuSquareAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.interfaces.AppMenuClickListener;
import com.brarazo.utilities.smoothviewpager.utils.Smoolider_Utils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends ParentFragment, which supplies the busSubscribers helper used in onResume, since no such
 * field is declared here.
 */
public class HomeMenuFragment extends ParentFragment {

    // main
    Subscription subscription;
    /**
     * Built in both onCreateView and onViewCreated; read for the language and currency sent with
     * the request and for the language toggle.
     */
    Settings settings;
    @BindComponent(Cache.class)
    Cache cache;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.image_gif)
    ImageView image_gif;
    View view;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;
    /**
     * Lives on the fragment instance, not the view, so entries survive a view rebuild and stop
     * initialization from fetching again.
     */
    ArrayList<MediaObject> menuItems = new ArrayList<>();
    @BindView(R.id.recyclerview_menu)
    RecyclerView recyclerview_menu;
    /**
     * Index into menuItems of the entry on screen; written only by displayImage and read by the
     * image tap handler, starting at 0.
     */
    int currentPosition = 0;
    /**
     * The entry on screen, read again inside the Picasso error callback when the network retry
     * runs.
     */
    MediaObject mediaObject2;
    @BindView(R.id.explore_More)
    View explore_More;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_videos_menu, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before initialization because it fills the @BindView fields, which are null
        // until then.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.Home));

        //show Language
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        setUpMenu();
        // When the fragment comes back with items already loaded, no request is made and onResume
        // redraws the image.
        if (menuItems.size() == 0) {
            getProducts();
        }
        // Focus landing on explore_More opens the explorer screen, the same result as the click
        // bound by @BindClick below.
        explore_More.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    explore_More();
            }
        });
    }

    @BindClick(R.id.image_gif)
    private void image_gif() {
        // This uses the item picked by the last displayImage call. A tap before any data has
        // loaded, or after an empty reply, does nothing. Types other than the three listed do
        // nothing.
        if (menuItems.isEmpty()) {
            return;
        }
        switch (menuItems.get(currentPosition).getType()) {
            case "product":

                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                // The empty-string prefix turns the id into a String whatever its type, so an id
                // of 42 is passed as "42".
                intent.putExtra("product_id", "" + menuItems.get(currentPosition).getType_id());
                startActivity(intent);

                break;
            case "category":

                Bundle bundle = new Bundle();
                bundle.putString("category_id", "" + menuItems.get(currentPosition).getType_id());
                bundle.putString("category_name", "" + menuItems.get(currentPosition).getName());
                ((MainActivity) getActivity()).replaceFragment(new CategoryProductsGridFragment(), bundle);

                break;
            case "manufacturer":

                Bundle bundle2 = new Bundle();
                bundle2.putString("brand_id", "" + menuItems.get(currentPosition).getType_id());
                bundle2.putString("brand_name", "" + menuItems.get(currentPosition).getName());
                ((MainActivity) getActivity()).replaceFragment(new BrandProductsGridFragment(), bundle2);

                break;
        }
    }

    private void setUpMenu() {

        // Four columns, so an eight-entry menu fills two rows.
        recyclerview_menu.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // A grid click stops the slider autoplay first, then hands the clicked position to
        // MainActivity.selectMenuHome.
        MenuSquareAdapter menuSquareAdapter = new MenuSquareAdapter(Tools.getAppMenuHome(getActivity(), 0), getActivity(),
                R.layout.item_menu_square, new AppMenuClickListener() {
            @Override
            public void onMenu(AppMenu item, int position) {
                Smoolider_Utils.stop_autoplay_ViewPager();
                ((MainActivity) getActivity()).selectMenuHome(position);
            }
        });

        recyclerview_menu.setAdapter(menuSquareAdapter);
    }

    public void getProducts() {

        // The spinner stays visible until onNext or onError hides it; onCompleted leaves it alone.
        loading_indicator.setVisibility(View.VISIBLE);

        // The list is requested only when menuItems is empty (see initialization). The network
        // call runs on a new thread, and its results are delivered on the main thread so that
        // views can be touched. The subscription is released when the view is destroyed.
        subscription = WebService.getInstance().getRouter()
                .getHomeVideos4(Tools.getDpi(getActivity()) + 90.0, Tools.getPublicKey(),
                        settings.getCurrency(), settings.getLanguage(), 0, "30")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeVideosResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner changes; menuItems stays empty, so the next
                        // view creation requests the list again.
                        loading_indicator.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onNext(HomeVideosResponse dataResponse) {

                        loading_indicator.setVisibility(View.INVISIBLE);

                        // Cleared before the reply is checked, so a null or empty data list leaves
                        // menuItems empty and the image as it was.
                        menuItems.clear();
                        if (dataResponse.getData() != null && dataResponse.getData().size() > 0) {
                            menuItems.addAll(dataResponse.getData());
                            if (menuItems.size()>0){
                                displayImage();
                            }
                            // Focus moves to the menu grid only when the reply held items.
                            recyclerview_menu.requestFocus();
                        }

                    }
                });
    }

    private void displayImage() {

        // The bounds run from 0 to size minus one, so a five-item list passes 0 and 4 and a
        // single-item list passes 0 and 0.
        currentPosition = Tools.generateRandom(0, menuItems.size() - 1);
        mediaObject2 = menuItems.get(currentPosition);
        // A non-empty gif URL wins and goes to Glide; otherwise a non-empty still image goes to
        // Picasso; with neither, the placeholder is shown.
        if (mediaObject2.getGif_url() != null && !mediaObject2.getGif_url().isEmpty()) {
            loadImage(mediaObject2.getGif_url());

        } else if (mediaObject2 != null && mediaObject2.getImage() != null && !mediaObject2.getImage().isEmpty()) {
            // try the cached copy first, then fall back to the network
            Picasso.with(getActivity()).load(mediaObject2.getImage()).placeholder(R.drawable.place_holder_video)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(image_gif, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            // mediaObject2 is read when this callback fires, so if displayImage
                            // ran again meanwhile the retry loads the newer entry. The retry drops
                            // the offline policy and may use the network.
                            if (mediaObject2 != null && mediaObject2.getImage() != null && !mediaObject2.getImage().isEmpty()) {
                                Picasso.with(getActivity()).load(mediaObject2.getImage()).placeholder(R.drawable.place_holder_video)
                                        .into(image_gif, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                // Both cache and network failed, so the placeholder
                                                // is set explicitly.
                                                image_gif.setImageResource(R.drawable.place_holder_video);
                                            }
                                        });
                            }
                        }
                    });
        } else {
            image_gif.setImageResource(R.drawable.place_holder_video);
        }
    }

    private void loadImage(String url) {
        // The placeholder shows while the gif loads; the listener only reacts to failure.
        Glide.with(getActivity()).load(url).placeholder(R.drawable.place_holder_video)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The placeholder is set by hand; returning false still lets Glide run its
                        // own failure handling on the target.
                        image_gif.setImageResource(R.drawable.place_holder_video);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into image_gif
                        // itself.
                        return false;
                    }
                })
                .into(image_gif);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The subscribers are registered on the first resume and released with the view, so
        // counts posted while the screen is paused still arrive.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(final CartNumber number) {
                changeCartCounts(number);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(final WishNumber number) {
                changeWishCounts(number);
            }
        });

        // Runs after registration, so the counts this method posts reach the subscribers
        // registered just above as well as other listeners.
        updateIndicators();

        if (menuItems.size()>0){
            // Each resume with loaded items picks a fresh random entry, so the featured item can
            // change when the user returns.
            displayImage();
        }
        recyclerview_menu.requestFocus();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops delivery of a reply that arrives after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void changeCartCounts(final CartNumber number) {

        // A count of zero or less hides the badge; INVISIBLE keeps its layout space so the toolbar
        // does not shift.
        if (number.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(number.getCount() + "");
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(final WishNumber number) {
        if (number.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(number.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored counts from Settings, sets both badges directly, and posts a CartNumber and
     * a WishNumber on the bus. It posts 0 when a count is not positive, so every listener sees the
     * same value as the badge.
     */
    public void updateIndicators() {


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

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // "en" switches to the value at index 1 of pref_Language_list_values; any other language
        // switches to index 0. Either way the cache is cleared and the language screen is marked
        // as seen.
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

        // The host activity is finished and started again from its own intent, with a "refresh"
        // extra, so the screens are rebuilt under the new language setting.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);

    }

    @BindClick(R.id.explore_More)
    public void explore_More() {
        // The explorer screen gets an empty bundle, so it receives no arguments from here.
        Bundle bundle = new Bundle();
        ((MainActivity) this.getActivity()).replaceFragment(new HomeExplorerFragment(), bundle);
    }

    /**
     * Delegates to the host activity, which must be a MainActivity.
     */
    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) this.getActivity()).toolbarWish();
    }

    /**
     * Delegates to the host activity, which must be a MainActivity.
     */
    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        ((MainActivity) this.getActivity()).toolbarCart();
    }


    /**
     * Delegates to the host activity, which must be a MainActivity.
     */
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) this.getActivity()).toolbarSearch();
    }

    /**
     * Delegates to the host activity, which must be a MainActivity.
     */
    @BindClick(R.id.toolbarMenu)
    public void showMenu() {
        ((MainActivity) this.getActivity()).showMenu();
    }
}
