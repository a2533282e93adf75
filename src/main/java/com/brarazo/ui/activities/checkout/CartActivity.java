/*
 * Shows the shopping cart, keeps it in step with the server and shows its totals and VIC points.
 * Unless the cache flags a finished order, each onResume calls sync, which sends the local items
 * as JSON to addProductsCart and replaces the items, totals, counters and stored order id with the
 * server's answer. Quantity edits from CartControlDialog change a local item and then sync again,
 * removals go through deleteCart, and wish toggles go through like or unlike. setCartView,
 * updateSubTotal and updateBackground switch between the empty and filled layouts based on items
 * and totals. The back button returns status, type and the removed product ids to the caller.
 */
package com.brarazo.ui.activities.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Cache;
import com.brarazo.app.Constants;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.Total;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.WishlistActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.checkout.CartAdapter;
import com.brarazo.ui.adapters.checkout.TotalAdapter;
import com.brarazo.ui.interfaces.CartClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.CartControlDialog;
import com.brarazo.utilities.dialog.OnClickListener;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;
import io.github.sporklibrary.annotations.BindComponent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@BindLayout(R.layout.activity_checkout_cart)
public class CartActivity extends AppActivity {
    /**
     * Request code for the address screen, also sent to it as the SELECT_ADDRESS_KEY extra.
     */
    public static final int SELECT_ADDRESS = 1056;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_tv)
    View empty_tv;
    @BindView(R.id.linearLayout)
    View linearLayout;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.start_shopping_lay)
    View start_shopping_lay;
    @BindView(R.id.totals)
    RecyclerView totalsRecycleView;
    @BindView(R.id.totalPrice_header)
    TextView totalPrice_header;
    @BindView(R.id.checkout_lay)
    View checkout_lay;
    @BindView(R.id.customer_points)
    TextView mCustomerPoints;
    @BindView(R.id.vic_membership_rule1)
    TextView vic_membership_rule1;
    @BindView(R.id.customer_vic_membership)
    TextView customer_vic_membership;
    @BindView(R.id.totalLay) // card totals
    View totalLay;
    @BindView(R.id.vicLay) // vic lay
    View customer_points_layout;

    CartAdapter adapter;
    /**
     * Sent with every addProductsCart call and reset after each successful response.
     */
    String shareCart = "";
    /**
     * Currency text of the last server total, set in updateSubTotal.
     */
    String total_cart = "0";
    /**
     * Items serialized by Gson at the start of each sync; "[]" until the first one.
     */
    String json = "[]";
    int position = 0;
    /**
     * Points from the latest cart response, shown in mCustomerPoints.
     */
    int finalPoints = 0;
    /**
     * Sum of all item quantities after each sync: lines with quantities 2 and 3 give 5.
     */
    int quantity = 0;
    boolean isCheckout = false;
    TotalAdapter totalAdapter;
    /**
     * setupRecyclerView replaces this list, and totalAdapter holds the replacement, so later code
     * clears and refills it rather than reassigning it.
     */
    ArrayList<Total> totals = new ArrayList<>();

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * CartAdapter's backing list, changed in place by clear and addAll so the adapter keeps seeing
     * the same object.
     */
    ArrayList<Product> items = new ArrayList<>();
    /**
     * Latest server response; its totals drive updateSubTotal.
     */
    CartInfo mCartInfo;
    Subscription subscription;
    /** Every request of this screen, released at destroy. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Shared flags: successOrder is checked in onResume and cartDeleted is set after a deletion.
     */
    @BindComponent(Cache.class)
    Cache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        setupRecyclerView();
    }

    /**
     * Product last opened in the dialog; the dialog's remove and wish listeners read this field
     * when they are clicked.
     */
    Product product;

    public static final String SHARE_CART = "share_cart";
    public static final String CLEAR_CART = "clear_cart";
    public static final String CLEAR_CART_PRESCRIPTION = "clear_cart_prescription";
    public static final String RETURN_TO_CART = "return_to_cart";
    public static final String BENEFIT_APP = "benefitApp";

    /**
     * Tapping a cart row opens a CartControlDialog for that product, whose three listeners call
     * updateQuantity, removeFromCart and addToWishApi.
     */
    private void setupRecyclerView() {
        adapter = new CartAdapter(items, this, new CartClickListener() {
            @Override
            public void onCart(Product item, int position) {
                product = item;
                CartActivity.this.position = position;
                CartControlDialog.Builder builder = new CartControlDialog.Builder(CartActivity.this);
                builder.setProduct(product)
                        .setAddToCartListener(new OnClickListener() {
                            @Override
                            public void onClick() {

                                // The quantity is read from the builder at click time, so it is
                                // the value chosen in the dialog, and the position captured from
                                // onCart is used.
                                updateQuantity(builder.getQuantity(), position);
                            }
                        }).setRemoveFromCartListener(new OnClickListener() {
                    @Override
                    public void onClick() {
                        removeFromCart(product.getCart_id(), product.getProduct_id());
                    }
                }).setAddToWishListListener(new OnClickListener() {
                    @Override
                    public void onClick() {
                        addToWishApi(product);
                    }
                }).build();
            }
        });

        recyclerView.setAdapter(adapter);

        totalsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        totals = new ArrayList<>();
        totalAdapter = new TotalAdapter(totals);
        totalsRecycleView.setAdapter(totalAdapter);

    }

    public static final String SELECT_ADDRESS_KEY = "key";
    public static final String SELECT_ADDRESS_ID = "address_id";
    public static final String SELECT_SHIPPING_CODE = "shipping_code";
    public static final String SELECT_SHIPPING_TITLE = "shipping_title";
    public static final String SELECT_SHIPPING_COST = "shipping_cost";
    public static final String BAHRAIN = "BAHRAIN";

    /**
     * The whole item list goes to the address screen, and is_bahrain is true as soon as one item
     * reports isBahrain: for three items where the second matches, the loop stops after two
     * checks. onActivityResult only calls super.
     */
    @BindClick(R.id.address_lay)
    private void goSelectAddress() {
        Intent intent = new Intent(this, SelectAddressActivity.class);
        intent.putExtra(SELECT_ADDRESS_KEY, SELECT_ADDRESS);
        intent.putParcelableArrayListExtra("products", items);
        boolean bahrain = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isBahrain()) {
                bahrain = true;
                break;
            }
        }
        intent.putExtra("is_bahrain", bahrain);
        startActivityForResult(intent, SELECT_ADDRESS);
    }

    /**
     * Serializes the current items, including quantities changed locally, and hides the list and
     * points layout until the server answers.
     */
    private void sync() {
        json = new Gson().toJson(items);
        showProgress(true);
        Router router = WebService.getInstance().getRouter();
        linearLayout.setVisibility(View.GONE);
        customer_points_layout.setVisibility(View.GONE);
        subscriptions.add(subscription = router.addProductsCart(Tools.getDpi(CartActivity.this), settings.getCustomerTokenBearer(), currency, language, shareCart, json)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        showConnectionStatus(false);
                        // A 401-style code (Constants.RESPONSE_CODE_UNAUTHORIZED) logs the
                        // customer out, closes the cart and restarts MainActivity with the
                        // activities above it cleared; other HTTP codes and IO errors only show
                        // the offline status, and any other error leaves the screen as it is with
                        // progress hidden.
                        if (e instanceof HttpException) {
                            // We had non-2XX http error
                            if (((HttpException) e).code() == Constants.RESPONSE_CODE_UNAUTHORIZED) {
                                settings.logout();
                                finish();
                                Intent intent = new Intent(CartActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            }
                        } else if (e instanceof IOException) {
                            showConnectionStatus(false);
                            // A network error happened
                        } else {
                            String message = e.getMessage();
                        }
                    }

                    @Override
                    public void onNext(CartInfo cartInfo) {
                        finalPoints = cartInfo.getPoints();
                        Customer customerInfo = settings.getCustomerInfo();

                        // The points layout is shown only when customer info exists, a VIC with a
                        // non-null number is stored and the customer is logged in; if any check
                        // fails it stays hidden.
                        if (customerInfo == null || Settings.getVIC(CartActivity.this) == null || Settings.getVIC(CartActivity.this).getVic_number() == null || !settings.isCustomerLogin()) {
                            customer_points_layout.setVisibility(View.GONE);
                        } else {
                            customer_vic_membership.setText(Settings.getVIC(CartActivity.this).getVic_number());
                            showEarnedPoints(cartInfo);
                            customer_points_layout.setVisibility(View.VISIBLE);
                        }

                        // The points text is set whatever the VIC state.
                        mCustomerPoints.setText(finalPoints + " " + getResources().getString(R.string.pts));
                        mCartInfo = cartInfo;
                        shareCart = "";
                        showProgress(false);
                        items.clear();
                        items.addAll(cartInfo.getData());
                        adapter.notifyDataSetChanged();
                        linearLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The count posted on the bus and saved in settings is the number of
                        // lines, not the summed quantity: two lines of quantity 3 give a count of
                        // 2 and a quantity of 6.
                        BusProvider.getInstance().post(new CartNumber(items.size()));
                        Settings.setCartCount(CartActivity.this, items.size());
                        quantity = 0;
                        for (int i = 0; i < items.size(); i++) {
                            quantity += items.get(i).getQuantity();
                        }
                        showProgress(false);
                        // The server's order id is kept for checkout; the benefit scan screen
                        // later resets it to 0.
                        settings.setOrderId(cartInfo.getOrder_id());
                        updateSubTotal();
                        // Because this runs after updateSubTotal, totalLay ends up visible
                        // whenever items is not empty, even where updateBackground had hidden it.
                        setCartView(items.size() < 1);
                    }
                }));
    }

    /**
     * The cart ids are sent as a Gson JSON array: a list holding cart id 7 goes out as "[7]".
     */
    private void deleteCart(ArrayList<Integer> ids, int product_id) {
        showProgress(true);
        Router router = WebService.getInstance().getRouter();
        subscriptions.add(subscription = router.deleteProductCart(Tools.getDpi(CartActivity.this), settings.getCustomerTokenBearer(), currency, language, new Gson().toJson(ids))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    // On failure the cart is reloaded with sync so the list matches the server
                    // again.
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        sync();
                    }

                    @Override
                    public void onNext(CartInfo cartInfo) {
                        Tools.addToCart(CartActivity.this, false, 1);
                        mCartInfo = cartInfo;
                        items.clear();
                        cache.setCartDeleted(true);
                        items.addAll(cartInfo.getData());
                        adapter.notifyDataSetChanged();

                        for (int i = 0; i < items.size(); i++) {
                            // Every returned item is marked as being in the cart.
                            items.get(i).setIs_cart(1);
                        }
                        // The removed product id and a "true" status are kept for the result built
                        // in onBackPressed; removing products 4 and then 9 yields "[4, 9]".
                        productsIds.add(product_id);
                        status = "true";
                        showProgress(false);

                        Settings.setCartCount(CartActivity.this, items.size());
                        setCartView(items.size() < 1);
                        if (items.size() > 0) {
                            totalLay.setVisibility(View.VISIBLE);
                        } else {
                            totalLay.setVisibility(View.GONE);
                        }
                        showEarnedPoints(cartInfo);
                        updateSubTotal();
                    }
                }));
    }

    /**
     * Only logged-in customers reach deleteCart; for a guest only setCartView runs and nothing is
     * removed.
     */
    private void removeFromCart(final int cart_id, final int product_id) {
        setCartView(items.size() < 1);
        if (settings.isCustomerLogin()) {
            ArrayList<Integer> cartIds = new ArrayList<>();
            cartIds.add(cart_id);
            deleteCart(cartIds, product_id);
        }
    }

    /**
     * Calls like when is_liked is 0 and unlike otherwise. onNext checks the same unchanged flag to
     * choose its branch, then flips is_wish and is_liked together; errors get no handling.
     */
    private void addToWishApi(final Product product) {
        Router router = WebService.getInstance().getRouter();

        Observable<Message> call;
        if (product.getIs_liked() == 0) {
            call = router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id());
        } else {
            call = router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id());
        }
        subscriptions.add(subscription = call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Message message) {
                        status = "true";
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(CartActivity.this, true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                        } else {
                            Tools.addToWish(CartActivity.this, false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);

                        }
                    }
                }));
    }

    /**
     * The totals panel shows only when both items and totals are non-empty, and focus moves to the
     * list or to the start-shopping layout to match.
     */
    private void updateBackground() {
        if (items.size() > 0 && totals.size() > 0) {
            totalLay.setVisibility(View.VISIBLE);
            recyclerView.requestFocus();
        } else {
            totalLay.setVisibility(View.GONE);
            start_shopping_lay.requestFocus();
        }
    }

    /**
     * An out-of-range position skips the local change, but sync still runs.
     */
    private void updateQuantity(int quantity, int position) {
        if (position >= 0 && position < items.size()) {
            if (items.get(position) != null) {
                items.get(position).setQuantity(quantity);
            }
        }
        sync();
    }

    /**
     * Joins rule1, the reward points, the pts label, the reward value with the BD label in
     * parentheses, and rule3: 120 points worth 1.2 read "… 120 pts (1.2 BD) …".
     */
    private void showEarnedPoints(CartInfo cartInfo) {
        vic_membership_rule1.setText(getResources().getString(R.string.vic_membership_rule1) + " " + cartInfo.getReward_points() + " " + getResources().getString(R.string.pts) + " (" + cartInfo.getReward_value() + " " + getResources().getString(R.string.BD) + ") " + getString(R.string.vic_membership_rule3));
    }

    /**
     * Server totals win when present, and the header and total_cart take the last entry. Otherwise
     * a local subtotal is built: a logged-in item with a total adds that value, and any other item
     * adds price times quantity, so price "2.500" with quantity 2 adds 5.0. The sum is formatted
     * with the first item's decimal places (3 gives "5.000") and its price symbol. Non-numeric
     * strings make parseDouble throw.
     */
    private void updateSubTotal() {
        setCartView(items.size() < 1);
        if (items == null || items.size() == 0) {
            return;
        }
        if (mCartInfo != null && mCartInfo.getTotals() != null && mCartInfo.getTotals().size() != 0) {
            totals.clear();
            totals.addAll(mCartInfo.getTotals());
            totalAdapter.notifyDataSetChanged();
            totalLay.setVisibility(View.VISIBLE);
            totalPrice_header.setText(mCartInfo.getTotals().get(mCartInfo.getTotals().size() - 1).getTextCurrency());
            total_cart = mCartInfo.getTotals().get(mCartInfo.getTotals().size() - 1).getTextCurrency();

        } else {
            totalLay.setVisibility(View.GONE);
            double subTotal = 0;
            for (int i = 0; i < items.size(); i++) {
                subTotal += (settings.isCustomerLogin() && items.get(i).getTotal() != null) ? Double.parseDouble(items.get(i).getTotal()) : (Double.parseDouble(items.get(i).getPrice()) * items.get(i).getQuantity());
            }
            totals.clear();
            totals.add(new Total(String.format(getString(R.string.subtotal), (items.size())), String.format(Locale.ENGLISH, "%." + items.get(0).getDecimal_places() + "f", subTotal), items.get(0).getPrice_symbol(), "sub_total"));
            totalAdapter.notifyDataSetChanged();
        }

        updateBackground();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * If the cache flags a successful order, the cart closes instead of syncing; the flag is reset
     * either way, so the next resume syncs again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (cache.isSuccessOrder()) {
            finish();
        } else {
            sync();
        }
        cache.setSuccessOrder(false);
        // The wish-count subscriber is registered once and released at destroy.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeWishCount(WishNumber event) {
                changeWishCounts(event);
            }
        });
        updateIndicators();
    }

    /**
     * A count of 0 or less hides the badge with INVISIBLE, which keeps its space in the layout.
     */
    public void changeWishCounts(WishNumber event) {
        if (event.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(event.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stays "false" until a delete or a wish change succeeds.
     */
    String status = "false";
    /**
     * Never changed in this class, so the result always says "delete".
     */
    String type = "delete";
    /**
     * Ids of products removed in this session, duplicates included.
     */
    ArrayList<Integer> productsIds = new ArrayList<>();

    /**
     * A positive saved wish count is posted and shown on the badge; otherwise a CartNumber of 0 is
     * posted and the badge is hidden.
     */
    public void updateIndicators() {
        if (Settings.getWishCount(this) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(this)));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(Settings.getWishCount(this) + "");
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
        if (items != null) {
            items.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // After this, items is null; the requests above are released, so no callback reads it.
            items = null;
        }


    }

    /**
     * The empty state hides totals, checkout and points. The filled state shows the list, totals,
     * checkout and totalLay but leaves the points layout to sync.
     */
    private void setCartView(boolean setEmpty) {
        if (setEmpty) {
            empty_tv.setVisibility(View.VISIBLE);
            start_shopping_lay.setVisibility(View.VISIBLE);
            totalsRecycleView.setVisibility(View.GONE);
            checkout_lay.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
            totalLay.setVisibility(View.GONE);
            customer_points_layout.setVisibility(View.GONE);


        } else {
            empty_tv.setVisibility(View.GONE);
            start_shopping_lay.setVisibility(View.GONE);
            totalsRecycleView.setVisibility(View.VISIBLE);
            checkout_lay.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            totalLay.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the most recent request is unsubscribed, because each call overwrites subscription;
        // the others are released at destroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Closes the cart, then opens MainActivity with the activities above it cleared.
     */
    @BindClick(R.id.start_shopping)
    private void start_shopping() {
        finish();
        Intent intent = new Intent(CartActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    /**
     * A guest is sent to the account screen and the cart closes; a logged-in customer keeps the
     * cart on the back stack.
     */
    @BindClick(R.id.toolbar_wish)
    public void toolbarWish() {
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(this, WishlistActivity.class));
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
            finish();
        }
    }

    public void showProgress(boolean loading) {
        loading_indicator.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Always returns RESULT_OK without calling super, with productsIds as ArrayList.toString, for
     * example "[]" or "[4, 9]".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        intent.putExtra("type", type);
        intent.putExtra("productsIds", productsIds.toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}
