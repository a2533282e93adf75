/*
 * Shows one category's products in a horizontally scrolling two-row grid, eight per page, fetched
 * from the web service by offset. initialization reads the category from the intent, builds the
 * adapter over the shared products list and requests the first page. getProducts then refills that
 * list from each response and sets more, which gates forward paging and the end marker. Item
 * clicks open the list screen at the product's category-wide index. Long presses open a cart and
 * wishlist dialog whose API callbacks flip flags on the chosen product and on products at
 * selectedPosition, then refresh the cart badge through updateIndicators and the event bus.
 */
package com.brarazo.ui.activities.category;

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
public class CategoryProductsGridActivity extends AppActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * The one list every adapter is built over; getProducts clears and refills it in place, so the
     * adapter and this field always share the same object.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Offset of the page being requested, in steps of 8: 0 for the first page, 8 for the second,
     * 16 for the third. It is the last argument of getProductsLimit.
     */
    int start = 0;
    /** Offset of the page on screen; start moves ahead of it while the next page loads. */
    int firstPosition = 0;
    int selectedPosition = 0;
    ProductsGridAdapter adapter;
    Subscription subscription;
    /**
     * True only when the last response held at least 8 products; it gates next and decides whether
     * the end marker is appended.
     */
    boolean more = false;
    boolean isFirst = true;
    String category_name = "";
    String category_id;
    /**
     * Product that the dialog actions act on: the last clicked, long-pressed or hovered item, or
     * else the first item of the loaded page.
     */
    Product product;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.next_lay)
    TextView next_lay;
    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.cart_count)
    TextView cartCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to run before initialization, which reads the bound toolbar, grid and strip
        // views.
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        // category_id is later parsed with Integer.parseInt, so a missing or non-numeric extra
        // makes getProducts throw NumberFormatException.
        category_id = getIntent().getStringExtra("category_id");
        category_name = getIntent().getStringExtra("category_name");
        toolbarTitle.setText(TextTransformer.fromHtml(category_name));
        toolbarSubTitle.setText(getResources().getString(R.string.category));
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // With more false, getProducts hides the grid until the first page arrives.
        more = false;
        setUpRecyclerview();
        getProducts();
        // Moving focus onto the previous or next strip pages immediately, without a click. The
        // click handlers below belong to the toolbar's previous and next buttons, so a focus
        // followed by a click on a strip moves one page.
        previous_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    previous();
            }
        });
        next_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    next();
            }
        });
    }

    /**
     * Steps back one page only when not already on the first; for example start 16 becomes 8. The
     * check keeps start from going negative.
     */
    public void previous() {
        if (start >= 8) {
            start -= 8;
            getProducts();
        }
    }

    /**
     * Same step back as previous, but on the first page (start below 8) the button closes the
     * screen instead.
     */
    @BindClick({R.id.last_btn})
    public void previousClick() {
        if (start >= 8) {
            start -= 8;
            getProducts();
        } else {
            finish();
        }
    }

    /**
     * Advances only when the last page was full; for example start 8 with 8 items returned becomes
     * 16. The previous strip is shown because a page now exists behind.
     */
    @BindClick({R.id.next_btn})
    public void next() {
        if (more) {
            start += 8;
            previous_lay.setVisibility(View.VISIBLE);
            getProducts();
        }
    }

    public void getProducts() {
        loading_indicator.setVisibility(View.VISIBLE);
        // When paging forward with more still true, the old page stays visible while loading; on
        // the first load or past the last page the grid is hidden until the response.
        if (!more) recyclerview.setVisibility(View.INVISIBLE);
        // Asks for up to 8 products of the category at offset start; the first numeric argument is
        // the device dpi plus 90. The request runs on a new thread and its callbacks on the main
        // thread, so they can touch views.
        subscription = WebService.getInstance().getRouter().getProductsLimit(Tools.getDpi(this) + 90.0, settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(), Integer.parseInt(category_id), 0, 8, start).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductsInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only the spinner is hidden on failure; start keeps the value next or previous
                // gave it, and the list and views keep their previous state.
                loading_indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(ProductsInfo productsInfo) {
                loading_indicator.setVisibility(View.INVISIBLE);
                // Recorded only on success, so onProduct adds the offset of the page actually
                // shown rather than one still loading.
                firstPosition = start;
                products.clear();
                // A full page is taken to mean more may follow: 8 items give true, 5 give false.
                more = productsInfo.getData() != null && productsInfo.getData().size() >= 8;
                if (more) next_lay.setVisibility(View.VISIBLE);
                else next_lay.setVisibility(View.INVISIBLE);
                // An empty response leaves the list cleared. The else branch below then hides the
                // grid and the next control; the previous one stays past the first page, so an
                // empty page after an exact last page can still be left.
                if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                    products.addAll(productsInfo.getData());
                    // marker item shown after the last page
                    if (!more)
                        products.add(new Product(0, "end of list"));
                    // A new adapter is built on the refilled list each time data arrives.
                    setUpRecyclerview();
                }
                // The size counts the end marker, so a short last page always takes this branch.
                if (products.size() > 0) {
                    previous_lay.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.VISIBLE);
                    // Gives the dialog actions a default product before any item is touched.
                    product = products.get(0);
                } else {
                    next_lay.setVisibility(View.GONE);
                    previous_lay.setVisibility(start >= 8 ? View.VISIBLE : View.GONE);
                    recyclerview.setVisibility(View.GONE);
                }
                // Returns focus to the grid, away from the strips, whose focus listeners page as
                // soon as they gain focus.
                recyclerview.requestFocus();
            }
        });
    }

    private void setUpRecyclerview() {
        // Span count 2 with horizontal orientation lays items in two rows, so a page of 8 fills
        // four columns.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false));
        // Called at start-up and again after every non-empty response, each time replacing the
        // adapter and its click callbacks.
        adapter = new ProductsGridAdapter(products, this, Constants.CATEGORY_GRID_SCREEN, R.layout.item_product_grid, new ProductClickListener() {
            @Override
            public void onProduct(Product product, int position) {
                // selectedPosition is the adapter position of the last clicked, long-pressed or
                // hovered item. The cart and wishlist callbacks write back into products at this
                // index.
                selectedPosition = position;
                CategoryProductsGridActivity.this.product = product;
                Intent intent = new Intent(CategoryProductsGridActivity.this, CategoryProductsListActivity.class);
                intent.putExtra("category_id", "" + category_id);
                intent.putExtra("category_name", "" + category_name);
                // The position is the product's index in the whole category (the offset of the page
                // on screen plus its place on it), passed as a String, not an int, so the receiver
                // must read it with getStringExtra.
                intent.putExtra("position", "" + (firstPosition + position));
                intent.putExtra("product", CategoryProductsGridActivity.this.product);
                startActivity(intent);
            }

            @Override
            public void onProductLongClick(Product product, int position) {
                selectedPosition = position;
                CategoryProductsGridActivity.this.product = product;
                // The dialog opens only for logged-in customers; for guests a long press just
                // records the selection.
                if (settings.isCustomerLogin())
                    new AddToCartDialog.Builder(CategoryProductsGridActivity.this)
                            .setProduct(CategoryProductsGridActivity.this.product)
                            .setType(2).setNegativeButton(null).setAddToCartListener(new OnClickListener() {
                        @Override
                        public void onClick() {
                            // A stock count of zero or less offers the back-in-stock request
                            // instead of adding to the cart.
                            if (CategoryProductsGridActivity.this.product.getStock_count() > 0) {
                                addToCartApi();
                            } else {
                                new BackStockDialog.Builder(CategoryProductsGridActivity.this)
                                        .setProduct(CategoryProductsGridActivity.this.product)
                                        .setNegativeButton(null).setSubmitListener(new OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        backStockApi();
                                    }
                                }).build();
                            }
                        }
                    }).setAddToWishListListener(new OnClickListener() {
                        @Override
                        public void onClick() {
                            addToWishApi(CategoryProductsGridActivity.this.product);
                        }
                    }).build();
            }

            @Override
            public void onProductHover(Product product, int position) {
                selectedPosition = position;
                CategoryProductsGridActivity.this.product = product;
            }
        });

        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerview.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                if (products != null && products.size() >= 15) {
                    if (more) {
                        isFirst = false;
                        getProducts();
                    }
                }
            }
        });
    }

    private void backStockApi() {
        // Name, email and phone all come from the stored customer info, which the long-press path
        // only reaches when the customer is logged in. The name is first and last name joined by
        // one space.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname(), email = settings.getCustomerInfo().getEmail(), phone = settings.getCustomerInfo().getTelephone();
        // Uses the inherited language and currency fields, where the other calls read them from
        // settings.
        WebService.getInstance().getRouter().setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCustomerPushNotificationToken(), language, currency, name, phone, email, product.getProduct_id()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SuccessInfo>() {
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
                // Only a null response is guarded; its data is read for the message text.
                if (successInfo != null)
                    toast(successInfo.getData().getMessage());
            }
        });
    }

    private void addToCartApi() {
        ArrayList<CartProduct> data = new ArrayList<>();
        // The payload is a JSON array holding one CartProduct with quantity 1.
        data.add(new CartProduct(product.getProduct_id(), 1));
        String cart = new Gson().toJson(data);
        Router routerAdapter = WebService.getInstance().getRouter();
        // The same dialog action toggles: is_cart 0 adds the product, any other value removes it.
        // The remove call also sends the customer id.
        subscription = (product.getIs_cart() == 0 ? routerAdapter.addProductCart(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), cart) : routerAdapter.deleteProductCart2(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId().intValue(), cart)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CartInfo>() {
            @Override
            public void onNext(CartInfo cartInfo) {
                if (product.getIs_cart() == 0) {
                    Tools.addToCart(CategoryProductsGridActivity.this, true, 1);
                    ArrayList<CartProduct> data = new ArrayList<>();
                    // After each server change the locally stored cart product list is reset to
                    // empty.
                    Settings.setProductsCart(CategoryProductsGridActivity.this, data);
                    toast(getResources().getString(R.string.addedToCart));
                    // Both the list entry at selectedPosition and product are updated, so the grid
                    // and later dialog actions see the same flag even if they are different
                    // objects.
                    products.get(selectedPosition).setIs_cart(1);
                    product.setIs_cart(1);
                } else {
                    Tools.addToCart(CategoryProductsGridActivity.this, false, 1);
                    ArrayList<CartProduct> data = new ArrayList<>();
                    Settings.setProductsCart(CategoryProductsGridActivity.this, data);
                    toast(getResources().getString(R.string.removedFromCart));
                    products.get(selectedPosition).setIs_cart(0);
                    product.setIs_cart(0);
                }
                // A full refresh redraws the changed item; the badge is then recomputed from the
                // stored cart count.
                adapter.notifyDataSetChanged();
                updateIndicators();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * The parameter shadows the product field, so every callback below reads and writes the
     * product passed in.
     */
    private void addToWishApi(Product product) {
        Router routerAdapter = WebService.getInstance().getRouter();
        // Like or unlike is chosen from is_liked, so repeating the action undoes it.
        subscription = (product.getIs_liked() == 0 ? routerAdapter.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()) : routerAdapter.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id())).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Message>() {
            @Override
            public void onNext(Message info) {
                if (product.getIs_liked() == 0) {
                    Tools.addToWish(CategoryProductsGridActivity.this, true, 1);
                    toast(getResources().getString(R.string.addedToWish));
                    // is_wish and is_liked are always set together, on both the passed product and
                    // the list entry.
                    product.setIs_wish(1);
                    product.setIs_liked(1);
                    products.get(selectedPosition).setIs_wish(1);
                    products.get(selectedPosition).setIs_liked(1);
                    adapter.notifyDataSetChanged();
                } else {
                    Tools.addToWish(CategoryProductsGridActivity.this, false, 1);
                    toast(getResources().getString(R.string.removedToWish));
                    product.setIs_wish(0);
                    product.setIs_liked(0);
                    products.get(selectedPosition).setIs_wish(0);
                    products.get(selectedPosition).setIs_liked(0);
                    adapter.notifyDataSetChanged();
                }
                updateIndicators();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {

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
        // One bus subscriber is registered on the first resume and kept until destroy, so cart
        // count changes posted elsewhere, even while paused, update this screen's badge.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber number) {
                changeCartCounts(number);
            }
        });
        updateIndicators();
    }

    /**
     * A count of zero or less hides the badge rather than showing 0.
     */
    public void changeCartCounts(CartNumber number) {
        if (number.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + number.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the cart count from Settings, sets this screen's badge directly and posts the count on
     * the bus so other subscribers update too; a count of zero is posted as well, so they can hide
     * their badges.
     */
    public void updateIndicators() {
        if (Settings.getCartCount(this) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(this)));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(this));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    @BindClick({R.id.cartIcon})
    public void toolbarCart() {
        // Guests go to the account screen, and this screen finishes so it is not returned to
        // afterwards.
        if (settings.isCustomerLogin()) {
            startActivity(new Intent(this, CartActivity.class));
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
            finish();
        }
    }
}
