/*
 * Shows a QR code and text for paying an order's total to a fixed IBAN, then changes the order's
 * status and moves on to the order-accepted screen. onCreate reads the OrderDetail parcelable and
 * the ETA string from the launching intent, starts the loading image with Glide and builds the
 * code at once. Tapping done sends a status change for the order, and successScreen then forwards
 * the order's data whether that request succeeds or fails. Cancel only closes the screen.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.OrderDetail;
import com.brarazo.data.response.GeneralResponse;
import com.brarazo.tools.Tools;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_checkout_benefit_scan)
public class BenefitScanActivity extends AppActivity {
    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;
    @BindView(R.id.loading_progress)
    ImageView loading_progress;
    @BindView(R.id.iban_text)
    TextView iban_text;
    @BindView(R.id.amount_text)
    TextView amount_text;
    @BindView(R.id.done)
    TextView done;

    Subscription subscription;
    OrderDetail orderDetail;
    /**
     * Intent extra key for the ETA string read in onCreate and passed on unchanged by
     * successScreen.
     */
    public static final String ETA = "eta";
    String ETAValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        done.requestFocus();
        // The launching intent must carry extras with an "ORDER_DETAILS" parcelable, because
        // generateQRCode dereferences orderDetail straight away.
        orderDetail = getIntent().getExtras().getParcelable("ORDER_DETAILS");
        ETAValue = getIntent().getStringExtra(ETA);
        Glide.with(this).load(R.raw.loading_qrcode2).into(loading_progress);
        generateQRCode();
    }

    private void generateQRCode() {
        iban_text.setText("BH00EXMP00000000000000");
        amount_text.setText(orderDetail.getTotal() + " " + settings.getCurrency());
        // The payload is a JSON object built by string concatenation, so the amount is whatever
        // getTotal turns into as text: a total of 12.5 gives "amount":"12.5".
        String payload = "{\"iban\":\"BH00EXMP00000000000000\",\"amount\":\"" + orderDetail.getTotal() + "\"}";
        Log.e("url ", payload);
        try {
            // The payload passes through Tools.arabicToDecimal before being rendered; a null
            // bitmap leaves the image view as it was, and a WriterException is caught with no
            // handling, so the screen simply shows no code.
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(payload), "QR Code");
            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
        }
    }

    @BindClick(R.id.done)
    private void donePayment() {
        // Status 2 is sent for this order id with the customer's bearer token and public key; the
        // request runs on a new thread and its callbacks run on the main thread.
        subscription = WebService.getInstance().getRouter().changeOrderStatus(settings.getCustomerTokenBearer(), Tools.getPublicKey(), orderDetail.getOrder_id(), 2)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GeneralResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    // An error also leads to successScreen, so the user moves on however the
                    // request ends; onCompleted does nothing.
                    @Override
                    public void onError(Throwable e) {
                        successScreen();
                    }

                    @Override
                    public void onNext(GeneralResponse generalResponse) {
                        successScreen();
                    }
                });
    }

    /**
     * "cod" is always "1" here; the stored order id is reset to 0 before the next screen starts,
     * and finish takes this screen off the back stack.
     */
    private void successScreen() {
        Intent intent = new Intent(this, OrderAcceptedActivity.class);
        intent.putExtra("total", "" + orderDetail.getTotal());
        intent.putExtra("payment", orderDetail.getPayment_method());
        intent.putExtra("cod", "1");
        intent.putExtra("ETA", ETAValue);
        intent.putExtra("order_id", orderDetail.getOrder_id());
        settings.setOrderId(0);
        startActivity(intent);
        finish();
    }

    /**
     * Closes without sending any status change for the order.
     */
    @BindClick(R.id.cancel)
    private void cancel() {
        finish();
    }
}
