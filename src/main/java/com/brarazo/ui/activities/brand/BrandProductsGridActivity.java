/*
 * Shows one brand's products eight at a time in a two-row horizontal grid, paged by an offset that
 * the previous and next controls, and focus landing on them, move in steps of eight. Each
 * successful page request replaces the products list and rebuilds the adapter. A click opens the
 * brand's product list screen at the product's overall index, and a long click offers cart and
 * wish-list actions to a logged-in customer. Those actions toggle on the product's current flags,
 * adjust counts through Tools and post the cart count on the event bus, whose subscriber from
 * onResume updates the badge. The product and selectedPosition fields carry the last touched item
 * from the adapter callbacks into these calls.
 */
package com.brarazo.ui.activities.brand;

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
import com.brarazo.tools.TextTransformer;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.EndlessRecyclerOnScrollListener;
import com.brarazo.ui.adapters.product.ProductsGridAdapter;
import com.brarazo.ui.interfaces.ProductClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.AddToCartDialog;
import com.brarazo.utilities.dialog.BackStockDialog;
import com.brarazo.utilities.dialog.OnClickListener;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindLayout;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@BindLayout(R.layout.activity_products_grid)
public class BrandProductsGridActivity extends AppActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.next_lay)
    TextView next_lay;

    ProductsGridAdapter adapter;
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Last product touched by click, long click or hover, or the first entry of a freshly loaded
     * page; the cart, wish and back-in-stock calls act on it.
     */
    Product product;
    Subscription subscription;

    /**
     * Read from the intent as a string and parsed with Integer.parseInt on every request, so it
     * must hold a decimal integer.
     */
    String brand_id;
    /**
     * Offset of the requested page; previous only subtracts when start is at least 8, so it never
     * drops below zero, e.g. 16 goes to 8, then 0.
     */
    int start = 0;
    /** Offset of the page on screen; start moves ahead of it while the next page loads. */
    int firstPosition = 0;
    int selectedPosition = 0;
    /**
     * True when the last page came back with eight or more items, so another page may follow; it
     * gates next and the scroll-triggered load.
     */
    boolean more = false;
    boolean isFirst = true;
    String brand_name = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        brand_id = getIntent().getStringExtra("brand_id");
        brand_name = getIntent().getStringExtra("brand_name");
        toolbarTitle.setText(TextTransformer.fromHtml(brand_name));
        toolbarSubTitle.setText(getResources().getString(R.string.brand));
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // Starting with more false makes getProducts hide the grid until the first page arrives.
        more = false;
        setUpRecyclerview();
        getProducts();
        // Moving focus onto the previous or next control turns the page, so focus passing the
        // grid's edge pages without a click.
        previous_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    previous();
                }
            }
        });
        next_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    next();
                }
            }
        });
    }

    public void previous() {
        // Only pages back when an earlier page exists; at offset 0 focusing the control does
        // nothing.
        if (start >= 8) {
            start = start - 8;
            getProducts();
        }
    }

    @BindClick(R.id.last_btn)
    public void previousClick() {
        // The button form also closes the screen on the first page, e.g. start 8 reloads offset 0,
        // while start 0 calls finish.
        if (start >= 8) {
            start = start - 8;
            getProducts();
        } else {
            finish();
        }

    }

    @BindClick(R.id.next_btn)
    public void next() {
        // Paging forward is allowed only after a full page, and it shows the previous control
        // because the new page lies past the first.
        if (more) {
            start = start + 8;
            previous_lay.setVisibility(View.VISIBLE);
            getProducts();
        }
    }


    public void getProducts() {

        loading_indicator.setVisibility(View.VISIBLE);
        // The grid is hidden only while more is false, that is on the first load or after a short
        // page; paging forward from a full page leaves the old page visible until the new one
        // replaces it.
        if (!more) {
            recyclerview.setVisibility(View.INVISIBLE);
        }

        // The image size argument is the screen dpi plus 90, and the page is requested as a limit
        // of 8 at offset start.
        subscription = WebService.getInstance().getRouter().getProductsLimit(Tools.getDpi(this) + 90.0, settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(), 0, Integer.parseInt(brand_id), 8, start)

                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner goes; start keeps its moved value while
                        // firstPosition still names the page on screen.
                        loading_indicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // firstPosition follows start only on success, which is what the click
                        // handler adds positions to.
                        firstPosition = start;
                        products.clear();
                        // Example: eight items set more true and show next; five items set it
                        // false, hide next and later append the end marker, giving six entries.
                        more = productsInfo.getData() != null && productsInfo.getData().size() >= 8;
                        if (more) {
                            next_lay.setVisibility(View.VISIBLE);
                        } else {
                            next_lay.setVisibility(View.INVISIBLE);
                        }
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            products.addAll(productsInfo.getData());
                            if (!more) {
                                // On the last page a placeholder product with id 0 is appended as
                                // an end marker, so products.get(0) and adapter positions may
                                // refer to it when the page held real items.
                                products.add(new Product(0, "end of list"));
                            }
                            // Each non-empty page builds a new layout manager and adapter and adds
                            // one more scroll listener to the same RecyclerView.
                            setUpRecyclerview();
                        }
                        if (products.size() > 0) {
                            previous_lay.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.VISIBLE);
                            // The first entry becomes the default target, so a long-click action
                            // has a product even before any hover.
                            product = products.get(0);
                        } else {
                            // With no results, the next control and the list are hidden; the
                            // previous one stays past the first page, so an empty page after an
                            // exact last page can still be left.
                            next_lay.setVisibility(View.GONE);
                            previous_lay.setVisibility(start >= 8 ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(View.GONE);
                        }
                        // Focus returns to the grid after every load, so it leaves the previous or
                        // next control that triggered the page.
                        recyclerview.requestFocus();
                    }
                });
    }

    private void setUpRecyclerview() {
        // Span count 2 with horizontal orientation lays the items out in two rows that scroll
        // sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new ProductsGridAdapter(products, this, Constants.BRAND_GRID_SCREEN, R.layout.item_product_grid, new ProductClickListener() {
            @Override
            public void onProduct(Product product, int position) {
                selectedPosition = position;
                BrandProductsGridActivity.this.product = product;
                Intent intent = new Intent(BrandProductsGridActivity.this, BrandProductsListActivity.class);
                // Extras are passed as strings, so brand_id and position are concatenated onto an
                // empty string.
                intent.putExtra("brand_id", "" + brand_id);
                intent.putExtra("brand_name", "" + brand_name);
                // the product's index in the whole brand: the shown page's offset plus its place on it
                intent.putExtra("position", "" + (firstPosition + position));
                intent.putExtra("product", BrandProductsGridActivity.this.product);
                startActivity(intent);
            }

            @Override
            public void onProductLongClick(Product product, final int position) {
                selectedPosition = position;
                BrandProductsGridActivity.this.product = product;

                // Without a customer login a long click only records the product and position.
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog.Builder(BrandProductsGridActivity.this)
                            .setProduct(BrandProductsGridActivity.this.product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // An item in stock goes through the cart toggle; an item out
                                    // of stock opens the back-in-stock request dialog instead.
                                    if (BrandProductsGridActivity.this.product.getStock_count() > 0) {
                                        addToCartApi();
                                    } else {
                                        new BackStockDialog.Builder(BrandProductsGridActivity.this)
                                                .setProduct(BrandProductsGridActivity.this.product)
                                                .setNegativeButton(null)
                                                .setSubmitListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        backStockApi();
                                                    }
                                                })
                                                .build();
                                    }
                                }
                            })
                            .setAddToWishListListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    addToWishApi(BrandProductsGridActivity.this.product);
                                }
                            })
                            .build();
                }

            }


            @Override
            public void onProductHover(Product product, int position) {
                selectedPosition = position;
                BrandProductsGridActivity.this.product = product;
            }

        });
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerview.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                if (products != null && products.size() >= 15 && more) {
                    isFirst = false;
                    getProducts();
                }
            }
        });

    }

    private void backStockApi() {
        String tokenBearer = settings.getCustomerTokenBearer();

        // The name is first and last name joined by one space, and all contact details come from
        // the customer info in settings.
        String full_name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();
        // The language and currency used here are fields of the base class, while the other
        // requests read them from settings.
        WebService.getInstance().getRouter().setBackStock(tokenBearer, Tools.getPublicKey(), settings.getCustomerPushNotificationToken(), language, currency, full_name, phone, email, product.getProduct_id())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo successInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // A non-null response shows the message carried in its data as a toast.
                        if (successInfo != null) {
                            toast(successInfo.getData().getMessage());
                        }
                    }
                });
    }

    private void addToCartApi() {

        // The body is a JSON array, serialized by Gson, holding one entry for this product with
        // quantity 1.
        final ArrayList<CartProduct> productsCart = new ArrayList<>();
        CartProduct cartProduct = new CartProduct(product.getProduct_id(), 1);
        productsCart.add(cartProduct);
        final String productJson = new Gson().toJson(productsCart);

        Router router = WebService.getInstance().getRouter();
        // add the product when it is not in the cart yet, otherwise remove it
        subscription = (product.getIs_cart() == 0
                ? router.addProductCart(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), productJson)
                : router.deleteProductCart2(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId(), productJson))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CartInfo cartInfo) {
                        // The branch uses is_cart as it was when the request was sent, since the
                        // flag is only changed below after the response.
                        if (product.getIs_cart() == 0) {
                            // Tools.addToCart is told whether this was an add or a remove, with a
                            // quantity of 1.
                            Tools.addToCart(BrandProductsGridActivity.this, true, 1);
                            ArrayList<CartProduct> productsCart = new ArrayList<>();
                            // The locally saved product cart is reset to an empty list after both
                            // an add and a remove.
                            Settings.setProductsCart(BrandProductsGridActivity.this, productsCart);
                            BrandProductsGridActivity.this.toast(getResources().getString(R.string.addedToCart));
                            // selectedPosition comes from the last click, long-click or hover and
                            // must still index products, which a reload in between may have
                            // replaced.
                            products.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(BrandProductsGridActivity.this, false, 1);
                            ArrayList<CartProduct> productsCart = new ArrayList<>();
                            Settings.setProductsCart(BrandProductsGridActivity.this, productsCart);
                            BrandProductsGridActivity.this.toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);
                        }
                        adapter.notifyDataSetChanged();
                        // updateIndicators reads the stored cart count back and posts it,
                        // refreshing the badge here and on every other subscriber.
                        updateIndicators();
                    }


                });

    }

    /**
     * Toggles on is_liked: 0 sends like, anything else unlike, and the response sets both is_wish
     * and is_liked to match.
     */
    private void addToWishApi(final Product product) {
        Router router = WebService.getInstance().getRouter();
        subscription = (product.getIs_liked() == 0
                ? router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id())
                : router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()))
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Message message) {
                        // The argument is the product field passed in at long click, so both it
                        // and the list entry at selectedPosition are updated.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(BrandProductsGridActivity.this, true, 1);
                            BrandProductsGridActivity.this.toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                            products.get(selectedPosition).setIs_wish(1);
                            products.get(selectedPosition).setIs_liked(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            Tools.addToWish(BrandProductsGridActivity.this, false, 1);
                            BrandProductsGridActivity.this.toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            products.get(selectedPosition).setIs_wish(0);
                            products.get(selectedPosition).setIs_liked(0);
                            adapter.notifyDataSetChanged();
                        }
                        updateIndicators();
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
        // The subscriber is registered on the first resume and unregistered at destroy.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber i) {
                // Events posted by updateIndicators, here or on other screens, reach this badge
                // through the subscriber.
                changeCartCounts(i);
            }
        });
        updateIndicators();
    }


    public void changeCartCounts(CartNumber cartNumber) {
        // A count of zero or less hides the badge; e.g. 3 shows the text "3".
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void updateIndicators() {
        // The stored count is posted on the bus as well as shown, and 0 is posted when it is not
        // positive so subscribers hide their badges too.
        if (Settings.getCartCount(this) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(this)));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(this));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
    }


    @BindClick(R.id.cart_lay)
    public void toolbarCart() {
        // A logged-out customer is sent to the account screen and this grid closes, so it is not
        // there on return.
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(this, CartActivity.class));
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
            finish();
        }
    }
}
