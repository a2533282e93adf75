/*
 * Shows a QR code built from a fixed constant and closes when the back area is tapped.
 */
package com.brarazo.ui.activities.medicine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.brarazo.R;
import com.brarazo.app.Constants;
import com.brarazo.tools.Tools;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

@BindLayout(R.layout.activity_medicine_prescription)
public class MedicinePrescriptionActivity extends AppActivity {


    @BindView(R.id.qr_code_image)
    ImageView qr_code_image;
    @BindView(R.id.back_lay)
    View back_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        generateQRCode();
        // Gives the back area the initial focus.
        back_lay.requestFocus();
    }

    private void generateQRCode() {
        try {
            // The constant goes through Tools.arabicToDecimal before encoding; if the bitmap is
            // null or a WriterException is thrown, the image stays empty.
            Bitmap bitmap = Tools.CreateImage(Tools.arabicToDecimal(Constants.QR_ADD_NEW_PRESCRIPTION),"QR Code");
            if (bitmap != null) {
                qr_code_image.setImageBitmap(bitmap);
            }

        } catch (WriterException e) {
        }
    }


    @BindClick(R.id.back_lay)
    void back(){
        finish();
    }
}
