/*
 * Shows a QR code for adding a new address, built by Tools from a constant passed through
 * Tools.arabicToDecimal, while Glide plays an animated loading image from a raw resource. Focus
 * starts on the back control, which closes the screen.
 */
package com.brarazo.ui.activities.address;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.app.Constants;
import com.brarazo.tools.Tools;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

@BindLayout(R.layout.activity_address_add)
public class AddressAddActivity extends AppActivity {

    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;
    @BindView(R.id.loading_progress)
    ImageView loading_progress;
    @BindView(R.id.back_lay)
    View back_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        back_lay.requestFocus();
        Glide.with(this).load(R.raw.loading_qrcode2).into(loading_progress);
        generateQRCode();
    }


    private void generateQRCode() {
        try {
            // If the encoder throws WriterException or returns null, the image view keeps whatever
            // the layout gave it.
            Bitmap qrcode = Tools.CreateImage(Tools.arabicToDecimal(Constants.QR_ADD_NEW_ADD), "QR Code");
            if (qrcode != null) {
                qr_code_image.setImageBitmap(qrcode);
            }
        } catch (WriterException ignored) {
        }
    }

    @BindClick(R.id.back_lay)
    void back() {
        finish();
    }
}
