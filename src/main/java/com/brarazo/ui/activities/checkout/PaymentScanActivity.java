/*
 * Shows a QR code for a scan-to-pay order and polls the server until the order is confirmed. The
 * OrderDetail extra supplies the title, the QR content and the order id. After drawing the code, a
 * ten-second CountDownTimer is armed, and its finish calls checkOrderStatus. A status of 1 opens
 * OrderAcceptedActivity and clears the order id in settings. Any other status, or an error,
 * re-arms the timer only while settings still holds a non-zero order id, so clearing that id ends
 * the loop; onResume closes the screen once Cache reports a successful order.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.data.model.OrderDetail;
import com.brarazo.data.response.GeneralResponse;
import com.brarazo.tools.Tools;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_checkout_payment_scan)
public class PaymentScanActivity extends AppActivity {

    @BindComponent(Cache.class)
    Cache cache;

    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;

    @BindView(R.id.loader_gif)
    ImageView loader_gif;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;




    /**
     * Latest status request; it is replaced on each poll and released in onDestroy.
     */
    Subscription subscription;
    /**
     * Only one timer runs at a time, since a new one is created only in onCreate or after the
     * previous one has finished and its request has answered.
     */
    CountDownTimer timer;
    public static final String ETA = "eta";
    OrderDetail orderDetail;


    @BindView(R.id.back_lay)
    View back_lay;

    /**
     * Delivery estimate from the ETA extra, passed on to OrderAcceptedActivity.
     */
    String ETAValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        // getExtras() must be non-null and hold an OrderDetail under "ORDER_DETAILS"; the title,
        // the QR code and the polling all read from it.
        orderDetail = getIntent().getExtras().getParcelable("ORDER_DETAILS");
        ETAValue = getIntent().getStringExtra(ETA);
        toolbarTitle.setText(getResources().getString(R.string.scan_payment) + " (" + orderDetail.getPayment_method() + ")");
        Glide.with(this).load(R.raw.loading_qrcode2).into(loader_gif);
        back_lay.requestFocus();
        generateQRCode();
        counter();

    }


    private void generateQRCode() {


        Log.e("url ", orderDetail.getPayment_form2().getEndpoint());
        try {

            // The endpoint text goes through Tools.arabicToDecimal before encoding; a
            // WriterException leaves the image view as laid out, with no retry.
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(orderDetail.getPayment_form2().getEndpoint()), "QR Code");

            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }


        } catch (WriterException e) {

        }


    }


    // Polls the order status again after ten seconds
    private void counter() {
        // 10000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish matters and each
        // poll starts about ten seconds after the previous answer.
        timer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                checkOrderStatus();
            }
        }.start();
    }

    private void checkOrderStatus() {
        showProgress(true);
        // Subscribed on a new thread and observed on the main thread, so the callbacks can update
        // views and start activities.
        subscription = WebService.getInstance().getRouter().checkOrderStatus(settings.getCustomerTokenBearer(), orderDetail.getOrder_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GeneralResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);


                    }

                    @Override
                    public void onError(Throwable e) {

                        showProgress(false);

                        // A failed request is retried on the next timer cycle instead of ending
                        // the screen.
                        if (settings.getOrderId() != 0) {
                            counter();
                        }

                    }

                    @Override
                    public void onNext(GeneralResponse orderAcceptedResponse) {
                        showProgress(false);

                        // Example: status 1 opens the accepted screen; status 0 with a stored
                        // order id of 57 re-arms the timer; status 0 with a stored id of 0 stops
                        // polling and leaves the screen open.
                        if (orderAcceptedResponse.getStatus() == 1) {
                            Intent intent = new Intent(PaymentScanActivity.this, OrderAcceptedActivity.class);
                            intent.putExtra("total", orderDetail.getTotal() + "");
                            intent.putExtra("payment", orderDetail.getPayment_method());
                            intent.putExtra("cod", "1");
                            intent.putExtra("ETA", ETAValue);

                            // The key matches OrderAcceptedActivity.ORDER_ID; "total" and
                            // "payment" are the other extras that screen reads.
                            intent.putExtra("order_id", orderDetail.getOrder_id());
                            // Zeroing the stored id ends the polling condition for any status
                            // check still to come.
                            settings.setOrderId(0);
                            startActivity(intent);

                            finish();
                        } else {
                            if (settings.getOrderId() != 0) {
                                counter();
                            }
                        }
                    }
                });


    }

    public void showProgress(final boolean show) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        loading_indicator.setVisibility(visibility);
    }

    @BindClick(R.id.back_lay)
    void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cache.isSuccessOrder()) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
