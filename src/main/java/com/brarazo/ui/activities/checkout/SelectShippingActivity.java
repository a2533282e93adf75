/*
 * Lists the shipping quotes for a chosen address and passes the picked quote on to payment
 * selection. initialization reads the Bahrain flag and address id from the intent, builds the
 * adapter over shippingArrayList, and starts the request only when an address id is present. The
 * result flattens the quotes of every group into that list, defaults the selected code, cost and
 * title to the first quote, and caches the estimated time. Tapping a quote sends the address,
 * shipping fields, ETA and Bahrain flag to SelectPaymentActivity. onPause cancels the request, and
 * onResume either restarts it or closes the screen once an order has succeeded.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.ShippingInfo;
import com.brarazo.data.model.ShippingQuote;
import com.brarazo.ui.adapters.checkout.ShippingAdapter;
import com.brarazo.ui.interfaces.ShippingClickListener;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_checkout_shipping)
public class SelectShippingActivity extends AppActivity {

    @BindView(R.id.recyclerview_shipping)
    RecyclerView recyclerview_shipping;
    /**
     * The adapter is built over shippingArrayList itself, so onNext refills that same list in
     * place and then notifies the adapter; assigning a new list to the field would leave the
     * adapter showing the old one.
     */
    ShippingAdapter shippingAdapter;
    @BindView(R.id.no_shipping_methods)
    TextView noShippingMethod;
    @BindComponent(Cache.class)
    Cache cache;
    /**
     * The selected quote: onNext defaults these to the first quote, and the click handler
     * overwrites them with the tapped one. ETA is set only when at least one quote came back.
     */
    String shippingCode,shippingCost,ETA,shippingTitle;
    /**
     * Stays 0 when the intent has no address_id, and in that case no shipping request is made.
     */
    int address_id = 0;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    boolean isBahrain = false;
    /**
     * Because this is static, one subscription is shared by every instance of this activity, so
     * onPause and onResume act on whichever request was stored last.
     */
    static Subscription subscription;
    ArrayList<ShippingQuote> shippingArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();

    }
    private void initialization() {
        // Read before setupRecyclerViewShipping because the adapter receives this flag when it is
        // constructed.
        isBahrain = getIntent().getBooleanExtra("BAHRAIN",false);
        setupRecyclerViewShipping();
        if (getIntent().getStringExtra("address_id") != null){
            // The extra arrives as a string; Integer.parseInt throws NumberFormatException if it
            // is not numeric.
            address_id = Integer.parseInt(getIntent().getStringExtra("address_id"));
            getShippingMethods();
        }
    }


    private void getShippingMethods() {

        // The indicator stays visible until a callback hides it, so if onPause unsubscribes first
        // it remains visible, which is how onResume detects an interrupted load.
        showProgress(true);
        recyclerview_shipping.setVisibility(View.GONE);

        subscription = WebService.getInstance().getRouter().getShippingMethods(settings.getCustomerTokenBearer(),currency,language, address_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShippingInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the spinner is hidden and the failure is shown.
                        showProgress(false);
                        showConnectionStatus(false);
                    }

                    @Override
                    public void onNext(ShippingInfo shippingInfo) {
                        showProgress(false);
                        // Clearing first keeps a repeated load from appending duplicates. For
                        // example, two groups holding 2 and 1 quotes give 3 entries in group
                        // order.
                        shippingArrayList.clear();
                        for (int i = 0; i < shippingInfo.getData().size(); i++){
                            shippingArrayList.addAll(shippingInfo.getData().get(i).getQuotes());
                        }
                        shippingAdapter.notifyDataSetChanged();
                        if (shippingArrayList.size() > 0) {
                            shippingCode = shippingArrayList.get(0).getCode();
                            shippingCost = shippingArrayList.get(0).getCost();
                            shippingTitle = shippingArrayList.get(0).getTitle();
                            recyclerview_shipping.setVisibility(View.VISIBLE);
                            noShippingMethod.setVisibility(View.GONE);
                            ETA = shippingInfo.getEstimated_time();
                            cache.setETA(ETA);
                        }else {
                            noShippingMethod.setVisibility(View.VISIBLE);
                            recyclerview_shipping.setVisibility(View.GONE);
                        }
                        recyclerview_shipping.requestFocus();

                    }
                });
    }

    private void setupRecyclerViewShipping() {
        shippingAdapter = new ShippingAdapter(shippingArrayList, this, isBahrain, new ShippingClickListener() {
            @Override
            public void onItem(ShippingQuote shipping, int position) {
                shippingCode = shipping.getCode();
                shippingCost = shipping.getCost();
                shippingTitle = shipping.getTitle();
                // The fallback title is used only when the server sent no title for the code
                // "free.free"; any language other than "en" gets the Arabic text.
                if ((shippingTitle == null || shippingTitle.isEmpty()) && shippingCode != null && shippingCode.equals("free.free")){
                    if (AppActivity.language.equals("en")) {
                        shippingTitle = "Online Payment | Free Shipping";
                    }else {
                        shippingTitle = "شحن مجانا | دفع اون لاين";
                    }
                }

                Intent iShipping = new Intent(SelectShippingActivity.this, SelectPaymentActivity.class);
                // The id is sent as a string, the same form in which this screen reads it from its
                // own intent.
                iShipping.putExtra("address_id", ""+address_id);
                iShipping.putExtra("shipping_code", shippingCode);
                iShipping.putExtra("shipping_cost", shippingCost);
                iShipping.putExtra("SELECT_SHIPPING_TITLE", shippingTitle);
                iShipping.putExtra("ETA", ETA);
                iShipping.putExtra("BAHRAIN", isBahrain);
                startActivity(iShipping);
            }
        });
        recyclerview_shipping.setAdapter(shippingAdapter);

    }

    public void showProgress(final boolean show) {
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once an order has succeeded, this screen finishes and leaves the back stack.
        if (cache.isSuccessOrder()){
            finish();
        }
        // A load that onPause cancelled is started again.
        if (loading_indicator.getVisibility() == View.VISIBLE && subscription != null && subscription.isUnsubscribed()) {
            getShippingMethods();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subscription != null){
            subscription.unsubscribe();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
