/*
 * Loads the payment methods for the chosen shipping option and places the order when one is
 * tapped. Shipping cost, code, title, ETA, the address id and the Bahrain flag come from intent
 * extras, and the billing address is set to the shipping address. The method list fills items,
 * which PaymentAdapter shares. A tap calls checkOut, which sends the order request, stores the
 * returned order id in settings and the order detail in Cache, then opens InvoiceActivity with the
 * choices. isCheckingOut keeps one order request in flight, and onResume finishes the screen once
 * Cache reports a successful order.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.OrderDetailInfo;
import com.brarazo.data.model.PaymentMethod;
import com.brarazo.data.model.PaymentMethodInfo;
import com.brarazo.tools.TextTransformer;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.checkout.PaymentAdapter;
import com.brarazo.ui.interfaces.PaymentClickListener;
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

@BindLayout(R.layout.activity_checkout_payment)
public class SelectPaymentActivity extends AppActivity {

    @BindComponent(Cache.class)
    Cache cache;


    @BindView(R.id.no_payment_methods)
    TextView noPaymentMethods;

    @BindView(R.id.recyclerview_payment)
    RecyclerView recyclerview_payment;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    PaymentAdapter paymentAdapter;


    String shippingCode;

    /**
     * Shipping cost as a string; it is sent as the amount for the payment-method lookup and again
     * with the order.
     */
    String shippingCost;
    String shippingTitle;
    String ETA;
    /**
     * Copied from shipping_address_id in initialization; no separate billing choice is made here.
     */
    int billing_address_id;
    int shipping_address_id;
    /**
     * True from a tap until the order request answers; it is reset on both success and error.
     */
    boolean isCheckingOut = false;
    boolean isBahrain = false;
    Subscription subscription;

    /**
     * Shared with PaymentAdapter by reference and filled in place.
     */
    ArrayList<PaymentMethod> items = new ArrayList<>();
    int select_delivery_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        shippingCost = getIntent().getStringExtra("shipping_cost");
        shippingCode = getIntent().getStringExtra("shipping_code");
        shippingTitle = getIntent().getStringExtra("SELECT_SHIPPING_TITLE");
        // The address id arrives as a String; a null or non-numeric value makes Integer.parseInt
        // throw NumberFormatException during onCreate.
        shipping_address_id = Integer.parseInt(getIntent().getStringExtra("address_id"));
        ETA = getIntent().getStringExtra("ETA");
        isBahrain = getIntent().getBooleanExtra("BAHRAIN", false);

        billing_address_id = shipping_address_id;

        setupRecyclerView();

        // Loads once on creation; there is no reload on resume.
        getPaymentMethods(shippingCost, billing_address_id);


    }




    private void getPaymentMethods(String totalInCurrency, int billing_address_id) {
        // The list stays hidden until an answer arrives; onCompleted does nothing, so onNext and
        // onError each hide the indicator themselves.
        loading_indicator.setVisibility(View.VISIBLE);
        recyclerview_payment.setVisibility(View.GONE);
        subscription = WebService.getInstance().getRouter().getPaymentMethods(settings.getCustomerTokenBearer(), currency, language, totalInCurrency, billing_address_id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PaymentMethodInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        loading_indicator.setVisibility(View.GONE);
                        showConnectionStatus(false);

                    }

                    @Override
                    public void onNext(PaymentMethodInfo paymentMethodInfo) {

                        select_delivery_time = paymentMethodInfo.getSelect_delivery_time();

                        loading_indicator.setVisibility(View.GONE);
                        // Items are appended; the load runs once per screen, so the list starts
                        // empty.
                        items.addAll(paymentMethodInfo.getData());

                        // For a Bahrain address, one method from Tools.getBenefitApp is added
                        // after the server's list. Example: two server methods with isBahrain true
                        // give three rows, while zero server methods with isBahrain false show the
                        // message.
                        if (isBahrain) {

                            PaymentMethod paymentMethod = Tools.getBenefitApp(SelectPaymentActivity.this);
                            items.add(paymentMethod);
                        }
                        if (items.size() > 0) {
                            noPaymentMethods.setVisibility(View.GONE);
                            recyclerview_payment.setVisibility(View.VISIBLE);

                        } else {
                            recyclerview_payment.setVisibility(View.GONE);
                            // The message resource is formatted with the shipping title and read
                            // as HTML, so markup in the string is rendered.
                            noPaymentMethods.setText(TextTransformer.fromHtml(String.format(getResources().getString(R.string.no_payment_method), shippingTitle)));
                            noPaymentMethods.setVisibility(View.VISIBLE);
                        }
                        paymentAdapter.notifyDataSetChanged();
                        recyclerview_payment.requestFocus();


                    }
                });
    }


    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerview_payment.setLayoutManager(layoutManager);
        paymentAdapter = new PaymentAdapter(items, this, new PaymentClickListener() {
            @Override
            public void onItem(PaymentMethod paymentMethod, int position) {
                Log.e("paymentMethod ", new Gson().toJson(paymentMethod));
                checkOut(paymentMethod);
            }
        });
        recyclerview_payment.setAdapter(paymentAdapter);

    }


    private void checkOut(PaymentMethod paymentMethod) {
        // A second tap while the order request runs is ignored.
        if (isCheckingOut) return;
        isCheckingOut = true;

        loading_indicator.setVisibility(View.VISIBLE);
        Router router = WebService.getInstance().getRouter();

        // Whatever order id settings holds is sent with the request, and onNext overwrites it with
        // the id the server returns.
        int order_id = settings.getOrderId();
        subscription = router.getOrder(Tools.getDpi(this), settings.getCustomerTokenBearer(), currency, language, order_id
                , billing_address_id,
                shipping_address_id, paymentMethod.getTitle(), paymentMethod.getCode(), shippingTitle, shippingCode, shippingCost)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                        // Clearing the flag on error lets the user tap a method again.
                        isCheckingOut = false;
                        showConnectionStatus(false);
                    }

                    @Override
                    public void onNext(OrderDetailInfo orderDetailInfo) {
                        loading_indicator.setVisibility(View.GONE);

                        // PaymentScanActivity keeps polling only while this stored id is non-zero.
                        settings.setOrderId(orderDetailInfo.getData().getOrder_id());
                        // Cache holds the same detail that goes to InvoiceActivity as the "item"
                        // extra.
                        cache.setOrderDetail(orderDetailInfo.getData());
                        Intent intent = new Intent(SelectPaymentActivity.this, InvoiceActivity.class);
                        intent.putExtra("item", orderDetailInfo.getData());
                        intent.putExtra("billing_address_id", billing_address_id);
                        intent.putExtra("shipping_address_id", shipping_address_id);
                        intent.putExtra("paymentMethod.getTitle()", paymentMethod.getTitle());
                        intent.putExtra("paymentMethod.getCode())", paymentMethod.getCode());
                        intent.putExtra("shippingTitle", shippingTitle);
                        intent.putExtra("eta", ETA);
                        intent.putExtra("shippingCode", shippingCode);
                        intent.putExtra("shippingCost", shippingCost);
                        intent.putExtra("BAHRAIN", isBahrain);
                        // True only when the tapped method's id is exactly "benefit-app"; the
                        // other extras repeat the choices made on earlier screens.
                        intent.putExtra("benefitApp", paymentMethod.getId().equals("benefit-app"));

                        startActivity(intent);
                        // Cleared after the invoice screen starts, so a method can be picked again
                        // on return.
                        isCheckingOut = false;
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once OrderAcceptedActivity sets the success flag, this screen closes itself the next
        // time it resumes.
        if (cache.isSuccessOrder()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The last request is released only when the screen is destroyed, so a load or checkout
        // that runs while the screen is paused still completes.
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }

    }


}
