/*
 * Shows a sign-in QR code and polls the server with the same code until it returns a customer.
 * onCreate binds the views and sends an already logged-in user straight to MainActivity; otherwise
 * it draws the code and starts the first countdown. counterLogin and checkLogin then take turns,
 * and each empty or failed answer starts a new countdown. A returned customer is saved in
 * settings, its cart and wishlist counts are posted on the event bus and stored, and it is merged
 * into the stored account list before the welcome panel replaces the QR panel. QRcode_content,
 * timer and subscription are shared by these steps and released in onDestroy.
 */
package com.brarazo.ui.activities.registration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.CustomerInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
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

@BindLayout(R.layout.activity_registration_login)
public class LoginActivity extends AppActivity {

    @BindView(R.id.back_lay)
    View back_lay;

    @BindView(R.id.loading_progress)
    ImageView loading_progress;

    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;

    @BindView(R.id.lay1)
    View lay1;

    @BindView(R.id.lay2)
    View lay2;

    @BindView(R.id.loading_lay)
    View loading_lay;

    @BindView(R.id.next_lay)
    View next_lay;

    @BindView(R.id.welcomeTitle)
    TextView welcomeTitle;

    /**
     * Filled once by generateQRCode and sent unchanged on every checkLogin call, so it must be set
     * before the first countdown finishes.
     */
    String QRcode_content = "";

    /**
     * Holds only the latest request; each checkLogin overwrites it, and onDestroy unsubscribes
     * whichever one is pending.
     */
    Subscription subscription;
    /**
     * Replaced by each counterLogin call, so onDestroy cancels only the countdown that is
     * currently running.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Spork.bind(this);

        // The early return stops the rest of onCreate from drawing a code or starting a poll after
        // finish() has been called.
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
            return;
        }

        Glide.with(this)
                .load(R.raw.loading_qrcode2)
                .into(loading_progress);

        // Runs before counterLogin because the first checkLogin sends QRcode_content.
        generateQRCode();

        back_lay.requestFocus();

        counterLogin();
    }

    /**
     * Waits three seconds, then checks once. The countdown restarts from checkLogin on error or
     * when no customer is found yet, so polling repeats about every three seconds until a customer
     * is returned, or until the screen is destroyed, which cancels the timer and the request.
     */
    private void counterLogin() {
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                checkLogin();
            }
        }.start();
    }

    private void checkLogin() {
        // The request runs on a new background thread, and its result arrives on the main thread,
        // so onNext may update views directly.
        subscription = WebService.getInstance()
                .getRouter()
                .checkLogin(Tools.getPublicKey(), QRcode_content)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CustomerInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Any failure simply schedules another attempt while the screen is alive.
                        counterLogin();
                    }

                    @Override
                    public void onNext(CustomerInfo customerInfo) {

                        // Null data is handled like no login yet: the else branch starts another
                        // countdown instead of reporting an error.
                        if (customerInfo.getData() != null) {

                            loading_lay.setVisibility(View.GONE);

                            welcomeTitle.setText(getResources().getString(R.string.welcome_to_nasser_pharmacy) + ", "
                                    + customerInfo.getData().getFirstname() + " " + customerInfo.getData().getLastname());

                            // Once these are stored, a later onCreate of this activity or of
                            // RegisterActivity goes straight to MainActivity.
                            settings.setCustomerInfo(customerInfo.getData());
                            settings.setCustomerLogin(true);

                            lay1.setVisibility(View.GONE);
                            lay2.setVisibility(View.VISIBLE);

                            // Each count is posted on the bus for current listeners and also saved
                            // in Settings for screens created later.
                            BusProvider.getInstance().post(new CartNumber(customerInfo.getData().getCart_count()));
                            Settings.setCartCount(LoginActivity.this, customerInfo.getData().getCart_count());

                            BusProvider.getInstance().post(new WishNumber(customerInfo.getData().getWishlist_count()));
                            Settings.setWishCount(LoginActivity.this, customerInfo.getData().getWishlist_count());

                            next_lay.requestFocus();

                            // Merges the customer into the stored account list by id. Example:
                            // stored ids [5, 9] and customer 7 give no match, so 7 is appended as
                            // selected and [5, 9, 7] is saved. Customer 9 matches, so that copy is
                            // only unselected and nothing is written. With no stored list, a
                            // one-item list is saved and its selected flag is left as received.
                            boolean isUserFound = false;

                            ArrayList<Customer> usersList = new ArrayList<>();
                            if (Settings.getUsersLogin(LoginActivity.this) != null && Settings.getUsersLogin(LoginActivity.this).size() > 0) {
                                usersList.addAll(Settings.getUsersLogin(LoginActivity.this));
                                for (int i = 0; i < usersList.size(); i++) {
                                    if (usersList.get(i).getId().equals(customerInfo.getData().getId())) {
                                        isUserFound = true;
                                        usersList.get(i).setSelected(false);
                                    }
                                }

                                if (!isUserFound) {
                                    Customer customer = customerInfo.getData();
                                    customer.setSelected(true);
                                    usersList.add(customer);
                                    Settings.setUsersLogin(LoginActivity.this, usersList);
                                }
                            } else {
                                usersList.add(customerInfo.getData());
                                Settings.setUsersLogin(LoginActivity.this, usersList);
                            }

                        } else {
                            // isFinishing prevents a new countdown once the screen is closing.
                            if (!isFinishing()) {
                                counterLogin();
                            }

                        }

                    }
                });
    }

    /**
     * Builds the content as the device id, an underscore and the random date-time value, with
     * every space removed. Only the string passed to CreateImage goes through arabicToDecimal;
     * QRcode_content keeps the unconverted text.
     */
    private void generateQRCode() {
        QRcode_content = Tools.getDeviceID();
        QRcode_content += "_" + Tools.getCurrentDateTimeRandom();
        QRcode_content = QRcode_content.replaceAll(" ", "");

        // If CreateImage throws WriterException or returns null, the view keeps its previous image
        // and polling still starts.
        try {
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(QRcode_content), "QR Code");
            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
        }
    }

    @BindClick(R.id.next_lay)
    void next_lay() {
        goHome();
    }

    /**
     * With redirect flag 1, the flag is reset to 0 and the activity simply finishes. Any other
     * value starts MainActivity as a new task with CLEAR_TOP and the extra fragment_name set to
     * profile.
     */
    void goHome() {
        if (settings.getRedirect() == 1) {
            settings.setRedirect(0);
            finish();
        } else {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fragment_name", "profile");
            startActivity(intent);
        }
    }

    /**
     * Leaves without changing any login settings, so the next visit builds a new code.
     */
    @BindClick(R.id.skip)
    void skip() {
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Back always goes to RegisterActivity rather than the previous screen, and this one is
     * finished.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        finish();
    }

    /**
     * Cancelling both ends the poll chain, so no pending onFinish or response can call checkLogin
     * or touch views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (subscription != null) subscription.unsubscribe();
    }
}
