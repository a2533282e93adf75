/*
 * Builds the signed-in customer's profile screen and handles its actions. Once the view exists,
 * fields and click handlers are bound, the toolbar language icon is chosen, and the customer is
 * fetched from the web service. The reply is saved to Settings and drawn as name, points and
 * photo, while a 401 reply logs the user out. On each resume, the cart and wish badges are
 * refreshed from Settings and kept current through bus events. A language change, or a language
 * and currency screen that returns an update, restarts the host activity with the REFRESH extra.
 * Logout and unlink both run through switch_profile.
 */
package com.brarazo.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Constants;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.CustomerInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.LanguageCurrencySelectionActivity;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.address.AddressActivity;
import com.brarazo.ui.activities.order.OrderListActivity;
import com.brarazo.ui.activities.vic.VICProfileActivity;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.UnLinkProfileDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends ParentFragment {

    /**
     * Extra key set to true on the relaunch intent when the activity restarts itself after a
     * language or settings change.
     */
    public static final String REFRESH = "refresh";
    @BindView(R.id.switch_profile_lay)
    View switch_profile_lay;

    View view;
    /**
     * Starts as the copy held in Settings, is replaced by each fetched reply, and is the customer
     * passed to the unlink dialog.
     */
    Customer customer;
    Settings settings;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;


    @BindView(R.id.customer_photo)
    ImageView mPhoto;
    @BindView(R.id.customer_name)
    TextView mName;
    @BindView(R.id.customer_points)
    TextView customer_points;
    @BindView(R.id.customer_progress)
    ProgressBar customer_progress;

    /**
     * The pending customer request, kept so that onDestroyView can unsubscribe it.
     */
    Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding has to come first: initialization reads the bound views, and the click methods
        // below are wired up in this call.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {
        toolbarTitle.setText("" + getResources().getString(R.string.profile));

        switch_profile_lay.requestFocus();
        // The stored customer is only kept in the field here; the name, points and photo are drawn
        // once the request in getCustomerInfo returns.
        customer = settings.getCustomerInfo();
        // The icon shows the other language: under "ar" it shows the en selector, otherwise the ar
        // selector.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        getCustomerInfo();

    }

    private void getCustomerInfo() {
        // Fetches fresh customer data. The values "78" and "Android_TV" are sent as they stand.
        // Results are delivered on the main thread because onNext and onError touch views; the
        // request is released when the view is destroyed.
        subscription = WebService.getInstance()
                .getRouter()
                .getCustomer(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(),
                        settings.getCustomerPushNotificationToken(), String.valueOf(78), "Android_TV", settings.getCurrency(), settings.getLanguage())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CustomerInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException response = (HttpException) e;
                            // An expired or invalid session logs the profile out
                            if (response.code() == Constants.RESPONSE_CODE_UNAUTHORIZED) {
                                switch_profile();
                            }
                            ResponseBody responseBody = response.response().errorBody();
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody.string());
                                jsonObject.getString("error_message");
                            } catch (IOException e1) {
                            } catch (JSONException e1) {
                            }
                        }
                    }

                    @Override
                    public void onNext(CustomerInfo customerResponse) {
                        Tools.logMessage("pos ", "onNext");
                        // The reply goes into both Settings stores and the field before
                        // updateProfile draws it.
                        settings.setCustomerInfo(customerResponse.getData());
                        customer = customerResponse.getData();
                        Settings.setSavedCustomer(getActivity(), customer);
                        updateProfile(customer);
                    }
                });
    }

    /**
     * A null customer leaves every view unchanged. The progress bar shows while a photo loads and
     * hides once the photo is drawn, fails or is missing; a null or empty photo URL goes straight
     * to the default picture.
     */
    private void updateProfile(Customer customer) {
        if (customer != null) {
            this.customer = customer;
            mName.setText(this.customer.getFirstname() + " " + this.customer.getLastname());
            customer_progress.setVisibility(View.VISIBLE);
            customer_points.setText(this.customer.getPoints() + " " + getResources().getString(R.string.Points));
            if (this.customer.getPhoto() == null || this.customer.getPhoto().isEmpty()) {
                mPhoto.setImageResource(R.drawable.profilepic);
                customer_progress.setVisibility(View.GONE);
            } else {
                customer_progress.setVisibility(View.VISIBLE);
                // Try the cached photo first, then fall back to the network
                Picasso.with(getActivity())
                        .load(this.customer.getPhoto())
                        .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.profilepic)
                        .into(mPhoto, new Callback() {
                            @Override
                            public void onSuccess() {
                                customer_progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                // This second attempt sets no network policy, so Picasso may fetch
                                // the photo over the network; if it also fails, the default
                                // picture is set.
                                Picasso.with(getActivity())
                                        .load(ProfileFragment.this.customer.getPhoto()).placeholder(R.drawable.profilepic)
                                        .into(mPhoto, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                                customer_progress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onError() {
                                                mPhoto.setImageResource(R.drawable.profilepic);
                                                customer_progress.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        });

            }

        }
    }

    @BindClick(R.id.switch_profile_lay)
    private void switch_profile() {
        settings.setCustomerLogin(false);
        Tools.clearCounts(getActivity());
        settings.logout();
        ((MainActivity) getActivity()).logout();
    }

    @BindClick(R.id.change_language_currency_lay)
    private void change_language_currency_lay() {
        settings.setRedirect(1);
        Intent intent = new Intent(getActivity(), LanguageCurrencySelectionActivity.class);
        // Request code 4 is checked in onActivityResult, which restarts the activity when the
        // result asks for an update.
        startActivityForResult(intent, 4);
    }

    @BindClick(R.id.unlink_tv_lay)
    private void unlink_tv_lay() {
        // When confirmed, entries whose id matches the current customer are dropped from the saved
        // login list. The list is then stored back, as an empty list if none was saved, and the
        // profile is logged out.
        UnLinkProfileDialog.Builder dialog = new UnLinkProfileDialog.Builder(getActivity())
                .setCustomer(customer)
                .setNegativeButton(null)
                .setPositiveButton(new OnClickListener() {
                    @Override
                    public void onClick() {
                        ArrayList<Customer> mlistData = new ArrayList<>();
                        if (Settings.getUsersLogin(getActivity()) != null && Settings.getUsersLogin(getActivity()).size() > 0) {
                            mlistData.addAll(Settings.getUsersLogin(getActivity()));

                            for (int i = 0; i < mlistData.size(); i++) {
                                if (mlistData.get(i).getId().equals(customer.getId())) {
                                    mlistData.remove(mlistData.get(i));
                                }
                            }
                        }

                        Settings.setUsersLogin(getActivity(), mlistData);
                        switch_profile();
                    }
                });
        dialog.build();

    }

    @BindClick(R.id.address_lay)
    private void address_lay() {
        startActivity(new Intent(getActivity(), AddressActivity.class));
    }

    @BindClick(R.id.orders_history_lay)
    private void orders_history_lay() {
        startActivity(new Intent(getActivity(), OrderListActivity.class));
    }

    @BindClick(R.id.vic_lay)
    private void vic() {
        startActivity(new Intent(getActivity(), VICProfileActivity.class));
    }

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // Toggle: when the language is "en", the value at index 1 of the language list is stored,
        // otherwise the value at index 0. In both cases the cache is cleared and the language
        // screen is marked as seen first.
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
        // The activity finishes and relaunches its own intent with REFRESH set, so the screen is
        // rebuilt with the new language setting.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra(REFRESH, true);
        startActivity(intent);
    }

    /**
     * This and the three toolbar actions below it only forward to the host, which must be a
     * MainActivity.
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

    @BindClick(R.id.toolbarMenu)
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
        // Each subscriber forwards bus events for the cart or wish counts to the badge updaters.
        // They are registered once and released when the view is destroyed.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartCounts) {
                changeCartCounts(cartCounts);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber wishCounts) {
                changeWishCounts(wishCounts);
            }
        });
        // Runs after the subscribers are registered, so its bus posts and the direct badge updates
        // work from the same counts.
        updateIndicators();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super releases the bus subscribers; the null check covers a view destroyed before
        // getCustomerInfo ran.
        if (subscription != null) subscription.unsubscribe();
    }

    /**
     * A count above zero shows the number, so a count of 3 shows "3". Zero or less sets the badge
     * INVISIBLE, which keeps its space in the layout.
     */
    public void changeCartCounts(CartNumber cartCounts) {
        if (cartCounts.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartCounts.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same rule as changeCartCounts, applied to the wish badge.
     */
    public void changeWishCounts(WishNumber wishCounts) {
        if (wishCounts.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishCounts.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads both counts from Settings, posts them on the bus (0 when not positive), and also sets
     * this fragment's badges directly. For example, a stored cart count of 2 posts CartNumber(2)
     * and shows "2", and a count of 0 posts CartNumber(0) and hides the badge.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 4 from the language and currency screen. When it returns OK with
        // update set to "true", the activity restarts the same way changeLanguage does.
        if (4 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getStringExtra("update") != null && data.getStringExtra("update").equals("true")) {
                    getActivity().finish();
                    Intent intent = getActivity().getIntent();
                    intent.putExtra(REFRESH, true);
                    startActivity(intent);
                }
            }
        }
    }
}
