/*
 * Shows medicine categories from the web service in a four-column grid, and opens a product grid
 * for the category the user taps. After the view is created, Spork binds the views, the toolbar is
 * set up, and the adapter is attached to the categories list. A fetch runs only when that list is
 * empty. The request runs on a new thread and delivers its result on the main thread, where the
 * list is refilled in place for the adapter. onResume keeps the cart badge in step through the
 * event bus, and the language button switches the language and restarts the host activity.
 */
package com.brarazo.ui.fragments.medicine;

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
import com.brarazo.data.model.Category;
import com.brarazo.data.response.MedicineResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.adapters.medicine.MedicineAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.MedicineClickListener;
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

public class MedicineFragment extends ParentFragment {
    /**
     * Handed to MedicineAdapter in setUp and only ever cleared and refilled, never reassigned, so
     * the adapter always reads this same list.
     */
    ArrayList<Category> categories = new ArrayList<>();
    MedicineAdapter medicineAdapter;

    int selectedPosition = 0;
    /**
     * The current category: set on hover, on click, and to the first entry after a load.
     */
    Category category;

    Subscription subscription;
    View view;
    Settings settings;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.color)
    RecyclerView recyclerview;
    @BindView(R.id.cartCount)
    TextView cartCount;



    public MedicineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_list, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before initialization(), because the @BindView fields stay null and the
        // @BindClick handlers stay unwired until binding.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    private void initialization() {

        toolbarTitle.setText(getResources().getString(R.string.medicine_categories));
        // The icon depends on the stored language: "ar" gets the en selector, and any other value
        // gets the ar selector.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }


        // setUp must come before getMedicine, since onNext calls
        // medicineAdapter.notifyDataSetChanged. The list belongs to the fragment instance, so a
        // recreated view reuses categories that are already loaded instead of fetching again.
        setUp();
        if (categories.size() == 0) {
            getMedicine();
        }

    }


    public void getMedicine() {
        showProgress(true);
        // The first argument is the dpi from Tools.getDpi plus 90.0. Results are observed on the
        // main thread so onNext can touch the views.
        subscription = WebService.getInstance().getRouter().getMedicine(Tools.getDpi(getActivity()) + 90.0, Tools.getPublicKey(),
                settings.getCurrency(), settings.getLanguage()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MedicineResponse>() {
                    @Override
                    public void onCompleted() {
                        //dismiss progress bar
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {

                        //dismiss progress bar
                        showProgress(false);

                        // Only an IOException does anything beyond hiding the progress bar: it is
                        // reported as a lost connection through AppActivity.
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                        } else if (e instanceof IOException) {

                            //No connection error
                            AppActivity.showConnectionStatus(false);
                        } else {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void onNext(MedicineResponse response) {

                        //dismiss progress bar
                        showProgress(false);
                        // Clearing first means a response replaces the list rather than appending
                        // to it. Null or empty data leaves the list empty, and the grid is then
                        // hidden below.
                        categories.clear();
                        if (response.getData() != null && response.getData().size() > 0) {
                            categories.addAll(response.getData());
                            if (categories.size() > 0) {
                                // Marks the first entry as selected. For example, with 5
                                // categories only index 0 is flagged.
                                categories.get(0).setSelected(true);
                            }
                        }

                        medicineAdapter.notifyDataSetChanged();

                        if (categories.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            // Defaults the current category to the first entry so it is set even
                            // before any hover or click.
                            category=categories.get(0);
                            recyclerview.requestFocus();
                        }else {
                            recyclerview.setVisibility(View.GONE);
                        }

                    }
                });
    }

    private void setUp() {
        // With four columns, 10 categories fill rows of 4, 4 and 2.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        medicineAdapter = new MedicineAdapter(getActivity(), categories, new MedicineClickListener() {
            @Override
            public void onHover(Category item, int position) {
                // Hover only records the category and does not navigate.
                category = item;
            }

            @Override
            public void onClick(Category item, int position) {
                category = item;
                selectedPosition = position;
                // MedicineProductsGridFragment receives the tapped position under "position" and
                // the parcelable category under "category".
                Bundle data = new Bundle();
                data.putInt("position",position);
                data.putParcelable("category", category);
                ((MainActivity) getActivity()).replaceFragment(new MedicineProductsGridFragment(), data);
            }
        });
        recyclerview.setAdapter(medicineAdapter);

    }

    /**
     * Toolbar handlers cast the host to MainActivity, so any other host activity throws
     * ClassCastException.
     */
    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        ((MainActivity) getActivity()).toolbarCart();
    }

    @BindClick(R.id.toolBarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.btnMenu)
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
        // The subscriber calling changeCartCounts is registered once per view and released in
        // onDestroyView.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {
                changeCartCounts(cartNumber);
            }
        });
        // Posts the stored cart count on the bus and sets the badge directly.
        updateIndicators();

        // Returns focus to the grid when the fragment resumes with data already loaded.
        if (categories.size() > 0) {
            recyclerview.requestFocus();
        }
    }

    public void changeCartCounts(CartNumber cartNumber) {
        // Counts of zero or less hide the badge. INVISIBLE keeps its layout space, so the toolbar
        // does not shift.
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void updateIndicators() {
        // With a stored count of 3, CartNumber(3) is posted and the badge shows "3". Otherwise
        // CartNumber(0) is posted and the badge is hidden.
        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(getActivity()));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
    }


    public void showProgress(boolean state) {
        // INVISIBLE rather than GONE keeps the layout steady while loading.
        loading_indicator.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // "en" switches to entry 1 of pref_Language_list_values, and any other language switches
        // to entry 0. The cache is cleared in both branches so content is reloaded in the new
        // language.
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


        // getActivity() still returns the finishing activity here, so its own intent is relaunched
        // with "refresh" set to true, and the UI is rebuilt in the new language.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);
    }


}
