/*
 * Shows one product, fetched from the web service by the id passed in the launching Intent, and
 * lets the user toggle it in the cart or wishlist or ask to be told when it is back in stock. A
 * successful fetch stores the result in `product`. setUpProductDetails, checkCart, openProduct,
 * addToCartApi, addToWishApi and backStockApi all read that field, so those actions depend on the
 * fetch having finished first. After the server accepts a cart or wishlist toggle, the handler
 * flips the local is_cart or is_liked flag, updates the stored counts through Tools, and then
 * refreshes the toolbar badges and the cart and wish icons. Badge counts are also posted on the
 * shared event bus.
 */
package com.brarazo.ui.activities.product;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.brarazo.R;
import com.brarazo.api.service.Router;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.ProductInfo;
import com.brarazo.data.model.SuccessInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.WishlistActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.BackStockDialog;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.brarazo.utilities.dialog.ProductDetailsDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_product_details)
public class ProductDetailsActivity extends AppActivity {

    @BindView(R.id.product_name)
    TextView product_name;
    @BindView(R.id.product_desc)
    TextView product_desc;
    @BindView(R.id.offer_message)
    TextView offer_message;
    /**
     * Holds the product's OTC details text when the response has one; otherwise it is GONE.
     */
    @BindView(R.id.bahrain_message)
    TextView bahrain_message;
    @BindView(R.id.brand_image)
    ImageView brand_image;
    @BindView(R.id.productPrice)
    TextView productPrice;
    @BindView(R.id.productPrice_currency)
    TextView productPrice_currency;
    @BindView(R.id.productSpecial)
    TextView productSpecial;
    @BindView(R.id.productSpecial_currency)
    TextView productSpecial_currency;
    /**
     * Label under the cart icon; checkCart sets it to one of four strings depending on stock,
     * prescription and cart state.
     */
    @BindView(R.id.add_to_cart)
    TextView add_to_cart;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Overlay that the five-second timer in setUpProductDetails hides; nothing in this class shows
     * it again.
     */
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.product_lay)
    View product_lay;
    @BindView(R.id.cart_icon)
    ImageView cart_icon;
    @BindView(R.id.wish_icon)
    ImageView wish_icon;

    /**
     * Toolbar badges. updateIndicators writes them directly, and the bus subscribers registered in
     * onResume write them again when counts are posted.
     */
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;

    /**
     * Set by getProductDetails, addToCartApi and addToWishApi, so it refers to whichever of those
     * requests started last; backStockApi does not store its subscription here.
     */
    Subscription subscription;

    /**
     * The "0" default is replaced in initialization by the Intent extra, which is null when the
     * launching Intent has no "product_id".
     */
    String product_id = "0";
    String productName = "";

    /**
     * Null until a fetch returns non-null data; the cart, wishlist, back-in-stock and icon methods
     * read it directly and assume that has happened.
     */
    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);

        initialization();
    }

    /**
     * Reads the product id and name extras, then starts the details request.
     */
    private void initialization() {
        toolbarTitle.setText(getResources().getString(R.string.product_details));
        product_id = getIntent().getStringExtra("product_id");
        productName = getIntent().getStringExtra("product_name");
        getProductDetails();
    }

    /**
     * Shows the spinner and hides the product layout while the request runs. The first router
     * argument is Tools.getDpi plus 90.0. Work is subscribed on a new thread, and results are
     * delivered on the main thread so the callbacks can change views.
     */
    public void getProductDetails() {
        loading_indicator.setVisibility(View.VISIBLE);
        product_lay.setVisibility(View.GONE);
        subscription = WebService.getInstance().getRouter().getProductDetails(Tools.getDpi(this) + 90.0, settings.getCustomerTokenBearer(),
                Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(),
                product_id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ProductInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Only the spinner is hidden here, so product_lay stays GONE and a failed
                    // fetch leaves the details area empty.
                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ProductInfo details) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // With null data, only the spinner is cleared and `product` keeps its
                        // previous value. setUpProductDetails and checkCart both run after
                        // `product` is assigned, because both read it.
                        if (details.getData() != null) {
                            product = details.getData();
                            setUpProductDetails();
                            checkCart();
                        }
                    }
                });
    }

    private void setUpProductDetails() {

        // Hide the controls overlay after five seconds
        new CountDownTimer(5000, 1000) {

            // Fires every second but has nothing to do; only onFinish matters.
            public void onTick(long millisUntilFinished) {

            }

            // CountDownTimer calls back on the looper of the thread that started it, here the main
            // thread, so changing visibility directly is allowed.
            public void onFinish() {
                control_lay.setVisibility(View.GONE);
            }
        }.start();

        // When called from the fetch, `product` was just assigned a non-null value, so this branch
        // is taken in that path.
        if (product != null) {
            product_lay.setVisibility(View.VISIBLE);
            // Focus is requested on the layout first and then on the description when one exists,
            // so a present description ends up holding focus.
            product_lay.requestFocus();
            product_name.setText(TextTransformer.fromHtml(this.product.getName()));
            // A null or empty description hides the view entirely; otherwise its HTML is rendered
            // through TextTransformer.fromHtml.
            if (this.product.getDescription() == null || this.product.getDescription().isEmpty()) {
                product_desc.setVisibility(View.GONE);
            } else {
                product_desc.requestFocus();
                product_desc.setText(TextTransformer.fromHtml(this.product.getDescription()));
                product_desc.setVisibility(View.VISIBLE);
            }

            // The offer banner appears only for a non-empty offer title.
            if (this.product.getOffer_title() == null || this.product.getOffer_title().isEmpty()) {
                offer_message.setVisibility(View.GONE);
            } else {
                offer_message.setText(TextTransformer.fromHtml(this.product.getOffer_title()));
                offer_message.setVisibility(View.VISIBLE);
            }

            // When OTC text exists, it is shown in bahrain_message, and offer_message is emptied
            // but kept VISIBLE. That replaces any offer title set just above while the view keeps
            // its place in the layout.
            if (this.product.getOtcDetails() != null && this.product.getOtcDetails().getText() != null && !this.product.getOtcDetails().getText().isEmpty()) {
                bahrain_message.setText(TextTransformer.fromHtml(this.product.getOtcDetails().getText()));
                bahrain_message.setVisibility(View.VISIBLE);
                offer_message.setText("");
                offer_message.setVisibility(View.VISIBLE);
            } else {
                bahrain_message.setVisibility(View.GONE);
            }

            // With a special price, the two views swap roles. productSpecial shows the regular
            // price struck through, and productPrice shows the special price. For example, price
            // "12.5" and special "10" give "12.500" struck and "10.000"; the currency views beside
            // them show X, the price symbol or, if that is null, the settings currency.
            if (this.product.isProductHasSpecial()) {
                // Both price strings must be numeric, because Double.parseDouble throws on
                // anything else. Locale.ENGLISH keeps the decimal separator a dot on every device,
                // and %.3f always gives three decimals, for example "7" becomes "7.000".
                productSpecial.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())));
                // The currency label falls back to the settings currency only when the product's
                // price symbol is null; an empty symbol is shown as it is.
                productPrice_currency.setText(this.product.getPrice_symbol() == null ? settings.getCurrency() : this.product.getPrice_symbol());
                // The strike flag is ORed onto productPrice's current paint flags and applied to
                // the struck price and its currency only; productPrice's own flags stay unchanged.
                productSpecial.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productSpecial_currency.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getSpecial())));
                productSpecial_currency.setText(this.product.getPrice_symbol() == null ? settings.getCurrency() : this.product.getPrice_symbol());
                productSpecial.setVisibility(View.VISIBLE);
            } else {
                // Without a special, only productPrice is filled. The special views become
                // INVISIBLE rather than GONE, so they keep their space and the layout does not
                // shift.
                productPrice.setText((String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice()))));
                productPrice_currency.setText(this.product.getPrice_symbol() == null ? settings.getCurrency() : this.product.getPrice_symbol());
                productSpecial.setVisibility(View.INVISIBLE);
                productSpecial_currency.setVisibility(View.INVISIBLE);
            }

            // Picasso loads first with NetworkPolicy.OFFLINE, which serves only from its cache. On
            // a cache miss, onError retries with the network allowed, and if that also fails the
            // placeholder is set explicitly.
            if (product != null && product.getManufacturer_image() != null && !product.getManufacturer_image().isEmpty()) {
                brand_image.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(product.getManufacturer_image()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(brand_image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Checked again because this callback runs later, after the load attempt,
                        // and reads the field at that time.
                        if (product != null && product.getManufacturer_image() != null && !product.getManufacturer_image().isEmpty()) {
                            Picasso.with(ProductDetailsActivity.this)
                                    .load(product.getManufacturer_image()).placeholder(R.drawable.image_place_holder).into(brand_image, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // Both loads failed, so the placeholder replaces whatever the
                                    // view showed.
                                    brand_image.setImageResource(R.drawable.image_place_holder);
                                }

                            });
                        }
                    }
                });
            } else {
                brand_image.setVisibility(View.GONE);
            }

            // Same cache-first, then network, then placeholder sequence as the brand image,
            // applied to the main product image.
            if (product != null && product.getImage_detail() != null && !product.getImage_detail().isEmpty()) {
                image.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(product.getImage_detail()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(image, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // Re-reads the field when the cache load fails, then retries with network
                        // access.
                        if (product != null && product.getImage_detail() != null && !product.getImage_detail().isEmpty()) {
                            Picasso.with(ProductDetailsActivity.this)
                                    .load(product.getImage_detail()).placeholder(R.drawable.image_place_holder).into(image, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    // Both the cached and the network load failed, so the
                                    // placeholder stays.
                                    image.setImageResource(R.drawable.image_place_holder);
                                }

                            });
                        }
                    }
                });
            } else {
                image.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    private void backStockApi() {
        // The name sent is the first name and last name joined by one space. The language and
        // currency come from the inherited fields rather than the settings getters used elsewhere.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String telephone = settings.getCustomerInfo().getTelephone();
        WebService.getInstance().getRouter().setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(),
                settings.getCustomerPushNotificationToken(), language, currency, name, telephone, email, product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<SuccessInfo>() {
                    // Each callback only hides the spinner; this method never shows it first.
                    @Override
                    public void onCompleted() {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo result) {
                        loading_indicator.setVisibility(View.GONE);
                        // The toast shows the message taken from the response's data object.
                        if (result != null) {
                            toast(result.getData().getMessage());
                        }
                    }
                });
    }

    /**
     * Sends a one-element JSON array built by Gson from a CartProduct with quantity 1. The
     * endpoint is chosen from the is_cart flag at tap time: 0 calls addProductCart, and any other
     * value calls deleteProductCart2 with the customer id.
     */
    private void addToCartApi() {
        ArrayList<CartProduct> products = new ArrayList<>();
        products.add(new CartProduct(product.getProduct_id(), 1));
        String jsonString = new Gson().toJson(products);
        Router router = WebService.getInstance().getRouter();
        if (product.getIs_cart() == 0) {
            subscription = router.addProductCart(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(),
                    jsonString)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<CartInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        // A failure leaves the flag, icons and counts untouched and shows nothing
                        // to the user.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(CartInfo cartInfo) {
                            // The branch follows the flag at response time, not the request that
                            // was sent. After an add, the flag normally still reads 0, so the
                            // first branch runs and sets it to 1. In that branch Tools.addToCart
                            // gets true and 1; in the other it gets false and 1. Both replace the
                            // stored product list with an empty one.
                            if (product.getIs_cart() == 0) {
                                Tools.addToCart(ProductDetailsActivity.this, true, 1);
                                ArrayList<CartProduct> productsCart = new ArrayList<>();
                                Settings.setProductsCart(ProductDetailsActivity.this, productsCart);
                                toast(getResources().getString(R.string.addedToCart));
                                product.setIs_cart(1);
                            } else {
                                Tools.addToCart(ProductDetailsActivity.this, false, 1);
                                ArrayList<CartProduct> productsCart = new ArrayList<>();
                                Settings.setProductsCart(ProductDetailsActivity.this, productsCart);
                                toast(getResources().getString(R.string.removedFromCart));
                                product.setIs_cart(0);
                            }
                            // updateIndicators reads counts back from Settings, so it must run
                            // after Tools.addToCart. checkCart then redraws the cart label and
                            // icon from the flag set just above.
                            updateIndicators();
                            checkCart();
                        }
                    });
        } else {
            // The removal path uses deleteProductCart2 and adds the customer id to the arguments.
            subscription = router.deleteProductCart2(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId(),
                    jsonString).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<CartInfo>() {
                        @Override
                        public void onCompleted() {
                        }

                        // As with adding, an error changes nothing on screen.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(CartInfo cartInfo) {
                            // Same branch logic as the add callback: after a removal, the flag
                            // normally still reads 1, so the else branch runs and clears it to 0.
                            if (product.getIs_cart() == 0) {
                                Tools.addToCart(ProductDetailsActivity.this, true, 1);
                                ArrayList<CartProduct> productsCart = new ArrayList<>();
                                Settings.setProductsCart(ProductDetailsActivity.this, productsCart);
                                toast(getResources().getString(R.string.addedToCart));
                                product.setIs_cart(1);
                            } else {
                                Tools.addToCart(ProductDetailsActivity.this, false, 1);
                                ArrayList<CartProduct> productsCart = new ArrayList<>();
                                Settings.setProductsCart(ProductDetailsActivity.this, productsCart);
                                toast(getResources().getString(R.string.removedFromCart));
                                product.setIs_cart(0);
                            }
                            updateIndicators();
                            checkCart();
                        }
                    });
        }
    }

    @BindClick(R.id.fav_lay)
    private void openProduct() {
        // Opens the product dialog with type 2 and no negative button, and hands it two listeners,
        // one for the cart action and one for the wishlist action.
        new ProductDetailsDialog.Builder(this).setProduct(product).setType(2).setNegativeButton(null).setAddToCartListener(new OnClickListener() {
            @Override
            public void onClick() {
                // The cart action requires login. With stock above zero it toggles the cart; with
                // zero or less it opens the back-in-stock dialog instead.
                if (settings.isCustomerLogin()) {
                    if (product.getStock_count() > 0) {
                        ProductDetailsActivity.this.addToCartApi();
                    } else {
                        // Submitting this dialog calls backStockApi, which reads the customer's
                        // name, email and telephone from settings.
                        new BackStockDialog.Builder(ProductDetailsActivity.this).setProduct(product).setNegativeButton(null).setSubmitListener(new OnClickListener() {
                            @Override
                            public void onClick() {
                                ProductDetailsActivity.this.backStockApi();
                            }
                        }).build();
                    }
                } else {
                    // Not logged in, so a login prompt is shown instead. Its button stores
                    // redirect 1 before starting UserAccountActivity, the same as the other two
                    // login prompts in this class.
                    new OoOAlertDialog.Builder(ProductDetailsActivity.this).setType(1).setTitle(getResources().getString(R.string.loginToContinue)).setImage(R.drawable.nasser_about_logo).setAnimation(Animation.POP).setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(ProductDetailsActivity.this, UserAccountActivity.class);
                            settings.setRedirect(1);
                            startActivity(intent);
                        }
                    }).build();
                }
            }
        }).setAddToWishListListener(new OnClickListener() {
            @Override
            public void onClick() {
                // The wishlist action checks only login; stock does not matter here, unlike the
                // cart action.
                if (settings.isCustomerLogin()) {
                    ProductDetailsActivity.this.addToWishApi();
                } else {
                    new OoOAlertDialog.Builder(ProductDetailsActivity.this).setType(1).setTitle(getResources().getString(R.string.loginToContinue)).setImage(R.drawable.nasser_about_logo).setAnimation(Animation.POP).setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(ProductDetailsActivity.this, UserAccountActivity.class);
                            settings.setRedirect(1);
                            startActivity(intent);
                        }
                    }).build();
                }
            }
        }).build();
    }

    @BindClick(R.id.wishList_lay)
    private void toolbarWish() {
        // Opens the wishlist for logged-in customers; everyone else gets the same login prompt
        // used in openProduct.
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(ProductDetailsActivity.this, WishlistActivity.class));
        } else {
            new OoOAlertDialog.Builder(this).setType(1).setTitle(getResources().getString(R.string.loginToContinue)).setImage(R.drawable.nasser_about_logo).setAnimation(Animation.POP).setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(ProductDetailsActivity.this, UserAccountActivity.class);
                    settings.setRedirect(1);
                    startActivity(intent);
                }
            }).build();
        }
    }

    /**
     * Chooses like or unlike from the is_liked flag when called. On success, is_wish and is_liked
     * are set together, to 1 after a like and 0 after an unlike, and checkCart picks the wish icon
     * from is_liked.
     */
    private void addToWishApi() {
        Router router = WebService.getInstance().getRouter();
        Observable<Message> observable;
        if (product.getIs_liked() == 0) {
            observable = router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id());
        } else {
            observable = router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id());
        }
        subscription = observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, so the heart icon keeps its previous state.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Message message) {
                        // As in the cart callbacks, the branch reads the flag at response time.
                        // Tools.addToWish gets true and 1 for a like and false and 1 for an
                        // unlike.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(ProductDetailsActivity.this, true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                        } else {
                            Tools.addToWish(ProductDetailsActivity.this, false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                        }
                        updateIndicators();
                        checkCart();
                    }
                });
    }

    /**
     * Opens the cart without any login check, unlike the wishlist button.
     */
    @BindClick(R.id.cart_lay)
    public void toolbarCart() {
        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Guava EventBus delivers to @Subscribe methods on any registered object. These anonymous
        // objects route CartNumber and WishNumber posts into the badge setters. They are
        // registered on the first resume only and released in onDestroy.
        busSubscribers.registerOnce(new Object() {
            // Guava dispatches by the single parameter's type, so this method receives only
            // CartNumber posts.
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {
                changeCartCounts(cartNumber);
            }
        }, new Object() {
            // Receives only WishNumber posts and forwards them to changeWishCounts.
            @Subscribe
            public void changeWishCount(WishNumber wishNumber) {
                changeWishCounts(wishNumber);
            }
        });

        // Runs after registration so the counts posted here also reach the subscribers.
        updateIndicators();
    }

    /**
     * A positive count shows its number, for example 3 shows "3". Zero or a negative count hides
     * the badge with INVISIBLE, so the toolbar layout keeps its space.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(cartNumber.getCount() + "");
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule as the cart badge, applied to the wishlist count.
     */
    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(wishNumber.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads both counts from Settings, posts them on the bus and also sets this screen's badges
     * directly. Once the onResume subscribers are registered, they receive the post and write the
     * same values again. A count of zero or less is always posted as 0, for example a stored -1
     * becomes CartNumber(0).
     */
    public void updateIndicators() {
        // update notification icons
        if (Settings.getCartCount(this) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(this)));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(Settings.getCartCount(this) + "");
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }

        if (Settings.getWishCount(this) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(this)));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(Settings.getWishCount(this) + "");
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With stock above zero, a product with pom 1 shows the prescription label whatever its cart
     * flag; otherwise is_cart 1 shows the added state. Out of stock takes precedence over both.
     */
    private void checkCart() {
        if (product.getStock_count() > 0) {
            if (product.getPom() == 1) {
                add_to_cart.setText(getResources().getString(R.string.prescriptions3));
                cart_icon.setImageResource(R.drawable.ic_medicine_icon);
            } else if (product.getIs_cart() == 1) {
                add_to_cart.setText(getResources().getString(R.string.addedToCart2));
                cart_icon.setImageResource(R.drawable.icon_cart_added);
            } else {
                add_to_cart.setText(getResources().getString(R.string.addToCart));
                cart_icon.setImageResource(R.drawable.icon_cart_normal);
            }
        } else {
            add_to_cart.setText(getResources().getString(R.string.outOfStock));
            cart_icon.setImageResource(R.drawable.icon_cart_focus_remove);
        }

        // Only is_liked chooses the wish icon; is_wish is not read here.
        if (product.getIs_liked() == 1) {
            wish_icon.setImageResource(R.drawable.ic_wishlist_focus_small);
        } else {
            wish_icon.setImageResource(R.drawable.ic_wishlist_normal_small);
        }
    }
}
