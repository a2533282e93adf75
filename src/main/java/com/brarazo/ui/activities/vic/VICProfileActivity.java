/*
 * Shows the customer's VIC card: points and their value, the card number in four groups, name,
 * mobile, a barcode image and a list of point history. Work runs as a chain of callbacks. onCreate
 * binds the views, then requests customer info. That request's onNext stores the data in settings
 * and shared preferences and calls setUpVIC, which fills the views and then requests the point
 * history. The history result fills the list through setUpPoints. Both requests subscribe on a new
 * thread and deliver results on the main thread, so views are only touched there.
 */
package com.brarazo.ui.activities.vic;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.CustomerInfo;
import com.brarazo.data.model.VICPoints;
import com.brarazo.data.response.VICPointsResponse;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.VICPointsAdapter;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.SharedPreferencesUtil;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_vic)
public class VICProfileActivity extends AppActivity {

    @BindView(R.id.barcode_lay)
    View barcode_lay;
    @BindView(R.id.vic_image)
    ImageView vic_image;
    @BindView(R.id.vic_image_blocked)
    TextView vic_image_blocked;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.vic_number1)
    TextView vic_number1;
    @BindView(R.id.vic_number2)
    TextView vic_number2;
    @BindView(R.id.vic_number3)
    TextView vic_number3;
    @BindView(R.id.vic_number4)
    TextView vic_number4;
    @BindView(R.id.VIC_Card_Points)
    TextView VIC_Card_Points;
    @BindView(R.id.VIC_Card_Points_Value)
    TextView VIC_Card_Points_Value;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * Set in setUpVIC from the stored VIC data, and only when its card number has exactly 16
     * characters; otherwise it keeps its earlier value, which is null at first.
     */
    String cpr;
    /**
     * Holds only the point-history subscription; the customer-info request is not kept in any
     * field.
     */
    Subscription subscription;
    VICPointsAdapter vicPointsAdapter;
    /**
     * Point-history rows shown by the adapter. Each history response is appended with addAll, so a
     * second response adds rows after the first set rather than replacing them.
     */
    ArrayList<VICPoints> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        // Views must already be bound here, because getCustomerInfo shows the loading indicator at
        // once.
        initialization();
    }

    private void initialization() {
        getCustomerInfo();
    }

    private void setUpVIC() {

        // Maps the stored currency code to an entry of pref_Currency_list_titles by fixed index:
        // BHD 0, USD 1, KWD 2, SAR 3, QAR 4, AED 5, OMR 6. A null or any other code falls back to
        // index 0, so "EUR" shows the same title as BHD. The array needs at least seven entries,
        // or index 6 throws.
        String currencyTitle = "";
        if(settings.getCurrency() != null && settings.getCurrency().equals("BHD")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[0];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("USD")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[1];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("KWD")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[2];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("SAR")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[3];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("QAR")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[4];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("AED")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[5];
        }else if(settings.getCurrency() != null && settings.getCurrency().equals("OMR")){
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[6];
        }else{
            currencyTitle = getResources().getStringArray(R.array.pref_Currency_list_titles)[0];
        }

        // Each line is the number, two spaces, then the label. For 120 points the first view reads
        // "120", two spaces, then the Points string; with QAR stored, the second ends with the
        // title at index 4.
        if(settings.getCustomerInfo().getPoints() > 0){
            VIC_Card_Points.setText(settings.getCustomerInfo().getPoints() + "  " + getResources().getString(R.string.Points));
            VIC_Card_Points_Value.setText(settings.getCustomerInfo().getPoints_values() + "  " + currencyTitle);
        }else{
            VIC_Card_Points.setText(settings.getCustomerInfo().getPoints() + "  " + getResources().getString(R.string.Points));
            VIC_Card_Points_Value.setText(settings.getCustomerInfo().getPoints_values() + "  " + currencyTitle);
        }


        // The card number is split only when it has exactly 16 characters: "1234567812345678"
        // becomes 1234, 5678, 1234 and 5678 in the four fields. Any other length, or missing VIC
        // data, leaves those fields as they were.
        if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getVic_number() != null && Settings.getVIC(getApplicationContext()).getVic_number().length() == 16) {
            String cardNo = Settings.getVIC(getApplicationContext()).getVic_number();
            ArrayList<String> token = new ArrayList<>();
            token.add(0, cardNo.substring(0, 4));
            token.add(1, cardNo.substring(4, 8));
            token.add(2, cardNo.substring(8, 12));
            token.add(3, cardNo.substring(12, 16));

            vic_number1.setText(token.get(0));
            vic_number2.setText(token.get(1));
            vic_number3.setText(token.get(2));
            vic_number4.setText(token.get(3));
        }
        // cpr is taken under the same 16-character rule as the split above, so a shorter card
        // number leaves cpr unchanged.
        if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getVic_number() != null && Settings.getVIC(getApplicationContext()).getVic_number().length() == 16) {
            cpr = Settings.getVIC(getApplicationContext()).getCpr();
        }

        // The full name is shown first. The first name is used only when the full name is null or
        // empty. If both are missing, the name view keeps its previous text.
        if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getFullname() != null && !Settings.getVIC(getApplicationContext()).getFullname().isEmpty()) {
            name.setText(Settings.getVIC(getApplicationContext()).getFullname());
        } else if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getFirstname() != null && !Settings.getVIC(getApplicationContext()).getFirstname().isEmpty()) {
            name.setText(Settings.getVIC(getApplicationContext()).getFirstname());
        }


        // The mobile number is written only when it is present and non-empty.
        if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getMobile() != null && !Settings.getVIC(getApplicationContext()).getMobile().isEmpty()) {
            mobile.setText(Settings.getVIC(getApplicationContext()).getMobile());
        }


        // The card is drawn as blocked when the customer's vic_status equals 5, or when the stored
        // VIC data has deactivated equal to 1. The barcode area is then disabled and not
        // clickable, and the blocked text replaces the barcode image.
        if (settings.getCustomerInfo().getVic_status() == 5 || (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getDeactivated() == 1)) {
            barcode_lay.setEnabled(false);
            barcode_lay.setClickable(false);

            vic_image_blocked.setVisibility(View.VISIBLE);
            vic_image.setVisibility(View.GONE);
        } else {
            barcode_lay.setEnabled(true);
            barcode_lay.setClickable(true);

            vic_image_blocked.setVisibility(View.GONE);
            vic_image.setVisibility(View.VISIBLE);

            // Glide loads the barcode only from a non-empty stored value; otherwise vic_image is
            // shown with whatever it already held.
            if (Settings.getVIC(getApplicationContext()) != null && Settings.getVIC(getApplicationContext()).getVic_barcode() != null && !Settings.getVIC(getApplicationContext()).getVic_barcode().isEmpty()){
                Glide.with(getApplicationContext()).load(Settings.getVIC(getApplicationContext()).getVic_barcode()).into(vic_image);
            }
        }

        // The point history is requested at the end of each profile fill, so one history request
        // runs per customer-info response.
        getPointHistory();
    }

    private void getCustomerInfo() {
        // The indicator is hidden again in every callback: on data, on completion and on error.
        loading_indicator.setVisibility(View.VISIBLE);
        WebService.getInstance().getRouter().getCustomer(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCustomerPushNotificationToken(), String.valueOf(78), "Android_TV", currency, language)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CustomerInfo>() {
                    @Override
                    public void onCompleted() {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(CustomerInfo response) {
                        loading_indicator.setVisibility(View.GONE);
                        // setUpVIC reads the customer info back through settings.getCustomerInfo()
                        // and the VIC data through Settings.getVIC, not from response, so these
                        // stores must come before that call.
                        settings.setCustomerInfo(response.getData());
                        SharedPreferencesUtil.setVIC(VICProfileActivity.this, response.getData().getVic_data());
                        setUpVIC();
                    }
                });
    }

    private void getPointHistory(){
        // Errors and completion are not handled here: when the request fails, the list and its
        // empty view stay as they were.
        subscription = WebService.getInstance().getRouter().getPointHistory(settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getLanguage())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VICPointsResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(VICPointsResponse data) {
                        items.addAll(data.getData());
                        setUpPoints();
                    }
                });
    }

    private void setUpPoints(){
        // Each call builds a new layout manager and a new adapter over the shared items list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        vicPointsAdapter = new VICPointsAdapter(items, this);
        recyclerView.setAdapter(vicPointsAdapter);

        // The empty view appears only when the list has no rows, and its visibility is first set
        // once a history response arrives.
        empty_tv.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Check if the selected item's ID value is the one you set in android:id in item node in menu resource file.
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up button acts like Back and consumes the event.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
