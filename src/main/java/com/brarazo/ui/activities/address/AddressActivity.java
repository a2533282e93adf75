/*
 * Shows the customer's saved addresses in a vertical list, loaded from the web service with the
 * customer token, currency and language held in settings. onCreate binds the views, attaches the
 * adapter to the shared addressList and starts the load. The result refills that list in place and
 * switches between the list and the empty view. onPause cancels the running request, and onResume
 * starts it again only when the spinner shows it never finished. Tapping the add row opens the
 * screen for adding an address.
 */
package com.brarazo.ui.activities.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Address;
import com.brarazo.data.model.AddressInfo;
import com.brarazo.ui.adapters.AddressAdapter;
import com.brarazo.ui.interfaces.AddressClickListener;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_address_list)
public class AddressActivity extends AppActivity {
    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Static, so every instance of this screen shares it; it holds the latest request, which
     * onPause cancels and onResume checks.
     */
    static Subscription subscription;

    AddressAdapter addressAdapter;
    Address selectedAddress;
    /**
     * The adapter keeps this same list object, so the list is only cleared and refilled, never
     * replaced, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<Address> addressList = new ArrayList<>();
    int selectedPosition = 0;
    int address_id = 0;
    String shippingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        setupRecyclerView();
        // The list is loaded once in onCreate; onResume reloads only a load that onPause cancelled,
        // so addresses added on another screen show up only after this screen is created again.
        getAddresses();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load that onPause cancelled is started again.
        if (loading_indicator.getVisibility() == View.VISIBLE && subscription.isUnsubscribed()) {
            getAddresses();
        }
    }


    private void getAddresses() {
        // The visible spinner also tells onResume that a load is still outstanding, because only a
        // finished or failed request hides it.
        loading_indicator.setVisibility(View.VISIBLE);
        // The request runs on a new thread, and its callbacks come back on the main thread because
        // they change views.
        subscription = WebService.getInstance().getRouter().getCustomerAddress(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AddressInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors hide the spinner and show the failure; the earlier list or empty
                        // view stays as it was.
                        loading_indicator.setVisibility(View.GONE);
                        showConnectionStatus(false);
                    }

                    @Override
                    public void onNext(AddressInfo addressInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // Clearing before addAll keeps a reload from duplicating entries, for
                        // example three addresses reloaded stay three, not six.
                        addressList.clear();
                        addressList.addAll(addressInfo.getData());
                        addressAdapter.notifyDataSetChanged();
                        // One or more addresses shows the list and gives it focus; zero hides the
                        // list and shows the empty view instead.
                        if (addressList.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.GONE);
                            recyclerview.requestFocus();
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        // A tap stores the chosen address, its adapter position and its address id in the fields
        // above.
        addressAdapter = new AddressAdapter(addressList, this, new AddressClickListener() {
            @Override
            public void onItem(Address address, int position) {
                selectedAddress = address;
                selectedPosition = position;
                address_id = address.getAddress_id();
            }
        });
        recyclerview.setAdapter(addressAdapter);
    }

    @BindClick(R.id.add_address_lay)
    void add_address_lay() {
        startActivity(new Intent(this, AddressAddActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing drops the pending callbacks, so the spinner stays visible and onResume can
        // see that the load was cut short.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
