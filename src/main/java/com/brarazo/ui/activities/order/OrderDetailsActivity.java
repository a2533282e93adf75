/*
 * Shows one order's header, address, shipping and payment methods, products, totals and status
 * history, and lets the user reorder its items. The order arrives either as a serialized Order
 * extra, which also fills the header at once, or as an order_id string; in both cases getOrder
 * fetches the details and updateUi fills the rest. Reorder builds a cart payload from the fetched
 * products, raises the stored cart count, posts that count on the bus, and opens the cart after a
 * successful add.
 */
package com.brarazo.ui.activities.order;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Order;
import com.brarazo.data.model.OrderDetail;
import com.brarazo.data.model.OrderDetailInfo;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.Total;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.adapters.checkout.TotalCheckoutAdapter;
import com.brarazo.ui.adapters.order.OrderHistoryLogAdapter;
import com.brarazo.ui.adapters.order.OrderProductsAdapter;
import com.brarazo.utilities.AppActivity;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_order_details)
public class OrderDetailsActivity extends AppActivity {

    private OrderHistoryLogAdapter orderHistoryLogViewAdapter;
    /**
     * Stays 0 when the intent carries neither extra, and getOrder is still called with that value.
     */
    private int orderId;

    /**
     * initializationHeader matches these texts exactly and case-sensitively; any other status
     * leaves the header views as they were.
     */
    private final static String PROCESSING = "Processing";
    private final static String COMPLETE = "Complete";
    private final static String SHIPPED = "Shipped";
    private final static String OUT = "Out For Delivery";
    private final static String RESCHEDULED = "Rescheduled Delivery";
    private final static String READY = "Ready for Shipping";
    private final static String EXIT = "Exit";
    @BindView(R.id.order_id)
    TextView order_id;
    @BindView(R.id.date_added)
    TextView dateAdded;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.status_flag)
    ImageView status_flag;
    @BindView(R.id.reorder_lay)
    View reorder_lay;
    @BindView(R.id.header_lay)
    View header_lay;
    @BindView(R.id.status_lay)
    View status_lay;
    @BindView(R.id.order_view)
    View orderView;


    @BindView(R.id.shipping_address_lay)
    private View shipping_address_lay;
    @BindView(R.id.order_shipping_address)
    private TextView orderShippingAddress;


  @BindView(R.id.shipping_method_lay)
    private View shipping_method_lay;

    @BindView(R.id.order_shipping_method)
    private TextView orderShippingMethodTv;

    @BindView(R.id.payment_method_lay)
    private View payment_method_lay;

    @BindView(R.id.order_payment_method)
    private TextView orderPaymentMethodTv;
    @BindView(R.id.recyclerView_products)
    private RecyclerView recyclerView;
    @BindView(R.id.totals_lay)
    private CardView totals_lay;
    @BindView(R.id.recyclerView_totals)
    private RecyclerView totalsRecycleView;
    @BindView(R.id.recyclerView_order_history)
    private RecyclerView recyclerViewOrderHistory;
    @BindView(R.id.order_history_view)
    private CardView viewOrderHistory;
    /**
     * totalAdapter wraps the totals list, which updateUi refills in place before notifying it.
     */
    private TotalCheckoutAdapter totalAdapter;
    private ArrayList<Total> totals = new ArrayList<>();
    /**
     * Set by updateUi and read by the reorder click listener when it is tapped; it is null until
     * the first result arrives.
     */
    private OrderDetail orderInfo;
    /**
     * One field serves both getOrder and addToCart, so starting the add to cart replaces the
     * reference to the order load.
     */
    private Subscription subscription;
    @BindView(R.id.loading_indicator)
    ProgressBar loadingIndicator;
    /**
     * Computed in updateUi from the shipping country and passed to OrderProductsAdapter.
     */
    boolean isBahrainValue = false;
    @BindView(R.id.name)
    private TextView mNameView;

    @BindView(R.id.city)
    private TextView mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {

        // The serialized Order takes precedence over order_id when both are present.
        if (getIntent().getSerializableExtra("order") != null) {
            Order order = (Order) getIntent().getSerializableExtra("order");
            initializationHeader(order);
            orderId = order.getOrder_id();
        }else if (getIntent().getStringExtra("order_id") != null) {
            // Integer.parseInt throws NumberFormatException if the extra is not numeric.
            orderId = Integer.parseInt(getIntent().getStringExtra("order_id"));
        }
        // The adapters are set up before the request starts, so totalAdapter already exists when
        // updateUi notifies it.
        setUpRecycleView();
        getOrder(orderId);
    }

    private void setUpRecycleView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerViewOrderHistory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        recyclerView.setNestedScrollingEnabled(false);
        recyclerViewOrderHistory.setNestedScrollingEnabled(false);

        totalsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        totalAdapter = new TotalCheckoutAdapter(this, totals);
        totalsRecycleView.setAdapter(totalAdapter);
    }

    private void initializationHeader(Order order) {

        order_id.setText(""+orderId);
        dateAdded.setText(order.getDate_added());
        // When status_type is true, the style follows the status text. For example, "Shipped" gets
        // the shipped shape with reorder hidden, and "Complete" gets the delivery shape with
        // reorder shown. When status_type is false, the cancelled style is used with reorder
        // shown. A String switch on a null status throws NullPointerException.
        if (order.isStatus_type()){
            switch (order.getStatus()){
                case PROCESSING:
                case READY:
                case OUT:
                case RESCHEDULED:
                    status_tv.setText(order.getStatus());
                    status_flag.setBackgroundResource(R.drawable.shape_processing);
                    reorder_lay.setVisibility(View.GONE);
                    break;
                case SHIPPED:
                    status_tv.setText(order.getStatus());
                    status_flag.setBackgroundResource(R.drawable.shape_shipped);
                    reorder_lay.setVisibility(View.GONE);
                    break;
                case COMPLETE:
                    status_tv.setText(order.getStatus());
                    status_flag.setBackgroundResource(R.drawable.shape_delivery);
                    reorder_lay.setVisibility(View.VISIBLE);
                    break;
                case EXIT:
                    status_tv.setText(order.getStatus());
                    status_flag.setBackgroundResource(R.drawable.shape_cancelled);
                    reorder_lay.setVisibility(View.VISIBLE);
                    break;


            }
        }else {
            status_tv.setText(order.getStatus());
            status_flag.setBackgroundResource(R.drawable.shape_cancelled);
            reorder_lay.setVisibility(View.VISIBLE);

        }
    }
    private void getOrder(final int orderId){
        // If the shared language is still null, the settings are reloaded so the request carries a
        // language and currency.
        if (language == null){
            settings = new Settings(this);
            language = settings.getLanguage();
            currency = settings.getCurrency();
        }

        // Progress is hidden in updateUi or onError; onCompleted does nothing.
        showProgress(true, this);
        subscription = WebService.getInstance().getRouter().getOrderDetails(Tools.getDpi(this),settings.getCustomerTokenBearer(),currency,language, orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false, OrderDetailsActivity.this);
                        showConnectionStatus(false);
                    }

                    @Override
                    public void onNext(OrderDetailInfo orderDetailInfo) {
                        updateUi(orderDetailInfo);
                        // The id and date are written again from the fetched result, which also
                        // covers launches by order_id, where initializationHeader never runs.
                        order_id.setText(""+orderId);
                        dateAdded.setText(orderDetailInfo.getData().getDate_added());


                    }
                });
    }

    private void updateUi(OrderDetailInfo orderDetailInfo){
        orderInfo = orderDetailInfo.getData();
        // country id 17 is Bahrain
        isBahrainValue = (orderDetailInfo.getData().getShipping_country_id() == 17);

        header_lay.setVisibility(View.VISIBLE);

        // Each optional section is shown only when its text is non-null and non-empty, and is set
        // to GONE otherwise.
        if (orderDetailInfo.getData().getShipping_method() != null && !orderDetailInfo.getData().getShipping_method().isEmpty()) {
            orderShippingMethodTv.setText(orderDetailInfo.getData().getShipping_method());
            shipping_method_lay.setVisibility(View.VISIBLE);
        }else
            shipping_method_lay.setVisibility(View.GONE);
        // The listener is attached on every updateUi call, replacing the previous one. It reads
        // orderInfo at the moment of the click.
        reorder_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo != null && orderInfo.getProducts() != null) {
                    ArrayList<CartProduct> cartProducts = new ArrayList<>();
                    for (Product orderProduct : orderInfo.getProducts()) {
                        // Products with a quantity of 0 or less are skipped. For example,
                        // quantities 2, 0 and 1 give two cart entries, and the count rises by 2,
                        // which counts entries and not units.
                        if (orderProduct.getQuantity() > 0) {
                            CartProduct product = new CartProduct(orderProduct.getProduct_id(), orderProduct.getQuantity());
                            cartProducts.add(product);
                        }
                    }
                    // The bus event and the stored count get the same value, the old count plus
                    // the number of entries, and both are set before the add request is sent.
                    BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(OrderDetailsActivity.this) + cartProducts.size()));
                    Settings.setCartCount(OrderDetailsActivity.this, Settings.getCartCount(OrderDetailsActivity.this) + cartProducts.size());
                    Gson gson = new Gson();
                    // The list is serialized to a JSON string, which is sent as the cart payload
                    // of addProductCart.
                    String cartProductsString = gson.toJson(cartProducts);

                    addToCart(cartProductsString, cartProducts.size());
                }
            }


        });

        if (orderDetailInfo.getData().getPayment_method() != null && !orderDetailInfo.getData().getPayment_method().isEmpty()){
            orderPaymentMethodTv.setText(orderDetailInfo.getData().getPayment_method());
            payment_method_lay.setVisibility(View.VISIBLE);
        }else
            payment_method_lay.setVisibility(View.GONE);

        if (orderDetailInfo.getData().getShipping_address_1() != null && !orderDetailInfo.getData().getShipping_address_1().isEmpty())
        {
            mNameView.setText(orderDetailInfo.getData().getShipping_firstname() + " " + orderDetailInfo.getData().getShipping_lastname());
            if (orderDetailInfo.getData().getShipping_block_no() != null && orderDetailInfo.getData().getShipping_block_no().isEmpty()){
                orderShippingAddress.setText(orderDetailInfo.getData().getShipping_address_1());
            }else if (orderDetailInfo.getData().getShipping_apartment_no() != null && orderDetailInfo.getData().getShipping_apartment_no().isEmpty()) {
                orderShippingAddress.setText(getResources().getString(R.string.prompt_block)+" "+ orderDetailInfo.getData().getShipping_block_no()+", "+getResources().getString(R.string.prompt_street)+" "+orderDetailInfo.getData().getShipping_road_no()+", "
                        +getResources().getString(R.string.prompt_house)+" "+orderDetailInfo.getData().getShipping_house_villa_no());
            }else {
                orderShippingAddress.setText(getResources().getString(R.string.prompt_block)+" "+ orderDetailInfo.getData().getShipping_block_no()+", "+getResources().getString(R.string.prompt_street)+" "+orderDetailInfo.getData().getShipping_road_no()+", "
                        +getResources().getString(R.string.prompt_building)+" "+orderDetailInfo.getData().getShipping_house_villa_no()+", "+getResources().getString(R.string.prompt_floor)+" "+orderDetailInfo.getData().getShipping_floor_no()
                        +", "+getResources().getString(R.string.prompt_apartment)+" "+orderDetailInfo.getData().getShipping_apartment_no());
            }

            // The city line reads as country, a dash, then city.
            mCity.setText( orderDetailInfo.getData().getShipping_country() + " - " +
                    orderDetailInfo.getData().getShipping_city() );

            shipping_address_lay.setVisibility(View.VISIBLE);
        }else
            shipping_address_lay.setVisibility(View.GONE);




        // Totals are replaced only when the server sends a non-empty list; if it is null or empty,
        // the list and the card keep their previous state.
        if (orderDetailInfo.getData().getTotals() != null && orderDetailInfo.getData().getTotals().size() > 0) {
            totals.clear();
            totals.addAll(orderDetailInfo.getData().getTotals());
            if (totals.size() > 0) {
                totals_lay.setVisibility(View.VISIBLE);
            } else {
                totals_lay.setVisibility(View.GONE);
            }
            totalAdapter.notifyDataSetChanged();
        }
        // A new products adapter is built for each result and given the Bahrain flag derived
        // above.
        OrderProductsAdapter adapter = new OrderProductsAdapter(orderDetailInfo.getData().getProducts(), isBahrainValue, this);
        recyclerView.setAdapter(adapter);
        showProgress(false, this);

        // The history card and its list are shown or hidden together, based on whether any history
        // entries exist.
        if (orderDetailInfo.getData().getHistories() != null && orderDetailInfo.getData().getHistories().size() > 0) {
            orderHistoryLogViewAdapter = new OrderHistoryLogAdapter(orderDetailInfo.getData().getHistories());
            recyclerViewOrderHistory.setAdapter(orderHistoryLogViewAdapter);
            recyclerViewOrderHistory.setVisibility(View.VISIBLE);
            viewOrderHistory.setVisibility(View.VISIBLE);
        }else {
            viewOrderHistory.setVisibility(View.GONE);
            recyclerViewOrderHistory.setVisibility(View.GONE);
        }
    }

    /**
     * size is the number of cart entries and is passed to Tools.addToCart. onError does nothing,
     * so the cart screen opens only after a successful response.
     */
    private void addToCart(String cartProducts, final int size) {
        subscription = WebService.getInstance().getRouter().addProductCart(Tools.getDpi(OrderDetailsActivity.this),settings.getCustomerTokenBearer(),settings.getCurrency(),settings.getLanguage(), cartProducts)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CartInfo cartInfo) {

                        Tools.addToCart(OrderDetailsActivity.this,true, size);
                        Intent iCart = new Intent(OrderDetailsActivity.this, CartActivity.class);
                        startActivity(iCart);
                    }
                });
    }

    /**
     * The order content and the loading indicator are cross-faded over the platform's short
     * animation time. When show is true, orderView is hidden and fades to 0 while the indicator
     * fades in; when it is false, the fade runs the other way.
     */
    private void showProgress(final boolean show, Context context) {
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
        orderView.setVisibility(show ? View.GONE : View.VISIBLE);
        orderView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingIndicator.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        loadingIndicator.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops whichever request was started last, either the order load or the add to cart,
        // so its callbacks do not run after the screen is gone.
        if (subscription!=null){
            subscription.unsubscribe();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }

}
