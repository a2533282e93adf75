/*
 * Shows the products of one category as swipeable pages. It opens on a product handed over in the
 * intent, then fetches the category from the web service page by page as the user nears the end.
 * getProducts fills the shared products list that the pager adapter reads, while the page listener
 * keeps product and selectedPosition on the page in view and asks for the next page. Cart,
 * wishlist and back-in-stock requests act on one product, set the flags of the list entry that was
 * in view when they were sent, and refresh the badge counts, which are also posted on the event
 * bus.
 */
package com.brarazo.ui.activities.category;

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
public class CategoryProductsListActivity extends AppActivity {
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;

    /**
     * gif_left, gif_right and control_lay form a swipe hint that is shown at half opacity and
     * hidden for good five seconds after creation.
     */
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.gif_right)
    ImageView gif_right;
    /**
     * The product in view or last acted on. It starts as the intent's product and is replaced by
     * page changes and by each cart, wishlist or back-stock call.
     */
    Product product;

    @BindView(R.id.cartCount)   TextView cartCount;
    @BindView(R.id.wishCount)   TextView wishCount;

    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * Category id string from the intent. getProducts parses it with Integer.parseInt on every
     * request, so it must hold a decimal integer.
     */
    String category_id;
    /**
     * Backing list shared with the adapter. Entries are added, removed or have flags changed only
     * inside subscriber callbacks, which are observed on the main thread.
     */
    ArrayList<Product> products = new ArrayList<>();
    ProductViewPagerAdapter adapter;
    /**
     * Holds whichever request was started last. getProducts, addToCartApi and addToWishApi each
     * overwrite it, and backStockApi does not store its subscription here.
     */
    Subscription subscription;
    /**
     * start is the list size the next page is appended at, and the offset sent with its request
     * (one less while the opened product's copy is still to come). firstPosition keeps the start
     * of the page just loaded, selectedPosition tracks the page in view, and openedPosition is the opened
     * product's index from the intent, -1 once its copy is dropped.
     */
    int start = 0, firstPosition = 0, openedPosition = 0, selectedPosition = 0;
    /**
     * more is true while the last page came back full, so another may follow. isFirst stays true
     * until the page listener asks for a second page, and only the load made while it holds puts
     * the intent's product in front.
     */
    boolean more = false, isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindLayout layout, the @BindView fields and the @BindClick handlers. It must
        // run before initialization, which touches the views straight away.
        Spork.bind(this);
        initialization();
    }

    private void initialization() {
        category_id = getIntent().getStringExtra("category_id");
        // The position extra arrives as a string, so a non-numeric value throws here. If it is
        // absent, openedPosition stays 0.
        if (getIntent().getStringExtra("position") != null)
            openedPosition = Integer.parseInt(getIntent().getStringExtra("position"));

        // The category name may carry HTML, so it is converted before being set as the title.
        // Without the extra, the title keeps its layout text.
        if (getIntent().getStringExtra("category_name") != null)
            toolbarTitle.setText(TextTransformer.fromHtml(getIntent().getStringExtra("category_name")));

        // The product that opened this screen. getProducts places it at index 0 on the first load.
        product = getIntent().getParcelableExtra("product");

        // The subtitle always shows the category string resource and is made visible, whatever the
        // intent carries.
        toolbarSubTitle.setText(getResources().getString(R.string.category));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // For "en" the left hint view gets ic_gif_left and the right one gets ic_gif_right. Any
        // other language swaps the two.
        Glide.with(this)
                .asGif()
                .load(settings.getLanguage().equals("en") ? R.raw.ic_gif_left : R.raw.ic_gif_right)
                .into(gif_left);

        Glide.with(this)
                .asGif()
                .load(settings.getLanguage().equals("en") ? R.raw.ic_gif_right : R.raw.ic_gif_left)
                .into(gif_right);

        gif_left.setAlpha(.5f);
        gif_right.setAlpha(.5f);

        // Runs for 5000 ms with empty one-second ticks. Only onFinish does work, hiding both hints
        // and control_lay after five seconds.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();

        // more must be false for the first load so that onNext clears the list instead of
        // appending. setUpProducts must run before getProducts because onNext calls
        // adapter.notifyDataSetChanged.
        more = false;
        setUpProducts();
        getProducts();
    }

    /**
     * Requests the next page of the category and merges it into products on the main thread. The
     * offset is start, minus one while the intent's product is in the list but its server copy has
     * not been dropped, because that inserted entry is counted in start but not by the server.
     * Example with openedPosition 25 and full pages of 20: the first call asks for offset 0 and
     * ends with 21 entries and no removal. The second asks for 20, reaches 41 entries, removes
     * index 26 and sets start to 40, so the third asks for 40.
     */
    public void getProducts() {
        loading_indicator.setVisibility(View.VISIBLE);
        subscription = WebService.getInstance()
                .getRouter()
                .getProducts(
                        Tools.getDpi(this) + 90D,
                        settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCurrency(),
                        settings.getLanguage(),
                        Integer.parseInt(category_id),
                        0,
                        start - (openedPosition >= 0 && !isFirst ? 1 : 0))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the list, start and more are left as they were, so a later
                        // call asks for the same offset again.
                        loading_indicator.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);

                        // The list is cleared on the first load, or when the previous response had
                        // already ended the category. Other loads append.
                        if (!more)
                            products.clear();

                        // A page with at least Constants.ITEM_COUNTS items means another may
                        // follow. A null or shorter page ends paging.
                        more = productsInfo.getData() != null && productsInfo.getData().size() >= Constants.ITEM_COUNTS;
                        // An empty or null page adds nothing and leaves the adapter untouched, but
                        // start and the pager handling below still run.
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            products.addAll(productsInfo.getData());

                            // Show the opened product first and drop its copy once a page holds it
                            if (isFirst)
                                products.add(0, product);
                            // Inserting at index 0 shifts the opened product's server copy from
                            // openedPosition to openedPosition + 1. Removing it there keeps the product from
                            // appearing twice. The bounds check leaves the removal to a later page
                            // while the loaded ones are too short to contain it.
                            if (openedPosition >= 0 && openedPosition + 1 < products.size()) {
                                products.remove(products.get(openedPosition + 1));
                                openedPosition = -1;
                            }
                            // When paging ends, a placeholder product built from 0 and "end of
                            // list" becomes the last page.
                            if (!more)
                                products.add(new Product(0, "end of list"));

                            adapter.notifyDataSetChanged();
                        }
                        // The next page is appended at the list size, so it counts the inserted
                        // product and the sentinel page too. For example, with 15 loaded, 1
                        // inserted and 1 removed, the next request starts at 15.
                        firstPosition = start;
                        start = products.size();

                        if (products.size() > 0) {
                            mViewPager.requestFocus();

                            // On the first load the field is pointed at index 0, the intent's
                            // product placed above. Later loads move the pager to firstPosition,
                            // the index where the entries just appended begin.
                            if (isFirst)
                                product = products.get(0);
                            else
                                mViewPager.setCurrentItem(firstPosition);
                        }
                    }
                });
    }

    /**
     * The adapter wraps the shared products list itself, so later changes to the list show after
     * notifyDataSetChanged without building a new adapter.
     */
    private void setUpProducts() {
        adapter = new ProductViewPagerAdapter(getSupportFragmentManager(), products, Constants.CategoryProductsListActivity);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Scrolling also moves product and selectedPosition, so during a drag they follow the
            // page index the pager reports. The cart and wishlist calls then use that index.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
                // While more is true there is no placeholder, so selecting the second-to-last page
                // requests the next one. For example, with 20 entries, selecting index 18 triggers
                // it. isFirst is cleared first so the load appends and does not insert the
                // intent's product again.
                if (position == products.size() - 2 && more) {
                    isFirst = false;
                    getProducts();
                } else if (position == products.size() - 1 && !more) {
                    mViewPager.requestFocus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Adds the product to the cart when its is_cart is 0 and removes it otherwise, sending a
     * one-element JSON list built from a CartProduct of its id and 1. selectedPosition is read
     * before the request so the result lands on the page that was in view when it was sent.
     */
    public void addToCartApi(final Product product) {
        this.product = product;
        final int position = selectedPosition;
        ArrayList<CartProduct> arrayList = new ArrayList<>();
        arrayList.add(new CartProduct(this.product.getProduct_id(), 1));
        Gson gson = new Gson();
        String cartIds = gson.toJson(arrayList);

        Observable<CartInfo> rx;
        // The add or remove call is chosen from is_cart at send time. The removal call also passes
        // the stored customer's id, so customer info must be present.
        if (this.product.getIs_cart() == 0)
            rx = WebService.getInstance()
                    .getRouter()
                    .addProductCart(
                            Tools.getDpi(this),
                            settings.getCustomerTokenBearer(),
                            settings.getCurrency(),
                            settings.getLanguage(),
                            cartIds);
        else
            rx = WebService.getInstance()
                    .getRouter()
                    .deleteProductCart2(
                            Tools.getDpi(this),
                            settings.getCustomerTokenBearer(),
                            settings.getCurrency(),
                            settings.getLanguage(),
                            settings.getCustomerInfo().getId(),
                            cartIds);

        subscription = rx
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request changes no flag, badge or list entry and shows nothing.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CartInfo cartInfo) {
                        // The branch reads is_cart of the product the request was sent for, so it
                        // takes the same path as the request even if the user paged away since.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(CategoryProductsListActivity.this, true, 1);
                            ArrayList<CartProduct> arrayList = new ArrayList<>();
                            // After each add or removal, Settings is given an empty product list.
                            Settings.setProductsCart(CategoryProductsListActivity.this, arrayList);
                            toast(getResources().getString(R.string.addedToCart));
                            // The flag is written to the entry on the page that was in view when
                            // the request was sent, not looked up by product id.
                            products.get(position).setIs_cart(1);
                            product.setIs_cart(1);

                        } else {
                            Tools.addToCart(CategoryProductsListActivity.this, false, 1);
                            ArrayList<CartProduct> arrayList = new ArrayList<>();
                            Settings.setProductsCart(CategoryProductsListActivity.this, arrayList);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(position).setIs_cart(0);
                            product.setIs_cart(0);

                        }
                        // Redraws the pages so the changed flag shows, then refreshes the badges
                        // from the counts now stored in Settings.
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                });
    }

    /**
     * Opens the wishlist for a logged-in customer. Otherwise it shows a login prompt whose button
     * opens the account screen with redirect set to 1, and returns without opening the wishlist.
     */
    @BindClick(R.id.toolbarWish)
    private void toolbarWish() {
        if (!settings.isCustomerLogin()) {
            new OoOAlertDialog.Builder(this)
                    .setType(1)
                    .setTitle(getResources().getString(R.string.loginToContinue))
                    .setImage(R.drawable.nasser_about_logo)
                    .setAnimation(Animation.POP)
                    .setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(CategoryProductsListActivity.this, UserAccountActivity.class);
                            settings.setRedirect(1);
                            startActivity(intent);
                        }
                    })
                    .build();
            return;
        }

        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(this, WishlistActivity.class);
            settings.setRedirect(1);
            startActivity(intent);
        }
    }

    /**
     * Sends a back-in-stock request with the customer's full name, phone and email, so stored
     * customer info is required. On a response, the message in its data is shown as a toast. The
     * loading indicator is hidden in every callback.
     */
    public void backStockApi(Product product) {
        this.product = product;

        // The full name is the first and last names joined by a single space.
        String fullName = settings.getCustomerInfo().getFirstname() + " "
                + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();

        WebService.getInstance()
                .getRouter()
                .setBackStock(
                        settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCustomerPushNotificationToken(),
                        language,
                        currency,
                        fullName, phone, email, this.product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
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

                        if (successInfo != null)
                            toast(successInfo.getData().getMessage());
                    }
                });
    }

    /**
     * Toggles the wishlist state based on is_liked. On success both is_liked and is_wish are set
     * together, on the given product and on the entry of the page in view when it was sent.
     */
    public void addToWishApi(final Product product) {
        this.product = product;
        // As in addToCartApi, the page index is captured now so a later swipe does not redirect
        // the result to another entry.
        final int position = selectedPosition;
        Observable<Message> rx;
        if (this.product.getIs_liked() == 0)
            rx = WebService.getInstance()
                    .getRouter()
                    .like(
                            settings.getCustomerTokenBearer(),
                            settings.getCurrency(),
                            settings.getLanguage(),
                            this.product.getProduct_id());

        else
            rx = WebService.getInstance()
                    .getRouter()
                    .unlike(
                            settings.getCustomerTokenBearer(),
                            settings.getCurrency(),
                            settings.getLanguage(),
                            this.product.getProduct_id());

        subscription = rx
                .subscribeOn(Schedulers.newThread())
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
                        // The branch reads is_liked of the product the request was sent for, so it
                        // matches the like or unlike call chosen above.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(CategoryProductsListActivity.this, true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            products.get(position).setIs_liked(1);
                            products.get(position).setIs_wish(1);
                            product.setIs_wish(1);
                            product.setIs_liked(1);

                        } else {
                            Tools.addToWish(CategoryProductsListActivity.this, false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            products.get(position).setIs_liked(0);
                            products.get(position).setIs_wish(0);
                        }
                        // The badges are then recomputed from the wishlist and cart counts stored
                        // in Settings.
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
        // The first resume registers the subscribers that forward bus count events to the badge
        // setters; they stay until destroy.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {
                changeCartCounts(cartNumber);
            }
        }, new Object() {
            @Subscribe
            public void changeWishCount(WishNumber wishNumber) {
                changeWishCounts(wishNumber);
            }
        });
        // Badges are refreshed on every resume, so counts changed on other screens show when the
        // user returns here.
        updateIndicators();
    }

    /**
     * Shows the count when it is positive, so CartNumber(4) shows "4". A count of zero or below
     * hides the badge with INVISIBLE, so it keeps its space in the toolbar layout.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else
            cartCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Follows the same rule for the wishlist badge as changeCartCounts does for the cart.
     */
    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishNumber.getCount());
        } else
            wishCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the cart and wishlist counts from Settings, posts each on the bus and also sets this
     * screen's badges directly. For example, a stored cart count of 3 posts CartNumber(3) and
     * shows "3". A count of 0 or below posts CartNumber(0) and hides the badge.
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

    /**
     * A logged-in customer goes to the cart. Otherwise the account screen opens and this activity
     * finishes, so pressing back does not return here.
     */
    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, UserAccountActivity.class));
            finish();
        }
    }

}
