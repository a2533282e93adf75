/*
 * Entry screen for users who are not logged in: it sends an already logged-in customer to
 * MainActivity, shows a QR code for either app-store listing in one shared image panel, and leads
 * on to LoginActivity. The panel's visibility is the only state the back key checks.
 */
package com.brarazo.ui.activities.registration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

@BindLayout(R.layout.activity_registration_register)
public class RegisterActivity extends AppActivity {

    @BindView(R.id.next_lay)
    View next_lay;

    @BindView(R.id.qr_code_image_lay)
    View qr_code_image_lay;

    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Spork.bind(this);

        if (settings.isCustomerLogin()) {
            startActivity(new Intent(RegisterActivity.this, MainActivity.class));
            finish();
            return;
        }

        initialization();
    }

    /**
     * Gives next_lay the first focus, so key navigation starts there.
     */
    private void initialization() {
        next_lay.requestFocus();
    }

    /**
     * Both store handlers reuse the same panel and ImageView, so the latest tap decides which code
     * is shown; a failed or null image leaves the earlier one in place.
     */
    @BindClick(R.id.qr_code_google)
    private void generateQRCodeGoogle() {
        qr_code_image_lay.setVisibility(View.VISIBLE);

        String androidUrl = "https://play.google.com/store/apps/details?id=com.example.storeapp&hl=en&gl=US";

        try {
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(androidUrl), "QR Code");
            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
        }
    }

    @BindClick(R.id.qr_code_apple)
    private void generateQRCodeApple() {
        qr_code_image_lay.setVisibility(View.VISIBLE);

        String IosUrl = "https://apps.apple.com/bh/app/example-store/id0000000000";

        try {
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(IosUrl), "QR Code");
            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
        }
    }

    /**
     * Marks the language screen as seen before moving to LoginActivity, which then builds and
     * polls its own login code.
     */
    @BindClick(R.id.next_lay)
    void login() {
        settings.setCustomerSeenLangScreen(true);

        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Back first closes an open QR panel; only when the panel is hidden does it move to
     * UserAccountActivity.
     */
    @Override
    public void onBackPressed() {
        if (qr_code_image_lay.getVisibility() == View.VISIBLE) {
            qr_code_image_lay.setVisibility(View.GONE);
        } else {
            startActivity(new Intent(RegisterActivity.this, UserAccountActivity.class));
            finish();
        }
    }
}
