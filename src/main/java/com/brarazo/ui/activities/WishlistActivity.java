/*
 * Shows the customer's wishlist as a two-row, horizontally scrolling product grid that is loaded
 * from the web service when the activity is created. Taps and long presses on a product open
 * dialogs. From these the user can add the product to the cart or remove it, ask for a
 * back-in-stock notice, or toggle the wishlist like. Each of these runs an Rx request on a new
 * thread and handles the reply on the main thread. Click callbacks store the chosen item in the
 * shared fields product and selectedPosition, which the cart and back-stock requests read later.
 * The cart count is kept in Settings and posted on the event bus by updateIndicators, and a bus
 * subscriber copies incoming counts into the toolbar badge.
 */
package com.brarazo.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.app.Constants;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.ProductsInfo;
import com.brarazo.data.model.SuccessInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.medicine.MedicinePrescriptionActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.product.ProductsGridAdapter;
import com.brarazo.ui.interfaces.ProductClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.AddToCartDialog;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.BackStockDialog;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.brarazo.utilities.dialog.ProductDetailsDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_wishlist)
public class WishlistActivity extends AppActivity {

    /**
     * Holds the latest list, cart or like request. getProducts, addToCartApi and addToWishApi each
     * overwrite it, so it only refers to the most recent of those calls; backStockApi does not
     * store its request here.
     */
    Subscription subscription;
    ProductsGridAdapter adapter;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.cartcount)
    TextView cartCount;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.empty_tv)
    View empty_tv;
    /**
     * The product most recently tapped, long-pressed or hovered. getProducts also sets it to the
     * first loaded item. addToCartApi and backStockApi take no argument and act on this field, so
     * a click must set it before their dialogs fire.
     */
    Product product;
    /**
     * Index into products of the current selection. The cart reply handler uses it to update the
     * list entry's is_cart flag.
     */
    int selectedPosition = 0;
    /**
     * The same list object is handed to the adapter in setUpProducts. Every change to it here is
     * followed by notifyDataSetChanged so the grid redraws.
     */
    ArrayList<Product> products = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initialization, because it fills the @BindView fields and the layout
        // that initialization and setUpProducts use.
        Spork.bind(this);

        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initialization() {

        toolbarTitle.setText(getResources().getString(R.string.action_wish));
        // The adapter has to exist before getProducts, because its reply handler calls
        // adapter.notifyDataSetChanged.
        setUpProducts();
        // products starts out empty for each new activity instance, so onCreate loads the list
        // every time.
        if (products.size() == 0)
            getProducts();
    }

    public void getProducts() {
        // Shows the spinner and hides the grid until a reply arrives. On error only the spinner is
        // hidden, so the grid stays hidden and the empty view keeps its layout state.
        showProgress(true);
        recyclerview.setVisibility(View.GONE);
        subscription =
                WebService.getInstance().getRouter().getWishList(Tools.getDpi(this) + 90.0, settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ProductsInfo>() {
                            @Override
                            public void onCompleted() {
                                showProgress(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                showProgress(false);
                            }

                            @Override
                            public void onNext(ProductsInfo productsInfo) {
                                showProgress(false);
                                // Cleared before the check, so a null or empty data list leaves
                                // products empty and leads to the empty-view branch below.
                                products.clear();

                                if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                                    products.addAll(productsInfo.getData());
                                    adapter.notifyDataSetChanged();
                                    Settings.setWishCount(WishlistActivity.this, products.size());
                                }

                                // Example: two items returned gives a visible grid scrolled to the
                                // start, the empty view hidden, and the first item preselected.
                                // Zero items gives the reverse.
                                if (products.size() > 0) {
                                    recyclerview.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.GONE);
                                    recyclerview.scrollToPosition(0);
                                    recyclerview.requestFocus();
                                    // Preselects the first item, so product is not null before the
                                    // user picks anything.
                                    product = products.get(0);
                                    // The wishlist is marked seen only when it holds at least one
                                    // item.
                                    if (!settings.isWishlistSeen())
                                        settings.setWishlistSeen(true);
                                } else {
                                    recyclerview.setVisibility(View.GONE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                }
                            }
                        });
    }

    private void setUpProducts() {
        // Two rows with horizontal scrolling: items fill columns of two from left to right.
        recyclerview.setLayoutManager(new GridLayoutManager(WishlistActivity.this, 2, RecyclerView.HORIZONTAL, false));
        adapter = new ProductsGridAdapter(products, WishlistActivity.this, Constants.WISHLIST_SCREEN, R.layout.item_product_grid, new ProductClickListener() {
            @Override
            public void onProduct(Product product2, int position) {
                // Tap path: saves the selection and opens the detail dialog. Its add-to-cart
                // button checks stock only. A positive count goes to addToCartApi, which adds or
                // removes depending on is_cart. Zero or less opens the back-in-stock dialog, whose
                // submit calls backStockApi.
                selectedPosition = position;
                product = product2;
                new ProductDetailsDialog.Builder(WishlistActivity.this)
                        .setProduct(product)
                        .setType(2)
                        .setNegativeButton(null)
                        .setAddToCartListener(new OnClickListener() {
                            @Override
                            public void onClick() {
                                if (product.getStock_count() > 0)
                                    addToCartApi();
                                else
                                    new BackStockDialog.Builder(WishlistActivity.this)
                                            .setProduct(product)
                                            .setNegativeButton(null)
                                            .setSubmitListener(new OnClickListener() {
                                                @Override
                                                public void onClick() {
                                                    backStockApi();

                                                }
                                            }).build();
                            }
                        })
                        .setAddToWishListListener(new OnClickListener() {
                            @Override
                            public void onClick() {
                                // The dialog's product is passed explicitly, and addToWishApi
                                // toggles like or unlike based on its is_liked flag.
                                addToWishApi(product);
                            }
                        }).build();

            }

            @Override
            public void onProductLongClick(Product product2, int position) {
                // Long-press path: only a logged-in customer gets the add-to-cart dialog; anyone
                // else gets a login prompt.
                product = product2;
                selectedPosition = position;
                if (settings.isCustomerLogin())
                    new AddToCartDialog.Builder(WishlistActivity.this)
                            .setProduct(product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // Example: stock 3 with pom 0 calls addToCartApi. Stock 3 with
                                    // pom 1 opens the prescription screen instead. Stock 0 opens
                                    // the back-in-stock dialog whatever pom is.
                                    if (product.getStock_count() > 0)
                                        if (product.getPom() == 0)
                                            addToCartApi();
                                        else
                                            startActivity(new Intent(WishlistActivity.this, MedicinePrescriptionActivity.class));
                                    else
                                        new BackStockDialog.Builder(WishlistActivity.this)
                                                .setProduct(product)
                                                .setNegativeButton(null)
                                                .setSubmitListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        backStockApi();

                                                    }
                                                }).build();
                                }
                            })
                            .setAddToWishListListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    addToWishApi(product);
                                }
                            })
                            .build();
                else
                    new OoOAlertDialog.Builder(WishlistActivity.this)
                            .setType(1)
                            .setTitle(getResources().getString(R.string.loginToContinue))
                            .setImage(R.drawable.nasser_about_logo)
                            .setAnimation(Animation.POP)
                            .setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(WishlistActivity.this, UserAccountActivity.class);
                                    // The redirect value is stored in settings before the login
                                    // screen starts.
                                    settings.setRedirect(1);
                                    startActivity(intent);
                                }
                            }).build();
            }

            @Override
            public void onProductHover(Product product2, int position) {
                // Hover only updates the shared selection and opens nothing. A later cart or
                // back-stock action then applies to the hovered item.
                product = product2;
                selectedPosition = position;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void backStockApi() {
        // Joins first and last name with a single space. Together with the email, phone and push
        // token from stored customer info, it is sent for the currently selected product.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();

        WebService.getInstance().getRouter().setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCustomerPushNotificationToken(), settings.getLanguage(), settings.getCurrency(), name, phone, email, product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        // Every callback hides loading_indicator with GONE, although this method
                        // never shows it.
                        loading_indicator.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNext(SuccessInfo successInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // A toast appears only when a reply object arrives; onError shows nothing.
                        if (successInfo != null) {
                            toast(successInfo.getData().getMessage());
                        }
                    }
                });
    }

    private void addToCartApi() {
        ArrayList<CartProduct> cartProducts = new ArrayList<>();
        // Sends a single line for the selected product with quantity 1. Gson turns the list into a
        // JSON array.
        cartProducts.add(new CartProduct(this.product.getProduct_id(), 1));
        String cartItems = new Gson().toJson(cartProducts);
        int isCart = this.product.getIs_cart();
        Router router = WebService.getInstance().getRouter();
        // One method covers both directions. is_cart 0 sends an add request. Any other value sends
        // deleteProductCart2, which also passes the customer id.
        Observable<CartInfo> events = isCart == 0 ?
                router.addProductCart(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), cartItems) :
                router.deleteProductCart2(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId(), cartItems)
                ;
        subscription = events.
                subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onNext(CartInfo cartInfo) {
                        // Branches on the same is_cart flag that chose the request. It then flips
                        // the flag on both the list entry at selectedPosition and the product
                        // field, so the next press does the opposite.
                        if (product.getIs_cart() == 0) {
                            // Tools.addToCart is told the direction (true for add, false for
                            // remove) and a quantity of 1. The stored cart product list is then
                            // replaced with an empty one.
                            Tools.addToCart(WishlistActivity.this, true, 1);
                            ArrayList<CartProduct> productsCart = new ArrayList<>();
                            Settings.setProductsCart(WishlistActivity.this, productsCart);
                            toast(getResources().getString(R.string.addedToCart));
                            products.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(WishlistActivity.this, false, 1);
                            ArrayList<CartProduct> productsCart = new ArrayList<>();
                            Settings.setProductsCart(WishlistActivity.this, productsCart);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);

                        }
                        adapter.notifyDataSetChanged();
                        // Reads the stored cart count again and posts it, so the badge shows the
                        // change.
                        updateIndicators();

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    private void addToWishApi(final Product product) {
        Router router = WebService.getInstance().getRouter();
        // is_liked 0 sends like; any other value sends unlike. The product is a parameter and
        // declared final so the reply handler can read it.
        Observable<Message> observable = product.getIs_liked() == 0 ?
                router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()) :
                router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id());

        subscription = observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Message>() {
                    @Override
                    public void onNext(Message message) {
                        // Both flags are flipped in the same direction, so is_wish and is_liked
                        // stay equal after each reply.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(WishlistActivity.this, true, 1);
                            toast(getResources().getString(R.string.addedToWish));

                            product.setIs_wish(1);
                            product.setIs_liked(1);
                        } else {
                            Tools.addToWish(WishlistActivity.this, false, 1);
                            toast(getResources().getString(R.string.removedToWish));

                            product.setIs_wish(0);
                            product.setIs_liked(0);
                        }

                        updateIndicators();
                        // The product is removed from this list after either a like or an unlike
                        // reply. The grid then switches to the empty view once the last item is
                        // gone.
                        products.remove(product);
                        adapter.notifyDataSetChanged();
                        if (products.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // One subscriber is registered on the first resume and kept until destroy. It forwards
        // cart count events to changeCartCounts.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber event) {
                changeCartCounts(event);
            }
        });

        // Refreshes the badge from the stored cart count on every resume, and posts that count on
        // the bus.
        updateIndicators();
    }

    public void changeCartCounts(CartNumber event) {
        // Counts of zero or less hide the badge with INVISIBLE, which keeps its layout space.
        // Positive counts are shown as plain text.
        if (event.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + event.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void updateIndicators() {
        // Reads the count from Settings and posts a CartNumber with that count, or 0 when it is
        // not positive. The badge is then set directly, so it updates even without any bus
        // subscriber. The post also reaches any registered subscriber, including this activity's
        // own.
        if (Settings.getCartCount(WishlistActivity.this) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(WishlistActivity.this)));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(WishlistActivity.this));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void showProgress(boolean show) {
        // Hiding uses INVISIBLE here, while backStockApi hides the same indicator with GONE.
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // A logged-in customer goes to the cart. Otherwise the login screen starts and this
        // activity finishes, so pressing back from login does not come back here.
        if (settings.isCustomerLogin())
            startActivity(new Intent(WishlistActivity.this, CartActivity.class));
        else {
            startActivity(new Intent(WishlistActivity.this, UserAccountActivity.class));
            finish();
        }
    }

}
