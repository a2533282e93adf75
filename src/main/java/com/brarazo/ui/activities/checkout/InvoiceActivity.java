/*
 * Shows the final invoice of a pending order and lets the customer add or remove a coupon or
 * redeem points before placing it. The screen opens with the order parcelled in the launching
 * intent. It draws that order at once with updateUi and also asks the server for a fresh copy.
 * Each successful coupon, removal or redeem call ends in checkOut, which recomputes the order from
 * the address, shipping and payment choices kept from the intent and redraws it through updateUi.
 * Requests run on a new thread and report back on the main thread, while showProgress swaps the
 * order view for the loading indicator. Placing the order either submits a cash-on-delivery
 * request or hands the order to a payment scanning screen.
 */
package com.brarazo.ui.activities.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.api.talk.AppTalk;
import com.brarazo.app.Cache;
import com.brarazo.app.Constants;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.OrderDetail;
import com.brarazo.data.model.OrderDetailInfo;
import com.brarazo.data.model.Total;
import com.brarazo.data.response.ActivationResponse;
import com.brarazo.data.response.CouponResponse;
import com.brarazo.data.response.RedeemResponse;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.adapters.checkout.TotalCheckoutAdapter;
import com.brarazo.ui.adapters.order.OrderProductsAdapter;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.AddCouponDialog;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.brarazo.utilities.dialog.PointsDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_checkout_invoice)
public class InvoiceActivity extends AppActivity {

    /**
     * Keys of the intent extras this screen is launched with. ARG_ITEM must carry a parcelled
     * OrderDetail, because initialization reads its order id straight away. The address ids
     * default to 0 and ARG_BAHRAIN to false when absent. The ETA key is reused when its value is
     * passed on to the payment scanning screen.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_ITEM = "item";
    public static final String ARG_BILLING_ADDRESS_ID = "billing_address_id";
    public static final String ARG_SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String ARG_SHIPPING_TITLE = "shippingTitle";
    public static final String ARG_SHIPPING_CODE = "shippingCode";
    public static final String ARG_SHIPPING_COST = "shippingCost";
    public static final String ARG_PAYMENT_METHOD_TITLE = "paymentMethod.getTitle()";
    public static final String ARG_PAYMENT_METHOD_CODE = "paymentMethod.getCode())";
    public static final String ARG_BAHRAIN = "BAHRAIN";
    public static final String ETA = "eta";


    // ************************************* Objects ***********************************************

    private int billing_address_id, shipping_address_id;
    /**
     * Choices carried over from the launching intent and sent back unchanged with every checkOut
     * request. coupon_txt holds the last code entered in the coupon dialog, starts empty, and is
     * reused when a coupon removal is logged.
     */
    private String shippingTitle, shippingCode, shippingCost, payment_title, payment_code, coupon_txt = "";
    /**
     * Holds whichever of getOrder, checkOut or submitOrder was started last; each assignment
     * replaces the previous handle without cancelling it.
     */
    private Subscription subscription;
    /**
     * Backing list shared with totalAdapter. updateUi clears and refills this same instance, so
     * the adapter created once in initialization shows the new totals after notifyDataSetChanged.
     */
    private ArrayList<com.brarazo.data.model.Total> totalsList = new ArrayList<>();
    private OrderProductsAdapter productAdapter;
    private TotalCheckoutAdapter totalAdapter;
    /**
     * updateUi sets both orderInfo and orderDetail to the same latest order. orderDetail is
     * already filled from the intent before that. orderInfo is null only until the first updateUi,
     * which initialization runs synchronously.
     */
    private OrderDetail orderInfo;
    OrderDetail orderDetail;
    /**
     * isBahrain picks which text goes into estimated_time. benefitApp decides whether the
     * migscheckout and benefit payment codes open BenefitScanActivity instead of
     * PaymentScanActivity.
     */
    boolean isBahrain = false, benefitApp = false;

    // ****************************************** Views ********************************************

    @BindComponent(Cache.class)
    Cache cache;

    /**
     * Main invoice content. showProgress fades it out while requests run, submitOrder hides it
     * during placement, and removeCoupon anchors its error Snackbar to it.
     */
    @BindView(R.id.order_view)
    View orderView;

    @BindView(R.id.recyclerViewProducts)
    RecyclerView recyclerViewProducts;

    @BindView(R.id.totalsRecycleView)
    RecyclerView totalsRecycleView;

    @BindView(R.id.order_shipping_method)
    TextView order_shipping_method;

    @BindView(R.id.order_payment_method)
    TextView orderPaymentMethodTv;

    @BindView(R.id.name)
    TextView mNameView;


    @BindView(R.id.city)
    TextView mCity;

    @BindView(R.id.shipping_method_lay)
    CardView shipping_method_lay;

    @BindView(R.id.payment_method_lay)
    CardView payment_method_lay;

    @BindView(R.id.shipping_address_lay)
    CardView shipping_address_lay;

    @BindView(R.id.totals_lay)
    CardView totals_lay;

    @BindView(R.id.order_shipping_address)
    TextView order_shipping_address;

    @BindView(R.id.apply_coupon)
    TextView apply_coupon;

    @BindView(R.id.apply_redeem)
    TextView apply_redeem;

    @BindView(R.id.remove_coupon)
    TextView remove_coupon;

    @BindView(R.id.vic_points_details)
    TextView vic_points_details;

    @BindView(R.id.estimated_time)
    TextView estimated_time;

    @BindView(R.id.your_vic_points_balance)
    TextView your_vic_points_balance;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;




    // *********************************************************************************************

    boolean isBahrainValue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView and @BindComponent fields. initialization touches those views and
        // the cache, so it has to run after this binding.
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        // The parcelled order is required: if the ARG_ITEM extra is missing, getOrder_id is called
        // on null and throws a NullPointerException.
        orderDetail = getIntent().getParcelableExtra(ARG_ITEM);
        orderId = orderDetail.getOrder_id();
        // Starts the server refresh before the rest of the screen is set up. Its result is posted
        // to the main thread, so onNext runs only after onCreate has finished and totalAdapter
        // exists.
        getOrder(orderId);
        billing_address_id = getIntent().getIntExtra(ARG_BILLING_ADDRESS_ID, 0);
        shipping_address_id = getIntent().getIntExtra(ARG_SHIPPING_ADDRESS_ID, 0);
        shippingTitle = getIntent().getStringExtra(ARG_SHIPPING_TITLE);
        shippingCode = getIntent().getStringExtra(ARG_SHIPPING_CODE);
        ETAValue = getIntent().getStringExtra(ETA);
        shippingCost = getIntent().getStringExtra(ARG_SHIPPING_COST);
        payment_title = getIntent().getStringExtra(ARG_PAYMENT_METHOD_TITLE);
        payment_code = getIntent().getStringExtra(ARG_PAYMENT_METHOD_CODE);
        isBahrain = getIntent().getBooleanExtra(ARG_BAHRAIN, false);
        benefitApp = getIntent().getBooleanExtra("benefitApp", false);

        // The balance used for checks and the balance on display both start from the stored
        // customer info. customerPoints is not changed afterwards, so later redeems are measured
        // against the balance at screen start.
        customerPoints = pointsFinal = settings.getCustomerInfo().getPoints();

        // When the ARG_BAHRAIN flag is set, the delivery estimate from the intent is shown;
        // otherwise a fixed customs-or-taxes notice takes its place. A missing ETA extra is shown
        // as the text null because of the string concatenation.
        if (isBahrain)
            estimated_time.setText(ETAValue + "");
        else
            estimated_time.setText(getResources().getString(R.string.Customs_or_taxes) + "");

        your_vic_points_balance.setText(getResources().getString(R.string.your_vic_points_balance) + " " + customerPoints);

        // These three buttons only start dialogs or requests; their visibility is decided later by
        // updateUi and showCoupon.
        apply_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPoints();
            }
        });

        apply_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponDialog();
            }
        });

        remove_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeCoupon();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(InvoiceActivity.this,
                LinearLayoutManager.VERTICAL, false);
        recyclerViewProducts.setLayoutManager(linearLayoutManager);

        totalsRecycleView.setLayoutManager(new LinearLayoutManager(InvoiceActivity.this));
        // The adapter is created once here and bound to totalsList, so updateUi only has to refill
        // the list.
        totalAdapter = new TotalCheckoutAdapter(InvoiceActivity.this, totalsList);
        totalsRecycleView.setAdapter(totalAdapter);


        // Wraps the intent's order so the screen shows it immediately, before the server copy from
        // getOrder arrives and redraws it.
        OrderDetailInfo detailInfo = new OrderDetailInfo();
        detailInfo.setData(orderDetail);

        updateUi(detailInfo);
    }


    /**
     * Loads the order by id, stores it in the shared Cache and redraws it. On error it only hides
     * the progress indicator, so whatever was drawn last stays on screen.
     */
    public void getOrder(int id) {
        // When language has not been set yet, settings, language and currency are loaded here,
        // since the request below needs all three.
        if (language == null) {
            settings = new Settings(this);
            language = settings.getLanguage();
            currency = settings.getCurrency();

        }

        showProgress(true);
        // The request runs on a fresh thread and is delivered on the main thread, so updateUi can
        // touch views directly.
        subscription = WebService.getInstance()
                .getRouter()
                .getOrderDetails(Tools.getDpi(this), settings.getCustomerTokenBearer(), currency, language, id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                    }

                    @Override
                    public void onNext(OrderDetailInfo orderDetailInfo) {
                        cache.setOrderDetail(orderDetailInfo.getData());
                        updateUi(orderDetailInfo);
                    }
                });
    }

    // **********************************************************************************************

    @SuppressLint("SetTextI18n")
    private void updateUi(OrderDetailInfo info) {

        // Redraws every section from the given order. Both fields take the new order, so later
        // coupon, redeem and placement steps use the latest server copy. Each optional section is
        // hidden when its source string is empty, which relies on these getters returning non-null
        // strings.
        orderDetail = orderInfo = info.getData();

        // Built as HTML so that the redeem, reward and minimum point numbers stand out in bold,
        // underlined colour between the three localized text pieces.
        vic_points_details.setText(Html.fromHtml(
                "<font color='#000000'>" + getString(R.string.vic_points_details1) + "</font> " +
                "<font color='#ad0051'><b><u>" +  orderInfo.getVic_redeem_points()+ "</u></b></font> " +
                "<font color='#000000'>" + getString(R.string.vic_points_details2) + "</font> " +
                "<font color='#ad0051'><b><u>" + orderInfo.getVic_reward_points() + "</u></b></font> " +
                "<font color='#000000'>" + getString(R.string.vic_points_details3) + "</font> " +
                "<font color='#ad0051'><b><u>" + orderInfo.getVic_minimum_points() + "</u></b></font>"
        ));

        // Sets the flag passed to the product adapter when the order's shipping country id is 17.
        isBahrainValue = orderInfo.getShipping_country_id() == 17 ? true : false;

        if (!info.getData().getShipping_method().isEmpty()) {
            order_shipping_method.setText(info.getData().getShipping_method());
            shipping_method_lay.setVisibility(View.VISIBLE);
        } 
        else {
            shipping_method_lay.setVisibility(View.GONE);
        }

        if (!info.getData().getPayment_method().isEmpty()) {
            orderPaymentMethodTv.setText(info.getData().getPayment_method());
            payment_method_lay.setVisibility(View.VISIBLE);
        }
        else {
            payment_method_lay.setVisibility(View.GONE);
        }

        // The address card is shown only when the first address line is present; the name and the
        // country-city line come from the same order.
        if (!info.getData().getShipping_address_1().isEmpty()) {
            mNameView.setText(info.getData().getShipping_firstname() + " " + info.getData().getShipping_lastname());

            // Address format: with no block number, the free-text first line is used. With a block
            // but no apartment number, it reads block, street, house. With an apartment number,
            // the same house_villa value is labelled building, and floor and apartment are added.
            // Example: block 5, road 12, villa 3 and no apartment gives block 5, street 12, house
            // 3, with localized labels.
            if (info.getData().getShipping_block_no().isEmpty()) {
                order_shipping_address.setText(info.getData().getShipping_address_1());
            }
            else {
                if (info.getData().getShipping_apartment_no().isEmpty()) {
                    order_shipping_address.setText(getResources().getString(R.string.prompt_block) + " " + info.getData().getShipping_block_no() + ", " +
                            getResources().getString(R.string.prompt_street) + " " + info.getData().getShipping_road_no() + ", " +
                            getResources().getString(R.string.prompt_house) + " " + info.getData().getShipping_house_villa_no());
                }
                else {
                    order_shipping_address.setText(getResources().getString(R.string.prompt_block) + " " + info.getData().getShipping_block_no() + ", " +
                            getResources().getString(R.string.prompt_street) + " " + info.getData().getShipping_road_no() + ", " +
                            getResources().getString(R.string.prompt_building) + " " + info.getData().getShipping_house_villa_no() + ", " +
                            getResources().getString(R.string.prompt_floor) + " " + info.getData().getShipping_floor_no() + ", " +
                            getResources().getString(R.string.prompt_apartment) + " " + info.getData().getShipping_apartment_no());
                }
            }

            mCity.setText(info.getData().getShipping_country() + " - " + info.getData().getShipping_city());
            shipping_address_lay.setVisibility(View.VISIBLE);
        } 
        else {
            shipping_address_lay.setVisibility(View.GONE);
        }

        // Totals are redrawn only when the server sent at least one line. With null or empty
        // totals, the old rows, the totals card and the coupon buttons keep their previous state.
        if (info.getData().getTotals() != null && info.getData().getTotals().size() > 0) {
            totalsList.clear();
            totalsList.addAll(info.getData().getTotals());
            if (totalsList.size() > 0) {
                totals_lay.setVisibility(View.VISIBLE);
            } 
            else {
                totals_lay.setVisibility(View.GONE);
            }
            totalAdapter.notifyDataSetChanged();

            // Three or more total lines are scanned; fewer lines simply offer the apply button.
            // Example: sub_total, coupon, total stops at the coupon line and shows the remove
            // button. sub_total, reward, total takes the reward case and calls showCoupon(false).
            // sub_total, tax, total matches nothing and keeps type sub_total, which offers apply.
            if (info.getData().getTotals().size() >= 3) {
                // The first coupon, reward, offer or bundle line decides which coupon button is shown
                String type = "sub_total";
                for (Total t : info.getData().getTotals()) {
                    if (t.isCoupon()) {
                        t.getTitle();
                        type = "coupon";
                        break;
                    } 
                    else if (t.isReward()) {
                        type = "reward";
                        break;
                    } 
                    else if (t.isBuy2free()) {
                        type = "buy2_offer";
                        break;
                    } 
                    else if (t.isBundle()) {
                        type = "productbundlestotal2";
                        break;
                    }
                }

                switch (type) {
                    case "coupon":
                        showCoupon(true);
                        apply_coupon.setVisibility(View.GONE);
                        remove_coupon.setVisibility(View.VISIBLE);
                        break;
                    case "reward":
                    case "buy2_offer":
                    case "productbundlestotal2":
                        showCoupon(false);
                        break;
                    case "sub_total":
                        showCoupon(true);
                        apply_coupon.setVisibility(View.VISIBLE);
                        remove_coupon.setVisibility(View.GONE);
                        break;
                }
            } 
            else {
                showCoupon(true);
                apply_coupon.setVisibility(View.VISIBLE);
                remove_coupon.setVisibility(View.GONE);
            }
        }

        // A new product adapter is built on every redraw, because both the product list and the
        // country flag come from the new order.
        productAdapter = new OrderProductsAdapter(info.getData().getProducts(), isBahrainValue, InvoiceActivity.this);
        recyclerViewProducts.setAdapter(productAdapter);

        // Runs for every caller. That includes the synchronous call from initialization, which
        // hides the indicator that getOrder has just shown while its request is still running.
        showProgress(false);
    }

    // **********************************************************************************************

    private void showCouponDialog() {

        // Opens the coupon entry dialog with an empty field and no negative action; the positive
        // action copies the entered code and sends it to addCoupon.
        AddCouponDialog.Builder builder = new AddCouponDialog.Builder(this);
        builder.setCoupon("")
                .setNegativeButton(null)
                .setPositiveButton(new OnClickListener() {
                    @Override
                    public void onClick() {
                        coupon_txt = builder.getCoupon();
                        addCoupon(coupon_txt);
                    }
                })
                .build();
    }

    // **********************************************************************************************

    @SuppressLint("SetTextI18n")
    private void selectPoints() {

        // The value 50 is used only when orderInfo is null; otherwise the order's minimum sets the
        // redeem step. The divisions below need a nonzero minimum, since dividing by zero throws
        // ArithmeticException.
        int minPoints = 50;

        if (orderInfo != null)
            minPoints = orderInfo.getVic_minimum_points();

        int availablePoints = 0;

        // Rounds the balance down to whole minimum steps. Example with minimum 50: a balance of
        // 137 gives 137/50 = 2, so 100 points are available. A balance of -30 gives (-30-50+1)/50
        // = -79/50 = -1 under Java's truncating division, so -50. That is not above zero and leads
        // to the not-enough-points dialog.
        if (customerPoints < 0)
            availablePoints = ((customerPoints - minPoints + 1) / minPoints) * minPoints;
        else
            availablePoints = (customerPoints / minPoints) * minPoints;

        if (availablePoints > 0) {

            // Number of whole minimum steps the balance allows (2 for 137 and 50); it is passed to
            // the picker together with the rounded total.
            int stock = (customerPoints / minPoints);

            PointsDialog.Builder builder = new PointsDialog.Builder(this);
            builder.setPicker(0)
                    .setStockCount(stock)
                    .setPoints(availablePoints)
                    .setImage(R.drawable.nasser_about_logo)
                    .setAnimation(Animation.POP)
                    .setNegativeButton(new OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.done), new OnClickListener() {
                        @Override
                        public void onClick() {
                            // The picked value becomes pointsInt, which applyRedeem checks against
                            // the balance before sending it.
                            pointsInt = builder.getPicker();
                            applyRedeem();
                        }
                    })
                    .build();

        } else {
            // Shown when the balance covers less than one minimum step, which includes zero and
            // negative balances.
            showDialog(getResources().getString(R.string.enoughPoints2), getResources().getString(R.string.ok));
        }
    }

    // **********************************************************************************************

    @Override
    protected void onResume() {
        super.onResume();
        // When the shared Cache reports a successful order, this screen closes as soon as it is
        // resumed, including on return from a payment screen it started for a result.
        if (cache.isSuccessOrder()) {
            finish();
        }
    }

    // **********************************************************************************************

    private void addCoupon(String coupon_txt) {

        // Stores the code for the removal log and then sends it. On success the progress indicator
        // stays up until checkOut's refresh hides it.
        this.coupon_txt = coupon_txt;

        showProgress(true);

        WebService.getInstance()
                .getRouter()
                .saveCoupon(settings.getCustomerTokenBearer(), currency, language, coupon_txt)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CouponResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                    }

                    @Override
                    public void onNext(CouponResponse response) {

                        // The attempt is logged for every response, accepted or refused, under the
                        // order id kept in settings.
                        AppTalk.logCustomer("" + settings.getOrderId(),
                                Constants.LOG_ORDER_COUPON_ADD,
                                "Coupon (" + coupon_txt + ")",
                                settings);

                        // A status 422 in the body marks a refused coupon and shows the server's
                        // error text. Any other status is treated as accepted: the buttons switch
                        // to remove and checkOut recomputes the totals, after which updateUi sets
                        // the buttons again from the new lines.
                        if (response.getStatus_code() == 422) {
                            showProgress(false);
                            showDialog(response.getError_message(), getResources().getString(R.string.TryAgain));
                        } 
                        else {
                            showDialog(response.getMessage(), getResources().getString(R.string.ok));
                            showCoupon(false);
                            checkOut(orderInfo.getOrder_id());
                        }
                    }
                });
    }

    // **********************************************************************************************

    private String ETAValue;
    /**
     * pointsInt is the amount picked in PointsDialog. customerPoints is the balance read at start
     * and used for every check. pointsFinal is the balance shown after a redeem and quoted in the
     * refusal message.
     */
    boolean isRedeem = false;
    int orderId = 0;
    int pointsInt = 0, pointsFinal = 0, customerPoints = 0;


    private void applyRedeem() {

        // Rejects a picked amount above the starting balance or below zero. Example: with a
        // balance of 137, picking 150 is refused and picking 100 goes on to the request.
        if (pointsInt > customerPoints || pointsInt < 0) {
            new OoOAlertDialog.Builder(this)
                    .setType(1)
                    .setTitle(getResources().getString(R.string.enoughPoints) + ": " + pointsFinal)
                    .setImage(R.drawable.nasser_about_logo)
                    .setAnimation(Animation.POP)
                    .setPositiveButton(getResources().getString(R.string.TryAgain), new OnClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .build();
            return;
        }

        showProgress(true);
        // The redeem button stays disabled while the request runs, so another tap cannot send a
        // second redeem; onError and onNext both enable it again.
        apply_redeem.setEnabled(false);

        WebService.getInstance()
                .getRouter()
                .applyRedeem(settings.getCustomerTokenBearer(), currency, language, pointsInt)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RedeemResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        apply_redeem.setEnabled(true);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(RedeemResponse response) {

                        apply_redeem.setEnabled(true);

                        String message = getResources().getString(R.string.pointsRemoved);

                        // When the response has data, the shown balance is the starting balance
                        // minus the points the server used, for example 137 - 100 = 37, and the
                        // server's title becomes the message. Without data, the balance is
                        // unchanged and a generic points-removed message is used.
                        if (response.getData() != null) {
                            pointsFinal = customerPoints - response.getData().getUsed_points();
                            message = response.getData().getTitle();
                        } else {
                            pointsFinal = customerPoints;
                        }

                        your_vic_points_balance.setText(getResources().getString(R.string.your_vic_points_balance) + " " + pointsFinal);

                        isRedeem = true;
                        showDialog(message, getResources().getString(R.string.ok));
                        // Recomputes the order so the redeemed amount appears in the totals.
                        checkOut(orderInfo.getOrder_id());
                    }
                });
    }

    // **********************************************************************************************

    private void showDialog(String title, String positive) {
        // One-button alert used for server messages; its button only closes the dialog.
        new OoOAlertDialog.Builder(this)
                .setType(1)
                .setTitle(title)
                .setImage(R.drawable.nasser_about_logo)
                .setAnimation(Animation.POP)
                .setPositiveButton(positive, new OnClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .build();
    }

    // **********************************************************************************************

    private void removeCoupon() {

        // The response is a raw Retrofit Response, so a refusal is recognized by its HTTP status
        // rather than by a field in the body.
        showProgress(true);
        remove_coupon.setEnabled(false);

        WebService.getInstance()
                .getRouter()
                .removeCoupon(settings.getCustomerTokenBearer(), currency, language)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<Message>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        remove_coupon.setEnabled(true);
                    }

                    @Override
                    public void onNext(Response<Message> response) {

                        remove_coupon.setEnabled(true);

                        // Logs the code last entered in this screen's coupon dialog, which is
                        // empty if no code was entered here.
                        AppTalk.logCustomer("" + settings.getOrderId(),
                                Constants.LOG_ORDER_COUPON_REMOVE,
                                "" + coupon_txt,
                                settings);

                        if (response.code() == 422) {
                            showProgress(false);
                            String msg = null;
                            try {
                                // The refusal text comes from the error body's error_message
                                // field. If the body cannot be read or parsed, msg stays null and
                                // no Snackbar appears. The progress indicator is hidden either
                                // way.
                                String errorBody = response.errorBody().string();
                                JSONObject errors = new JSONObject(errorBody);
                                msg = errors.getString("error_message");
                            } catch (IOException | JSONException e) {
                                // ignored: no message is shown
                            }
                            if (msg != null) {
                                Snackbar snackBar = Snackbar.make(orderView, msg, Snackbar.LENGTH_SHORT);
                                snackBar.getView().setBackgroundColor(ContextCompat.getColor(InvoiceActivity.this, R.color.back_color));
                                snackBar.show();
                            }
                        } 
                        else {
                            // Any other status counts as success; checkOut reloads the order, and
                            // updateUi then sets the coupon buttons from the new totals.
                            showCoupon(false);
                            checkOut(orderInfo.getOrder_id());
                        }
                    }
                });
    }

    // **********************************************************************************************

    private void showCoupon(boolean show) {
        // true offers the apply button and false offers the remove button, so exactly one of the
        // two is visible afterwards.
        apply_coupon.setVisibility(show ? View.VISIBLE : View.GONE);
        remove_coupon.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    // **********************************************************************************************

    @BindClick(R.id.btn_place_order)
    private void place_your_order() {

        // Bound by Spork to the place-order button. Nothing happens while orderDetail is null;
        // otherwise the payment code chooses between a direct cash-on-delivery submission and a
        // payment scanning screen.
        if (orderDetail != null) {

            settings.getCustomerInfo();

            Log.e("url ", orderDetail.getPayment_form2().getEndpoint());

            // Example: payment code cod logs the order total and calls submitOrder. benefit opens
            // BenefitScanActivity when the benefitApp extra was true. Any unlisted code opens
            // PaymentScanActivity without the ETA extra.
            switch (orderDetail.getPayment_code()) {
                case "cod": {
                    AppTalk.logCustomer("" + orderInfo.getOrder_id(),
                            Constants.LOG_PLACE_ORDER,
                            "PAYMENT_CODE (" + orderDetail.getPayment_code() + ") - ORDER_TOTAL (" + orderDetail.getTotal() + ")",
                            settings);
                    submitOrder(orderDetail.getOrder_id());
                    break;
                }

                case "migscheckout":
                case "benefit":
                    Intent intent;
                    if (benefitApp) {
                        intent = new Intent(InvoiceActivity.this, BenefitScanActivity.class);
                    } 
                    else {
                        intent = new Intent(InvoiceActivity.this, PaymentScanActivity.class);
                    }
                    // The current order, including the totals from the latest checkOut, is passed
                    // whole to the payment screen.
                    intent.putExtra("ORDER_DETAILS", orderDetail);
                    intent.putExtra(ETA, ETAValue);
                    startActivityForResult(intent, Constants.CODE);

                    break;

                default: {
                    intent = new Intent(InvoiceActivity.this, PaymentScanActivity.class);
                    intent.putExtra("ORDER_DETAILS", orderDetail);
                    startActivityForResult(intent, Constants.CODE);
                    break;
                }
            }
        }
    }

    // **********************************************************************************************

    private void submitOrder(int order_id_num) {
        // Places a cash-on-delivery order. The invoice stays hidden while the request runs and is
        // shown again on error or on any status other than 1.
        showProgress(true);
        orderView.setVisibility(View.GONE);
        subscription =
                WebService.getInstance()
                .getRouter()
                .placeOrderCOD(token, currency, language, order_id_num)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActivationResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        orderView.setVisibility(View.VISIBLE);
                        Log.e("order ", "onError");
                    }

                    @Override
                    public void onNext(ActivationResponse orderPlace) {

                        // The payment-success entry is logged for every response, before the
                        // status is checked.
                        AppTalk.logCustomer("" + orderInfo.getOrder_id(),
                                Constants.LOG_PAYMENT_STATUS,
                                "Success Payment - PAYMENT_CODE (" + orderDetail.getPayment_code() + ") - ORDER_TOTAL (" + orderDetail.getTotal() + ")",
                                settings);

                        showProgress(false);
                        // Status 1 means the order was placed: the order id in settings is reset
                        // to 0, and the accepted screen replaces this one, receiving the total,
                        // payment method, ETA and order id.
                        if (orderPlace.getStatus() == 1) {
                            Intent intent = new Intent(InvoiceActivity.this, OrderAcceptedActivity.class);
                            intent.putExtra("total", "" + orderDetail.getTotal());
                            intent.putExtra("payment", orderDetail.getPayment_method());
                            intent.putExtra("cod", "1");
                            intent.putExtra("ETA", ETAValue);
                            intent.putExtra("order_id", orderInfo.getOrder_id());
                            settings.setOrderId(0);
                            startActivity(intent);
                            finish();
                        } 
                        else {
                            orderView.setVisibility(View.VISIBLE);

                            new OoOAlertDialog.Builder(InvoiceActivity.this)
                                    .setType(1)
                                    .setTitle(getResources().getString(R.string.TryAgain))
                                    .setImage(R.drawable.nasser_about_logo)
                                    .setAnimation(Animation.POP)
                                    .setPositiveButton(getResources().getString(R.string.ok), new OnClickListener() {
                                        @Override
                                        public void onClick() {

                                            // The OK button retries the same submission, but only
                                            // for a nonzero order id.
                                            if (orderDetail.getOrder_id() != 0) {
                                                submitOrder(orderDetail.getOrder_id());
                                            }
                                        }
                                    })
                                    .build();
                        }
                    }
                });


    }

    // **********************************************************************************************

    private void checkOut(int order_id) {
        // Asks the server to recompute the order with the addresses, payment and shipping choices
        // from the launching intent. The result is cached, its order id is stored in settings for
        // the coupon logs, and the screen is redrawn.
        showProgress(true);
        subscription = WebService.getInstance()
                .getRouter()
                .getOrder(Tools.getDpi(this), settings.getCustomerTokenBearer(), currency, language,
                        order_id, billing_address_id,
                        shipping_address_id, payment_title, payment_code, shippingTitle, shippingCode, shippingCost)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                    }

                    @Override
                    public void onNext(OrderDetailInfo orderDetailInfo) {
                        showProgress(false);
                        cache.setOrderDetail(orderDetailInfo.getData());
                        settings.setOrderId(orderDetailInfo.getData().getOrder_id());
                        updateUi(orderDetailInfo);
                    }
                });
    }

    // **********************************************************************************************

    private void showProgress(final boolean show) {
        // show=true switches the order view off and the indicator on immediately, then fades their
        // alpha over the platform's short animation time; false does the reverse.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        orderView.setVisibility(show ? View.GONE : View.VISIBLE);
        orderView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loading_indicator.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        loading_indicator.setVisibility(show ? View.VISIBLE : View.GONE);
        loading_indicator.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loading_indicator.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    // **********************************************************************************************

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the last request stored in subscription is cancelled, when the screen is destroyed,
        // so an order or totals request still on its way when the user steps away finishes. The
        // coupon and redeem requests are not stored in it.
        if (subscription != null) subscription.unsubscribe();
    }
}
