/*
 * Shows a vertical list of product categories under a toolbar with cart, wish, search, menu and
 * language buttons. Once the view exists, onViewCreated binds the annotated views and clicks,
 * builds the adapter around the shared categories list, and fetches categories from the web
 * service only when that list is empty. The network result refills that same list, marks the first
 * entry selected and picks a current category. Hovering a row replaces that choice, and clicking a
 * row opens a products grid for it. On resume, event-bus subscribers and stored counts keep the
 * cart and wish badges in step.
 */
package com.brarazo.ui.fragments.categories;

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

import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.data.response.HomeCategoriesResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.category.HomeCategoryAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.CategoryClickListener;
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

public class CategoryFragment extends ParentFragment {


    /**
     * The annotated views are filled by Spork.bind in onViewCreated and are null before that, so
     * any code touching them must run after binding.
     */
    @BindView(R.id.wishCount)
    TextView wishCount;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.cartCount)
    TextView cartCount;


    View view;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    Settings settings;
    /**
     * The adapter holds this same list by reference, so responses change it in place and
     * notifyDataSetChanged refreshes the rows. While the fragment instance lives it keeps its
     * entries across view recreation, which lets initialization skip the fetch.
     */
    ArrayList<HorizontalImage> categories = new ArrayList<>();
    HomeCategoryAdapter adapter;
    /**
     * Set to the number of loaded categories after each response.
     */
    int start = 0;

    Subscription subscription;
    /**
     * Holds the current category: after a load it is the first subcategory of the first category,
     * and later it is whichever row was last hovered.
     */
    HorizontalImage category;


    public CategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_list, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before initialization, because initialization and setUpCategories use
        // the bound toolbar and list views.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each toolbar click casts the host to MainActivity and delegates to it, so hosting this
     * fragment in any other activity throws ClassCastException.
     */
    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        ((MainActivity) getActivity()).toolbarCart();
    }

    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.leftMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }


    private void initialization() {

        toolbarTitle.setText(getResources().getString(R.string.shopByCategory));

        // While the language is "ar" the button gets the en selector, otherwise the ar selector,
        // matching the switch that changeLanguage performs.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        // The adapter must exist before getHomeCategories runs, since onNext calls
        // adapter.notifyDataSetChanged.
        setUpCategories();

        if (categories.size() == 0)
            getHomeCategories();
    }

    public void getHomeCategories() {
        showProgress(true);

        // The first argument is the density from Tools.getDpi plus 90.0. The request runs on a new
        // thread and its callbacks are delivered on the main thread, so they may touch views.
        subscription = WebService.getInstance().getRouter().getHomeCategories(Tools.getDpi(getActivity()) + 90.0, Tools.getPublicKey(), settings.getLanguage()).
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomeCategoriesResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);

                        // An IOException, such as a failed connection, reports offline status
                        // through AppActivity; other errors only hide the spinner.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;

                        } else if (e instanceof IOException) {
                            AppActivity.showConnectionStatus(false);
                        } else {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onNext(HomeCategoriesResponse response) {
                        showProgress(false);
                        // A null or empty data list leaves the previous categories in place, so a
                        // refresh with no data keeps the old rows.
                        if (response.getData() != null && response.getData().size() > 0) {
                            categories.clear();
                            categories.addAll(response.getData());

                            if(categories.size()>0)
                                categories.get(0).setSelected(true);

                        }

                        start = categories.size();
                        adapter.notifyDataSetChanged();

                        // For example, if the first category has subcategories [A, B], category
                        // becomes A; with none it becomes the first category itself. An empty list
                        // hides the recycler instead.
                        if (categories.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            // Prefer the first subcategory of the first category when available
                            if (categories.get(0) != null && categories.get(0).getSubcategories() != null && categories.get(0).getSubcategories().size() > 0) {
                                category = categories.get(0).getSubcategories().get(0);
                            } else
                                category = categories.get(0);


                        } else

                            recyclerview.setVisibility(View.GONE);

                        recyclerview.requestFocus();



                    }
                });

    }

    private void setUpCategories() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);

        // Hover only records the current category. Click passes the item's id and name as strings
        // in a bundle and asks MainActivity to swap in the products grid.
        adapter = new HomeCategoryAdapter(getActivity(), categories, new CategoryClickListener() {
            @Override
            public void onCategoryHover(HorizontalImage item, int position) {
                category = item;

            }

            @Override
            public void onCategoryClick(HorizontalImage item, int position) {
                Bundle bundle = new Bundle();
                // The concatenation turns whatever getCategory_id returns into text, so an id of
                // 12 is stored as "12" and a null as "null".
                bundle.putString("category_id", "" + item.getCategory_id());
                bundle.putString("category_name", "" + item.getName());
                ((MainActivity) getActivity()).replaceFragment(new CategoryProductsGridFragment(), bundle);
            }
        });
        recyclerview.setAdapter(adapter);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    public void showProgress(boolean show) {

        // INVISIBLE hides the spinner but keeps its layout space, so the list does not shift when
        // loading ends.
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Two subscribers that update the cart and wish badges are registered once per view and
        // released in onDestroyView.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber count) {
                changeCartCounts(count);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber count) {
                changeWishCounts(count);
            }
        });
        // Badges are set from stored counts here, so they are correct even when no bus event
        // arrives.
        updateIndicators();



        // Focus returns to the list only when it has rows.
        if (categories.size() > 0) {
            recyclerview.requestFocus();
        }

    }

    public void changeCartCounts(CartNumber count) {
        // A positive count shows the number; zero or below hides the badge without freeing its
        // space.
        if (count.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + count.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber count) {
        if (count.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + count.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For each of the cart and wish counts, posts the stored value on the bus and also sets this
     * fragment's badge directly. A count of zero is still posted as 0, so listeners hide their
     * badges too.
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


    // Toggles the app language, clears the cache and restarts the activity
    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // When the language is "en", the value at index 1 of pref_Language_list_values is stored;
        // any other language stores index 0. Either way the seen-language flag is set and the
        // cache is cleared before the new language is saved.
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
        // The activity is restarted with its own intent plus refresh=true so it rebuilds in the
        // new language. Because finish does not detach the fragment at once, getActivity still
        // returns the activity for getIntent and startActivity.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);
    }

}
