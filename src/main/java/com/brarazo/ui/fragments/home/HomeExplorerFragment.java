/*
 * Shows one page of home media items in a two-column grid beside a large preview of the focused
 * item. The preview plays a video in a child fragment, an animated GIF through Glide, or a still
 * image through Picasso. initialization wires the focus-driven paging controls and the grid, then
 * getProducts loads the first page. Each response replaces mediaObjects, rebuilds the adapter and
 * previews the first item. Hovering a cell previews it, and clicking opens product details or
 * swaps in a category or brand grid through MainActivity. The in-flight subscription keeps
 * previous and next from starting a second page load.
 */
package com.brarazo.ui.fragments.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.sample.ui.basic.HomeVideoSingleFragment;
import com.daldezo.sample.util.markers.CanManagePlayback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.MediaObject;
import com.brarazo.data.response.HomeVideosResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.home.basic.HomeVideosListActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.adapters.home.HomeVidoesGifAdapter;
import com.brarazo.ui.components.ExoPlayerComponent;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.interfaces.ExoPlayerComponetInterface;
import com.brarazo.ui.interfaces.VideosClickListener;
import com.squareup.picasso.Callback;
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

public class HomeExplorerFragment extends ParentFragment implements ExoPlayerComponetInterface {
    /**
     * Items of the page on screen. Each response clears and refills it, and it survives view
     * recreation because it lives on the fragment.
     */
    ArrayList<MediaObject> mediaObjects = new ArrayList<>();

    Settings settings;

    @BindComponent(Cache.class)
    Cache cache;
    @BindView(R.id.video_fragment)
    FrameLayout video_fragment;
    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.next_lay)
    TextView next_lay;
    @BindView(R.id.gif_down)
    ImageView gif_down;
    @BindView(R.id.gif_up)
    ImageView gif_up;
    @BindView(R.id.gif_lay)
    View gif_lay;
    @BindView(R.id.control_lay)
    View control_lay;

    View view;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.image_gif)
    ImageView image_gif;
    @BindView(R.id.titleTv)
    TextView titleTv;
    HomeVidoesGifAdapter adapter;
    /**
     * The latest page request. RxJava 1 unsubscribes a subscriber after its terminal event, so
     * isUnsubscribed() turns true once a page has completed or failed.
     */
    Subscription subscription;
    ExoPlayerComponent exoPlayerComponent;
    /**
     * The item being previewed, also used by openVideos. It is set to the first item of each
     * loaded page and changed by hover and click in the grid.
     */
    MediaObject mediaObject2;
    /**
     * Offset sent to the service. initialization sets it to 1, next adds 9 and previous subtracts
     * 9, so pages begin at 1, 10, 19 and so on.
     */
    int start = 0, page = 0;
    /**
     * isFirst makes the hint animation run on the first successful load only. isNext holds the
     * last response's isNext flag and gates next().
     */
    boolean isFirst = true, isNext = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home_explorer, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the @BindView and @BindComponent fields and wires the @BindClick methods. It must
        // run before initialization touches any view.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.Home));

        // The toggle's background follows the stored language: "ar" gets selector_lang_en, and any
        // other value gets selector_lang_ar.
        if (settings.getLanguage().equals("ar"))
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        else
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);

        // Focusing the paging controls (D-pad navigation) turns the page
        previous_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    previous();
                }
            }
        });
        next_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus)
                    next();
            }
        });

        // The grid is built even before any data arrives, so the adapter exists over the current
        // list.
        setUpProductsGrid();
        // A request is made only when the list is empty. A view recreated after a page was kept
        // reuses those items without reloading.
        if (mediaObjects.size() == 0) {
            isFirst = true;
            start = 1;
            page = 0;
            getProducts();
        }
    }

    /**
     * Loads one page starting at the current start offset. The request runs on a new thread and
     * results are delivered on the main thread, so the view updates below are done on the UI
     * thread. A page still on its way is dropped, and the last one is released with the fragment, so a
     * page that arrives while the view is away is still kept.
     */
    public void getProducts() {
        loading_indicator.setVisibility(View.VISIBLE);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Runs on a fresh thread with results delivered on the main thread. The offset passed is
        // start, and the other arguments come from Tools and Settings.
        subscription = WebService.getInstance().getRouter().getHomeVideos4(Tools.getDpi(getActivity()) + 90.0, Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(), start, "4").subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeVideosResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner is hidden. The grid, the preview and start
                        // keep whatever values they already had.
                        loading_indicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(HomeVideosResponse response) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // The list is cleared before the data check, so a page with no data leaves
                        // mediaObjects empty.
                        mediaObjects.clear();
                        if (response.isNext()) {
                            next_lay.setVisibility(View.VISIBLE);
                        } else {
                            next_lay.setVisibility(View.GONE);
                        }
                        isNext = response.isNext();
                        // The adapter is rebuilt only when the page has items. An empty page hides
                        // the grid below instead.
                        if (response.getData() != null && response.getData().size() > 0) {
                            mediaObjects.addAll(response.getData());
                            setUpProductsGrid();
                        }
                        // An empty result also hides next_lay, whatever isNext says.
                        if (mediaObjects.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            mediaObject2 = mediaObjects.get(0);
                            displayImage();
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            next_lay.setVisibility(View.GONE);
                        }
                        // Focus moves into the grid after every load, so D-pad input starts on the
                        // items.
                        recyclerview.requestFocus();

                        // On the first load, show the navigation hint animations for a few seconds
                        if (isFirst) {
                            // Cleared before the hints are shown, so later pages never replay
                            // them.
                            isFirst = false;
                            control_lay.setVisibility(View.VISIBLE);
                            gif_lay.setVisibility(View.VISIBLE);
                            Glide.with(getActivity())
                                    .asGif()
                                    .load(R.raw.ic_gif_up)
                                    .into(gif_up);
                            Glide.with(getActivity())
                                    .asGif()
                                    .load(R.raw.ic_gif_down)
                                    .into(gif_down);
                            gif_up.setAlpha(0.5f);
                            gif_down.setAlpha(0.5f);
                            // Runs 5000 ms in total. The 1000 ms ticks do nothing, and onFinish
                            // hides all four hint views.
                            new CountDownTimer(5000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    gif_up.setVisibility(View.GONE);
                                    gif_down.setVisibility(View.GONE);
                                    control_lay.setVisibility(View.GONE);
                                    gif_lay.setVisibility(View.GONE);
                                }
                            }.start();
                        }

                    }


                });
    }

    private void setUpProductsGrid() {
        // A fresh two-column layout manager and a fresh adapter are created on every call.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new HomeVidoesGifAdapter(
                mediaObjects, getActivity(), new VideosClickListener() {
            @Override
            public void onItem(MediaObject mediaObject, int pos) {
                mediaObject2 = mediaObject;
                // Items whose type_id is 0 have no target, so clicking them does nothing.
                if (mediaObject2.getType_id() != 0) {
                    // The item is put in the cache before navigating. A type other than the three
                    // cases below is cached and nothing else happens.
                    cache.setProductObject(mediaObject2);
                    switch (mediaObject2.getType()) {
                        case "product":
                            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                            // Ids are passed as strings by concatenating them with "".
                            intent.putExtra("product_id", "" + mediaObject2.getType_id());
                            startActivity(intent);
                            break;
                        case "category":
                            Bundle bundle = new Bundle();
                            bundle.putString("category_id", "" + mediaObject2.getType_id());
                            bundle.putString("category_name", "" + mediaObject2.getName());
                            ((MainActivity) getActivity()).replaceFragment(new CategoryProductsGridFragment(), bundle);
                            break;
                        case "manufacturer":
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("brand_id", "" + mediaObject2.getType_id());
                            bundle1.putString("brand_name", "" + mediaObject2.getName());
                            ((MainActivity) getActivity()).replaceFragment(new BrandProductsGridFragment(), bundle1);
                            break;
                    }
                }
            }

            @Override
            public void onItemHover(MediaObject mediaObject, int pos) {

                // Hover redraws the preview for the hovered item. A null item is ignored, although
                // mediaObject2 is still overwritten with it.
                mediaObject2 = mediaObject;
                if (mediaObject2 != null) {
                    cache.setProductObject(mediaObject2);
                    displayImage();
                }

            }
        }
        );
        recyclerview.setAdapter(adapter);
    }

    private void displayImage() {
        // Any playing video is stopped before the preview switches to the new item.
        pauseVideo();
        // The title is updated only when text is non-empty. Otherwise titleTv keeps the previous
        // item's text and visibility.
        if (mediaObject2.getText() != null && !mediaObject2.getText().isEmpty()) {
            titleTv.setText(TextTransformer.fromHtml(mediaObject2.getText()));
            titleTv.setVisibility(View.VISIBLE);
            gif_lay.setVisibility(View.VISIBLE);
        }
        // The preview is chosen in order: video, then GIF URL, then image URL, then the
        // placeholder.
        if (mediaObject2.getVideo() != null && !mediaObject2.getVideo().isEmpty()) {
            initializePlayer(mediaObject2.getVideo());
        } else {
            if (mediaObject2.getGif_url() != null && !mediaObject2.getGif_url().isEmpty()) {
                image_gif.setVisibility(View.VISIBLE);
                video_fragment.setVisibility(View.GONE);
                // Loads the GIF URL with a placeholder shown while it loads.
                Glide.with(getActivity()).load(mediaObject2.getGif_url())
                        .placeholder(R.drawable.place_holder_video)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                image_gif.setImageResource(R.drawable.place_holder_video);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(image_gif);
            } else {
                // Picasso first tries the image from its offline cache only.
                if (mediaObject2 != null && mediaObject2.getImage() != null && !mediaObject2.getImage().isEmpty()) {
                    image_gif.setVisibility(View.VISIBLE);
                    video_fragment.setVisibility(View.GONE);
                    // Try the offline cache first, then fall back to the network
                    Picasso.with(getActivity()).load(mediaObject2.getImage()).placeholder(R.drawable.place_holder_video).
                            networkPolicy(NetworkPolicy.OFFLINE).into(image_gif, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // If the offline cache misses, the load is retried with the default
                            // network policy. mediaObject2 is read again, so the retry loads
                            // whichever item is current by then, which may differ after a hover.
                            if (mediaObject2 != null && mediaObject2.getImage() != null && !mediaObject2.getImage().isEmpty())
                                Picasso.with(getActivity()).load(mediaObject2.getImage()).
                                        placeholder(R.drawable.place_holder_video).into(image_gif, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        // Both cache and network failed, so the placeholder is
                                        // shown.
                                        image_gif.setImageResource(R.drawable.place_holder_video);

                                    }
                                });
                        }
                    });
                } else image_gif.setImageResource(R.drawable.place_holder_video);
            }

        }
    }


    /**
     * Hides the image view and replaces whatever child fragment sits in video_fragment with a new
     * HomeVideoSingleFragment.
     */
    private void initializePlayer(String video_url) {
        try {
            image_gif.setVisibility(View.GONE);
            video_fragment.setVisibility(View.VISIBLE);
            // The current item is stored in the cache before the child fragment is created.
            cache.setProductObject(mediaObject2);

            HomeVideoSingleFragment fragment = new HomeVideoSingleFragment();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.video_fragment, fragment);
            // commit() is asynchronous, so the child appears on a later frame. Any exception is
            // logged and swallowed, leaving video_fragment visible.
            fragmentTransaction.commit();

        } catch (Exception ex) {
            Log.e("initializePlayer", "Error : " + ex.toString());
        }

    }

    /**
     * The player callbacks required by ExoPlayerComponetInterface are all left empty, so nothing
     * here reacts to them.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onTrackingFirstQuartil() {
    }

    @Override
    public void onTrackingMidPoint() {
    }

    @Override
    public void onTrackingTenPercent() {
    }

    @Override
    public void onTrackingThirdQuartil() {
    }

    @Override
    public void onTrackingComplete() {
    }

    @Override
    public void onTrackingEnded() {
    }

    @Override
    public void onCustomTrackingProgress() {
    }

    @Override
    public void onPauseTap() {
    }

    @Override
    public void onPlayTap() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview video whenever the fragment leaves the foreground.
        pauseVideo();
    }

    /**
     * Stops playback in the child fragment sitting in video_fragment, if it implements
     * CanManagePlayback. An empty container or another fragment type is skipped.
     */
    private void pauseVideo() {
        // The preview's video plays in the HomeVideoSingleFragment inside video_fragment.
        Fragment preview = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (preview instanceof CanManagePlayback) {
            ((CanManagePlayback) preview).stopPlayback();
        }
        if (exoPlayerComponent != null) {
            exoPlayerComponent.onPausePlayer();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cart and wish events posted on the bus go to the badge updaters below. The subscribers
        // are registered on the first resume and released with the view.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartnumber) {
                changeCartCounts(cartnumber);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber wishnumber) {
                changeWishCounts(wishnumber);
            }
        });

        // Badges are refreshed from Settings on every resume, not only when a bus event arrives.
        updateIndicators();
        // Focus is restored to the grid only when a page is loaded.
        if (mediaObjects.size() > 0)
            recyclerview.requestFocus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request is cancelled only when the fragment itself is destroyed, so its callbacks
        // can still run while the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void changeCartCounts(CartNumber cartnumber) {
        // A count above zero shows the number. Zero or a negative count hides the badge with
        // INVISIBLE, which keeps its layout space.
        if (cartnumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartnumber.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }

    }

    public void changeWishCounts(WishNumber wishnumber) {
        if (wishnumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishnumber.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wish counts and posts each one on the bus, posting 0 when the
     * count is not positive, so other listeners stay in step. It also sets this fragment's own
     * badges directly.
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


    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {

        // If the language is "en", it switches to index 1 of the language values; any other
        // language switches to index 0. In both branches the seen flag is set and the cache is
        // cleared before the new language is stored.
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
        // The activity is finished and then relaunched with its own intent plus a "refresh" extra.
        // getActivity() still returns the finishing activity here, so getIntent and startActivity
        // work.
        getActivity().finish();

        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);
    }


    // Pages move in steps of 9; going back from the first page returns to the home menu
    @BindClick(R.id.previous_lay)
    public void previous() {
        // Nothing is done while a page is still on its way, so a focus and a click step once.
        if (subscription != null && !subscription.isUnsubscribed()) return;
        // Switches the preview area back to the image view before the new page loads.
        image_gif.setVisibility(View.VISIBLE);
        video_fragment.setVisibility(View.GONE);
        // Any start above 9 steps back one page, for example 10 goes to 1. At start 1, the home
        // menu replaces this fragment.
        if (start > 9) {
            // Only blocks next until the response arrives, because onNext sets isNext again from
            // the response.
            isNext = false;
            page--;
            start -= 9;
            getProducts();
        } else {
            pauseVideo();
            Bundle bundle = new Bundle();
            ((MainActivity) getActivity()).replaceFragment(new HomeMenuFragment(), bundle);
        }
    }

    @BindClick(R.id.next_lay)
    public void next() {
        // The preview is switched to the image view even when no page load follows.
        image_gif.setVisibility(View.VISIBLE);
        video_fragment.setVisibility(View.GONE);
        // Moves forward only when the last response said more items exist, e.g. start 10 becomes
        // 19, and no page is still on its way, so a focus and a click step once.
        if (isNext && (subscription == null || subscription.isUnsubscribed())) {
            start += 9;
            getProducts();
        }
    }

    // The video preview opens the full-screen video feed, which shows the cached item first.
    @BindClick(R.id.video_fragment)
    public void openVideos() {
        // Passes the index of the previewed item in the current page. indexOf gives -1 when
        // mediaObject2 is null or belongs to another page.
        Intent intent = new Intent(getActivity(), HomeVideosListActivity.class);
        intent.putExtra("position", mediaObjects.indexOf(mediaObject2));
        startActivity(intent);
    }

    /**
     * Toolbar actions are forwarded to the host, which must be MainActivity.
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

    @BindClick(R.id.showMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

}
