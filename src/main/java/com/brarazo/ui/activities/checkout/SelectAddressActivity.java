/*
 * Lists the customer's saved addresses and sends the chosen one on to SelectShippingActivity. The
 * cart products arrive as an extra, and the non-null ones whose isBahrain() is true are kept in
 * productsFinal for a warning dialog. Addresses are fetched on creation into addressList, which
 * the adapter shares. The request is cancelled in onPause and restarted in onResume if it had not
 * delivered. When the IS_BAHRAIN extra is true and the tapped address has a country id other than
 * 17, OutsideBahrainDialog is shown instead of moving on, and accepting it closes this screen.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.Address;
import com.brarazo.data.model.AddressInfo;
import com.brarazo.data.model.Product;
import com.brarazo.ui.adapters.checkout.SelectAddressAdapter;
import com.brarazo.ui.interfaces.AddressClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OutsideBahrainDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_checkout_address)
public class SelectAddressActivity extends AppActivity  {

    @BindComponent(Cache.class)
    Cache cache;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.recyclerview_address)
    RecyclerView recyclerview_address;


    SelectAddressAdapter addressAdapter;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    Address selectedAddress;
    int selectedPosition = 0;
    /**
     * Starts at 0, becomes the first address's id after a load, and becomes the tapped address's
     * id after a tap.
     */
    int address_id = 0;

    boolean isBahrain = false;
    boolean isBahrainProduct = false;

    /**
     * Shared with SelectAddressAdapter by reference, so it is cleared and refilled in place rather
     * than replaced.
     */
    ArrayList<Address> addressList = new ArrayList<>();
    static Subscription subscription;

    /**
     * May be null when the "products" extra is missing; productsFinal holds only the non-null
     * entries whose isBahrain() is true.
     */
    List<Product> products = new ArrayList<>();
    List<Product> productsFinal = new ArrayList<>();
    String shippingCode;
    public static final String IS_BAHRAIN = "is_bahrain";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        products = getIntent().getParcelableArrayListExtra("products");
        // Filtered before the list is set up, so the dialog's product list is ready before any
        // tap.
        removeProducts();


        setupRecyclerView();
        getAddresses();

        // Read after the request starts, but the request's callbacks and the taps run later on the
        // main thread, so every tap sees this value.
        isBahrainProduct = getIntent().getBooleanExtra(IS_BAHRAIN, false);

    }


    @Override
    protected void onResume() {
        super.onResume();

        if (cache.isSuccessOrder()) {
            finish();
        }
        // A load that onPause cancelled is started again.
        if (loading_indicator.getVisibility() == View.VISIBLE && subscription.isUnsubscribed()) {
            getAddresses();
        }

    }

    private void getAddresses() {
        showProgress(true);
        // Token, currency and language come from settings; results are delivered on the main
        // thread.
        subscription = WebService.getInstance().getRouter().getCustomerAddress(settings.getCustomerTokenBearer(),settings.getCurrency(),settings.getLanguage())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AddressInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        showConnectionStatus(false);

                    }

                    @Override
                    public void onNext(AddressInfo addressInfo) {
                        showProgress(false);
                        // The list is replaced rather than appended to, so a reload after resume
                        // does not duplicate entries.
                        addressList.clear();
                        addressList.addAll(addressInfo.getData());
                        addressAdapter.notifyDataSetChanged();
                        recyclerview_address.requestFocus();
                        // With an empty list, address_id keeps its previous value.
                        if (addressList.size() > 0)
                            address_id = addressList.get(0).getAddress_id();
                    }
                });

    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerview_address.setLayoutManager(layoutManager);
        addressAdapter = new SelectAddressAdapter(addressList, SelectAddressActivity.this, new AddressClickListener() {
            @Override
            public void onItem(Address address, int position) {
                selectedAddress = address;
                selectedPosition = position;
                address_id = address.getAddress_id();
                // Example: country id 17 sets isBahrain and goes to shipping; country id 5 with
                // isBahrainProduct true opens the dialog instead.
                isBahrain = address.getCountry_id() == 17;
                if (isBahrainProduct && !isBahrain) {
                    outsideBahrain();
                } else {
                    Intent selectallShipping = new Intent(SelectAddressActivity.this, SelectShippingActivity.class);
                    // The address id is sent as a String, not an int.
                    selectallShipping.putExtra("address_id", address_id + "");
                    selectallShipping.putExtra("BAHRAIN", isBahrain);
                    startActivity(selectallShipping);
                }


            }
        });
        recyclerview_address.setAdapter(addressAdapter);

    }


    @Override
    protected void onPause() {
        // The address request is cancelled when the screen pauses, so leaving during the load
        // stops its callbacks; onResume starts it again.
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }
    private void outsideBahrain() {

        // The cast holds because productsFinal is created as an ArrayList; the negative button
        // does nothing and leaves the list open for another choice, while the positive one closes
        // this screen.
        new OutsideBahrainDialog.Builder(this).setProducts((ArrayList<Product>) productsFinal).setNegativeButton(new OnClickListener() {
            @Override
            public void onClick() {

            }
        }).setPositiveButton(new OnClickListener() {
            @Override
            public void onClick() {
                finish();

            }
        }).build();


    }


    private void removeProducts() {
        // A null or empty product list leaves productsFinal empty.
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i) != null && products.get(i).isBahrain())
                    productsFinal.add(products.get(i));
            }
        }
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showProgress(final boolean show) {
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        loading_indicator.setVisibility(visibility);
    }

}
