/*
 * Shows the confirmation screen for a placed order and ends the checkout flow. On creation it
 * resets the cart count, both through Settings and by posting CartNumber(0) on the bus. It fills
 * the order number, total and payment method from intent extras and shows the delivery estimate
 * kept in Cache. It also sets Cache's success-order flag, which the earlier checkout screens read
 * in onResume to finish themselves. The user leaves either to MainActivity through the continue
 * button or to OrderListActivity through the track button or the back key, each launched with
 * NEW_TASK, CLEAR_TOP and NO_HISTORY.
 */
package com.brarazo.ui.activities.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brarazo.R;
import com.brarazo.app.Cache;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Settings;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.order.OrderListActivity;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import rx.Subscription;

@BindLayout(R.layout.activity_checkout_order_accepted)
public class OrderAcceptedActivity extends AppActivity {

    @BindComponent(Cache.class)
    Cache cache;


    @BindView(R.id.order_number)
    TextView order_number;

    @BindView(R.id.continue_shopping)
    TextView continue_shopping;

    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.payment_method)
    TextView payment_method;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;


    @BindView(R.id.estimated_time)
    TextView estimated_time;

    @BindView(R.id.estimated_time_lay)
    CardView estimated_time_lay;

    Subscription subscription;
    /**
     * Order id from the ORDER_ID extra; it is 0 when the extra is absent, and the screen then
     * shows "0".
     */
    int orderId;

    /**
     * Extra key read in initialization; PaymentScanActivity puts the id under the same literal
     * "order_id".
     */
    public static final String ORDER_ID = "order_id";
    String totalStr, paymentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        continue_shopping.requestFocus();


        // Checkout is done, so the stored cart count is set to zero and the same zero is posted to
        // bus subscribers as a CartNumber event.
        Settings.setCartCount(OrderAcceptedActivity.this, 0);
        BusProvider.getInstance().post(new CartNumber(0));
        orderId = getIntent().getIntExtra(ORDER_ID, 0);
        order_number.setText(orderId + "");
        // SelectAddressActivity, SelectPaymentActivity and PaymentScanActivity each finish in
        // onResume while this flag is true, so going back through the stack cannot reopen them.
        cache.setSuccessOrder(true);
        // Each extra is applied only when present, so a missing total or payment leaves the
        // layout's own text; for a total of "12.500" the view reads "12.500 " followed by the BD
        // string resource.
        if (getIntent().getStringExtra("total") != null) {
            totalStr = getIntent().getStringExtra("total");
            total.setText(totalStr + " " + getResources().getString(R.string.BD));
        }
        if (getIntent().getStringExtra("payment") != null) {
            paymentStr = getIntent().getStringExtra("payment");
            payment_method.setText(paymentStr);
        }

        // The estimate comes from Cache, not from the intent; a null or empty value hides the
        // whole card instead of showing a blank field.
        if (cache.getETA() != null && !cache.getETA().isEmpty()) {
            estimated_time.setText(cache.getETA());
            estimated_time_lay.setVisibility(View.VISIBLE);
        } else {
            estimated_time_lay.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void onBackPressed() {
        // Back does not return into checkout; it acts like the track-order button and opens the
        // order list.
        track_order();
    }


    @BindClick(R.id.continue_shopping)
    private void returnToHome() {

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP closes the activities above MainActivity when it is already in
        // the task, and NO_HISTORY keeps the launched screen out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // CLEAR_TOP destroys the checkout screens without resuming them, so none of them resets
        // the success flag; left set, it would close the next cart at once.
        cache.setSuccessOrder(false);
        startActivity(intent);
        finish();


    }

    @BindClick(R.id.track_order)
    private void track_order() {
        // Opens the order list with the same task flags as returnToHome and finishes this screen
        // so it cannot be returned to.
        Intent orders = new Intent(this, OrderListActivity.class);
        orders.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        orders.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(orders);
        finish();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }


    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loading_indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        loading_indicator.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loading_indicator.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

    }


}
