/*
 * Shows a brand's products one per page in a swipeable pager and loads further pages from the
 * server as the user nears the end. The product the screen was opened with is put first, and its
 * copy in the server list is removed once the loaded list is long enough to hold it. Page changes
 * keep the current product and its index up to date. The cart and wishlist actions read these to
 * send add or remove requests and, on success, flip the matching flags in the list. Cart and
 * wishlist counts are read from stored settings and posted on the event bus, and this screen also
 * listens for those events to update its toolbar badges.
 */
package com.brarazo.ui.activities.brand;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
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
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.WishlistActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.product.ProductViewPagerAdapter;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;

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

@BindLayout(R.layout.activity_products_list)
public class BrandProductsListActivity extends AppActivity {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.gif_right)
    ImageView gif_right;


    /**
     * Holds the latest request's subscription; each new load, cart or wishlist call overwrites it.
     */
    Subscription subscription;
    ArrayList<Product> products = new ArrayList<>();
    ProductViewPagerAdapter adapter;
    String brand_id;
    int start = 0;//starting point to have list of products starting from ..
    /**
     * Index the pager jumps to after a later page loads; it takes the old start before start moves
     * to the new list size.
     */
    int firstPosition = 0;
    int openedPosition = 0;//the opened product's index, -1 once its copy is dropped
    /**
     * Index of the page in view, kept by the page listener and read by the cart and wishlist
     * actions when they start.
     */
    int selectedPosition = 0;
    /**
     * True when the last page came back with at least Constants.ITEM_COUNTS items, so another page
     * may exist; while false, the next response replaces the list instead of adding to it.
     */
    boolean more = false;
    /**
     * Stays true until the pager reaches the second-to-last page and asks for more. While it is
     * true, a response puts the opened product at index 0 and the request offset is left
     * unchanged.
     */
    boolean isFirst = true;
    /**
     * Starts as the product passed in the intent, then follows the page in view or the product
     * last acted on.
     */
    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because initialization writes to the bound views.
        Spork.bind(this);
        initialization();
    }


    private void initialization() {
        // The id is parsed with Integer.parseInt at each request, so a missing or non-numeric
        // extra throws there rather than here.
        brand_id = getIntent().getStringExtra("brand_id");
        // The position comes in as a string; without it openedPosition stays 0, so the copy at
        // index 1 after the insert is the one removed.
        if (getIntent().getStringExtra("position") != null)
            openedPosition = Integer.parseInt(getIntent().getStringExtra("position"));

        if (getIntent().getStringExtra("brand_name") != null)
            toolbarTitle.setText(TextTransformer.fromHtml(getIntent().getStringExtra("brand_name")));

        product = getIntent().getParcelableExtra("product");
        toolbarSubTitle.setText(getResources().getString(R.string.brand));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // For English the left view gets the left animation; for any other language the two
        // animations are swapped between the views.
        Glide.with(this)
                .asGif()
                .load(settings.getLanguage().equals("en") ? R.raw.ic_gif_left : R.raw.ic_gif_right)
                .into(gif_left);
        Glide.with(this)
                .asGif()
                .load(settings.getLanguage().equals("en") ? R.raw.ic_gif_right : R.raw.ic_gif_left)
                .into(gif_right);

        // Both hints are drawn at half opacity over the pager.
        gif_left.setAlpha(0.5f);
        gif_right.setAlpha(0.5f);

        // hide the swipe hints after a few seconds
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                // Runs after 5000 ms; the one-second ticks do nothing.
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();


        // Makes the first response clear the list before it fills it.
        more = false;
        setUpProductsList();
        getBrandsProducts();
    }

    /**
     * Fetches one page of the brand's products starting at start. Once isFirst is false and the
     * copy is still pending, the offset is lowered by one because the list then holds one extra
     * item. For example, with a page size of 15 and opened position 20, the first page gives 16
     * items with the insert. The copy is not yet reachable, so start is 16 and the next request
     * asks from 15.
     */
    public void getBrandsProducts() {
        loading_indicator.setVisibility(View.VISIBLE);
        // The work runs on a new thread and results come back on the main thread, so the callbacks
        // can touch views.
        subscription = WebService.getInstance().getRouter()
                .getProducts(Tools.getDpi(this) + 90.0, settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCurrency(), settings.getLanguage(), 0, Integer.parseInt(brand_id), start - (openedPosition >= 0 && !isFirst ? 1 : 0))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only hides the spinner; products, start and more keep their
                        // values.
                        loading_indicator.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // When more is false the list is cleared first, so the first page replaces
                        // whatever was there.
                        if (more == false) {
                            products.clear();
                        }
                        // A page shorter than ITEM_COUNTS, or no data at all, marks the end of the
                        // list.
                        more = productsInfo.getData() != null && productsInfo.getData().size() >= Constants.ITEM_COUNTS;

                        // An empty or null page adds nothing and adds no end marker, and the
                        // adapter is not notified.
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            products.addAll(productsInfo.getData());

                            if (isFirst) {
                                // put the opened product first and drop its copy from the list
                                products.add(0, product);
                            }
                            // After the insert at 0, the product's copy from the server list sits
                            // one slot later, at openedPosition + 1. If the opened product was at
                            // position 3, its copy is now at index 4 and is removed. The bound
                            // check leaves the removal to a later page while the loaded ones are
                            // shorter than that.
                            if (openedPosition >= 0 && openedPosition + 1 < products.size()) {
                                // Continuing the example above, the second page makes 31 items; 21
                                // < 31, so the item at index 21 is removed. That item is server
                                // index 20, and setting -1 stops any further removal or offset.
                                products.remove(products.get(openedPosition + 1));
                                openedPosition = -1;
                            }
                            if (more == false) {
                                // A placeholder product becomes the final page when nothing more
                                // is expected; it also counts toward start.
                                products.add(new Product(0, "end of list"));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // With a first page of 15 and the copy removed, start is 15. A later load
                        // sets this to 15 and then moves start to 30.
                        firstPosition = start;//the position to show at
                        // The next page is appended at the current list size. That size includes
                        // the opened product inserted at 0 minus its removed copy, so after a first
                        // page of 15 it is 15; while the copy is still to come, the request asks
                        // for one less.
                        start = products.size();//update the start to the end postition

                        if (products.size() > 0) {
                            mViewPager.requestFocus();//ensure viewpager focus
                            if (isFirst) {
                                // On the first load the pager stays at index 0, so the field is
                                // pointed at the opened product shown there.
                                product = products.get(0);

                            } else {
                                // Later loads move the pager to the old list size, which is index
                                // 15 in the example above.
                                mViewPager.setCurrentItem(firstPosition);
                            }
                        }
                    }
                });
    }

    private void setUpProductsList() {
        // The adapter wraps this same list, so changes made to it in place show up only after
        // notifyDataSetChanged.
        adapter = new ProductViewPagerAdapter(getSupportFragmentManager(), products, Constants.BrandProductsListActivity);
        mViewPager.setAdapter(adapter);
        // ViewPager raises an offscreen limit below 1 to its default of 1, so neighbouring pages
        // are still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scrolling updates the current product too; the bound check keeps the lookup
                // inside the list.
                if (position < products.size()) {
                    product = products.get(position);
                    selectedPosition = position;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position < products.size()) {
                    product = products.get(position);
                    selectedPosition = position;
                }
                // More pages are requested only on reaching the second-to-last page while more is
                // true, which is index 13 of a 15-item list. Clearing isFirst first keeps the
                // opened product from being inserted again and turns on the offset in the request.
                if (position == products.size() - 2 && more) {
                    isFirst = false;
                    getBrandsProducts();
                } else if (position == products.size() - 1 && !more) {
                    mViewPager.requestFocus();//ensure viewpager focus
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Sends the customer's name, phone, email and push notification token with the product id to
     * the setBackStock endpoint and shows the server's message as a toast. It also replaces the
     * current product field.
     */
    public void backStockApi(Product product) {
        this.product = product;

        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String mobile = settings.getCustomerInfo().getTelephone();

        WebService.getInstance()
                .getRouter().setBackStock(
                settings.getCustomerTokenBearer(),
                Tools.getPublicKey(),
                settings.getCustomerPushNotificationToken(),
                language, currency, name, mobile, email, this.product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is hidden in all three callbacks, though this method never
                        // shows it.
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo successInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // Only the response object is checked for null, not the data it carries.
                        if (successInfo != null) {
                            toast(successInfo.getData().getMessage());
                        }
                    }
                });
    }

    /**
     * Chooses between adding and deleting by the product's is_cart flag. The request body is a
     * JSON array with this single product at quantity 1.
     */
    public void addToCartApi(final Product product) {
        this.product = product;
        // Taken now, because selectedPosition changes as the user pages while the request is in
        // flight.
        final int position = selectedPosition;
        ArrayList<CartProduct> cart = new ArrayList<>();
        cart.add(new CartProduct(this.product.getProduct_id(), 1));
        Gson gson = new Gson();
        String products_json = gson.toJson(cart);
        Router cartService = WebService.getInstance().getRouter();

        Observable<CartInfo> apiResponse = null;
        if (this.product.getIs_cart() == 0)
            apiResponse = cartService
                    .addProductCart(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), products_json);
        else
            apiResponse = cartService
                    .deleteProductCart2(Tools.getDpi(this), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId(), products_json);


        // The error callback is empty, so a failed request leaves flags and counts unchanged and
        // shows no message.
        subscription = apiResponse.subscribeOn(Schedulers.newThread())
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
                        // The branch reads is_cart of the product the request was sent for, as it
                        // was before the request, so the flag must not be flipped before the
                        // response arrives or the wrong message and count change follow.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(BrandProductsListActivity.this, true, 1);
                            ArrayList<CartProduct> list = new ArrayList<>();
                            Settings.setProductsCart(BrandProductsListActivity.this, list);
                            toast(getResources().getString(R.string.addedToCart));
                            // The list item of the page in view when the request was sent is
                            // updated together with the product, even if the user paged away.
                            products.get(position).setIs_cart(1);
                            product.setIs_cart(1);

                        } else {
                            Tools.addToCart(BrandProductsListActivity.this, false, 1);
                            ArrayList<CartProduct> list = new ArrayList<>();
                            Settings.setProductsCart(BrandProductsListActivity.this, list);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(position).setIs_cart(0);
                            product.setIs_cart(0);

                        }
                        // Rebuilds the pages so they show the new flag, then reposts the stored
                        // counts to the badges and the bus.
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                });
    }

    @BindClick(R.id.toolbarWish)
    private void toolbarWish() {
        if (settings.isCustomerLogin()) {
            if (settings.isCustomerLogin()) {
                Intent intent = new Intent(this, WishlistActivity.class);
                settings.setRedirect(1);
                startActivity(intent);
            }
        } else {
            new OoOAlertDialog.Builder(this)
                    .setType(1)
                    .setTitle(getResources().getString(R.string.loginToContinue))
                    .setImage(R.drawable.nasser_about_logo)
                    .setAnimation(Animation.POP)
                    .setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(BrandProductsListActivity.this, UserAccountActivity.class);
                            settings.setRedirect(1);
                            startActivity(intent);
                        }
                    }).build();
        }
    }

    /**
     * Likes or unlikes the product depending on its is_liked flag. On success it sets is_liked and
     * is_wish together, both on the product and on the list item at the position taken below.
     */
    public void addToWishApi(final Product product) {
        this.product = product;
        final int position = selectedPosition;
        Router wishService = WebService.getInstance().getRouter();
        Observable<Message> apiResponse = null;

        if (this.product.getIs_liked() == 0)
            apiResponse = wishService
                    .like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), this.product.getProduct_id());
        else
            apiResponse = wishService
                    .unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), this.product.getProduct_id());
        subscription = apiResponse.subscribeOn(Schedulers.newThread())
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
                        // The branch reads is_liked as it was before the request, the same way the
                        // cart callback reads is_cart.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(BrandProductsListActivity.this, true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            products.get(position).setIs_liked(1);
                            products.get(position).setIs_wish(1);
                            product.setIs_wish(1);
                            product.setIs_liked(1);

                        } else {
                            Tools.addToWish(BrandProductsListActivity.this, false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            products.get(position).setIs_liked(0);
                            products.get(position).setIs_wish(0);
                        }
                        // Unlike the cart path, the adapter is not notified here, so pages show
                        // the new flags only when they are rebuilt.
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
        // The subscribers are registered on the first resume and unregistered at destroy.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {
                changeCartCounts(cartNumber);
            }
        }, new Object() {
            @Subscribe
            public void changeWishCount(final WishNumber wishNumber) {
                changeWishCounts(wishNumber);
            }
        });
        // This pushes the stored counts to the toolbar and to every bus subscriber, including
        // this screen's own.
        updateIndicators();
    }

    /**
     * A count of zero or less hides the badge; INVISIBLE keeps the space it takes in the toolbar.
     */
    public void changeCartCounts(CartNumber number) {

        if (number.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + number.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber number) {

        if (number.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + number.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wishlist counts, posts each on the bus (0 when not positive), and
     * sets this screen's badges directly as well.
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
        if (Settings.getWishCount(this) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(this)));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + Settings.getWishCount(this));
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this,
                    UserAccountActivity.class));
            finish();
        }
    }
}
