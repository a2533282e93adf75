/*
 * Shows one brand's products as swipeable pages, fetched from the web service in pages and
 * appended as the user nears the end. initialization reads the brand and the opened product from
 * the fragment arguments, builds the pager in setUpProducts and starts the first getProducts call.
 * The page listener then tracks the current product and asks for the next page, while getProducts'
 * callback merges each response into the shared products list. addToCartApi, addToWishApi and
 * backStockApi act on a product passed in, and updateIndicators pushes cart and wish totals from
 * Settings to the toolbar badges and the event bus. Toolbar clicks switch language or open search,
 * menu, wish list or cart, and a successful return from the cart reloads the list from the start.
 */
package com.brarazo.ui.fragments.brands;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.product.ProductViewPagerAdapter;
import com.brarazo.ui.fragments.ParentFragment;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Paging state lives in fields of the instance, while the adapter and page listener are built
 * again for each new view.
 */
public class BrandProductsViewPagerFragment extends ParentFragment {
    View view;
    @BindView(R.id.pager)
    ViewPager mViewPager;

    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.gif_right)
    ImageView gif_right;

    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.toolbarWish)
    ImageView toolbarWish;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    String brand_id;
    ProductViewPagerAdapter adapter;
    /**
     * Every change to this list is followed by adapter.notifyDataSetChanged so the pager sees it;
     * the list outlives the view, so a recreated view reuses the loaded items.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Index of the page last scrolled to or selected; the cart and wish calls capture it when sent
     * so their responses update that entry.
     */
    int selectedPosition = 0;
    /**
     * start is the offset sent with the next page request and grows by each page's item count;
     * firstPosition holds the offset the latest response was requested with.
     */
    int start = 0, firstPosition = 0;
    Settings settings;
    /**
     * The product in focus: the opened one from the arguments at first, then whichever page the
     * listener reports or a cart, wish or stock call passes in.
     */
    Product product;
    /**
     * Holds only the latest request; each getProducts, cart or wish call overwrites it.
     */
    Subscription subscription;
    /**
     * Index of the opened product in the brand's full list, read once from the arguments; it never
     * changes, so later pages compare it against start.
     */
    int Position = 0;
    /**
     * more is true when the last page came back with 15 or more items, so another may follow;
     * isFirst marks that the next response is the first page, the one that puts the opened product
     * in front.
     */
    boolean more = false, isFirst = true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_viewpager, container, false);
        settings = new Settings( getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Spork fills the @BindView fields and wires the @BindClick methods from the inflated
        // view; it must run before initialization, which writes to those views.
        Spork.bind(this);


        settings = new Settings( getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch(){
        ((MainActivity)getActivity()).toolbarSearch();
    }
    @BindClick(R.id.toolbarMenu)
    public void showMenu(){
        ((MainActivity)getActivity()).showMenu();
    }

    @BindClick(R.id.toolbarWish)
    private void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    private void initialization() {

        // Without arguments brand_id stays null, and Integer.parseInt in getProducts then throws
        // before any request is sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            brand_id = bundle.getString("brand_id");
            // getInt returns 0 when position is absent, so the opened product is then treated as
            // the first item.
            selectedPosition = Position = bundle.getInt("position");
            product = bundle.getParcelable("product");
            toolbarTitle.setText(TextTransformer.fromHtml( bundle.getString("brand_name")));
        }
        toolbarSubTitle.setText(getResources().getString(R.string.brand));
        toolbarSubTitle.setVisibility(View.VISIBLE);
        // The button shows the other language's selector: an "ar" setting gets the English one,
        // any other setting the Arabic one.
        if (settings.getLanguage().equals("ar")) {

            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);

        } else {

            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);

        }

        // With English, ic_gif_left goes into the left view and ic_gif_right into the right; any
        // other language swaps them.
        Glide.with( getActivity()).asGif().load(settings.getLanguage().equals("en")?R.raw.ic_gif_left:R.raw.ic_gif_right).into(gif_left);
        Glide.with( getActivity()).asGif().load(settings.getLanguage().equals("en")?R.raw.ic_gif_right:R.raw.ic_gif_left).into(gif_right);

        gif_left.setAlpha(0.5f);
        gif_right.setAlpha(0.5f);
        // After 5000 ms (the 1000 ms ticks do nothing) both GIFs and their control layout are
        // hidden; nothing in this class shows them again.
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);

            }
        }.start();

        setUpProducts();


        // Only an empty list triggers a load; the paging state is reset first so onNext clears the
        // list and inserts the opened product.
        if (products.size() == 0) {
            firstPosition = 0;
            start = 0;
            more = false;
            isFirst = true;
            getProducts();
        }
    }

    public void getProducts() {
        showProgress(true);

        // Requests one page of the brand's products at offset start on a new thread and handles
        // the response on the main thread.
        subscription = WebService.getInstance().getRouter().getProducts(Tools.getDpi( getActivity()) + 90,
                settings.getCustomerTokenBearer(), Tools.getPublicKey(),settings.getCurrency(), settings.getLanguage(),
                0, Integer.parseInt(brand_id), start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only hide the spinner: products, start and more stay as they
                        // were, so the same offset can be requested again when the second-to-last
                        // page is selected while more is true.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(ProductsInfo response) {

                        showProgress(false);

                        // With more false the request is a fresh load (the first one or a reload
                        // after the cart), so old pages are dropped; a follow-up page arrives with
                        // more still true and is appended.
                        if (!more) {
                            products.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Example: a page of 15 items gives more true and no end page; a page of 9
                        // gives more false and the placeholder is added below.
                        more = (response.getData() != null && response.getData().size() >= 15) ? true : false;

                        if (response.getData() != null && response.getData().size() > 0) {
                            products.addAll(response.getData());

                            // On the first load the opened product is moved to the front
                            if (isFirst && Position < products.size()) {
                                // Example with Position 3 and a first page of 15: the opened
                                // product goes in at 0, its copy shifts from 3 to 4 and is
                                // dropped, leaving 15 items with the opened one first;
                                // List.remove(Object) drops the first element equal to the one at
                                // Position + 1.
                                products.add(0, product);
                                products.remove(products.get(Position + 1));

                            } else if (isFirst && Position >= products.size()) {
                                // When Position lies beyond the first page the opened product is
                                // only prepended, so the list stays one longer than the items
                                // received until the page holding its copy arrives.
                                products.add(0, product);
                            } else if (!isFirst && Position >= start && Position + 1 < products.size()) {
                                // A later page that holds the opened product's copy, still at
                                // Position + 1: it is dropped there.
                                products.remove(products.get(Position + 1));
                            }
                            if (!more) {
                                // When no further page is expected, a placeholder product with id
                                // 0 is appended as the final page, so it counts toward the size - 1
                                // check in onPageSelected.
                                products.add(new Product(0, "end of list"));
                            }
                            adapter.notifyDataSetChanged();
                        }

                        // start becomes the offset for the next request: the previous offset plus
                        // the items this page returned, so a product put in front without a
                        // removal is not counted. firstPosition keeps the previous offset so the
                        // pager can jump back to the first newly loaded page (the page before it
                        // when the opened product sits in front without a removal).
                        firstPosition = start;
                        // Example: a first page of 15 from offset 0 leaves firstPosition 0 and
                        // start 15, so the next request asks for offset 15.
                        if (response.getData() != null)
                            start += response.getData().size();
                        if (products.size() > 0) {
                            mViewPager.requestFocus();
                            // After the first page the pager stays on page 0, the opened product;
                            // later pages move it to firstPosition instead.
                            if (isFirst) {
                                product = products.get(0);
                            } else
                                mViewPager.setCurrentItem(firstPosition);
                        }

                    }
                });
    }

    private void setUpProducts() {

        adapter = new ProductViewPagerAdapter( getChildFragmentManager(), products, 2);
        mViewPager.setAdapter(adapter);
        // ViewPager raises a limit below one to one, so neighbouring pages are still kept loaded.
        mViewPager.setOffscreenPageLimit(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Positions past the end of the list are ignored, since a reload can clear the
                // list while the pager still reports old pages.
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

                // The next page is requested when the second-to-last page is selected, so new
                // items arrive before the user reaches the end. isFirst is cleared first so onNext
                // does not insert the opened product again. While a page is loading its spinner
                // shows, and no second request for the same offset is sent.
                if (position == products.size() - 2 && more && loading_indicator.getVisibility() != View.VISIBLE) {
                    isFirst = false;
                    // Example: with 15 items loaded and more true, selecting page 13 sends a
                    // request at offset 15.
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


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Sends a back-stock request for the given product with the customer's name, phone and email
     * from Settings plus the push notification token; the spinner is not shown by this method.
     */
    public void backStockApi(Product product) {
        this.product = product;
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();
        WebService.getInstance().getRouter().setBackStock(
               settings.getCustomerTokenBearer(),Tools.getPublicKey(),settings.getCustomerPushNotificationToken(),
                settings.getLanguage(),settings.getCurrency(), name, phone, email, this.product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        // All three callbacks hide the spinner with GONE; onPageSelected treats
                        // GONE like INVISIBLE, as not loading.
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo response) {
                        loading_indicator.setVisibility(View.GONE);
                        // A message is shown only for a non-null response.
                        if (response != null)
                            toast(response.getData().getMessage());
                    }
                });
    }

    /**
     * The body sent is a one-element JSON array holding a CartProduct with this product's id and
     * quantity 1, used for both adding and removing.
     */
    public void addToCartApi(final Product product) {
        this.product = product;
        // Captured now because selectedPosition follows the pager and may change before the
        // response arrives.
        final int position = selectedPosition;
        List< CartProduct> cartProducts = new ArrayList< CartProduct>();
        cartProducts.add(new CartProduct(this.product.getProduct_id(), 1));
        Gson gson = new Gson();
        String data = gson.toJson(cartProducts);

        Router router  = WebService.getInstance().getRouter();

        // is_cart 0 means the product is not yet in the cart, so the call adds it; any other value
        // removes it. The same flag of this product picks the branch in onNext; the product and its
        // position are kept, as a swipe may change the fields before the response arrives.
        subscription = (this.product.getIs_cart()==0?router.addProductCart(Tools.getDpi( getActivity()),
                settings.getCustomerTokenBearer(),settings.getCurrency(),settings.getLanguage(),data):
                router.deleteProductCart2(Tools.getDpi( getActivity()), settings.getCustomerTokenBearer(),
                        settings.getCurrency(),settings.getLanguage(), settings.getCustomerInfo().getId(), data))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors and completion do nothing, so a failed toggle leaves flags and badges
                    // unchanged and shows no message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CartInfo response) {

                        if (product.getIs_cart() == 0) {
                            // Tools.addToCart gets true and a quantity of 1 here, false in the
                            // removal branch; in both branches the saved cart product list in
                            // Settings is then set to an empty list.
                            Tools.addToCart( getActivity(), true, 1);
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.addedToCart));
                            // Updates the item at the position the request was made from, even
                            // when another page is shown by the time the response arrives.
                            products.get(position).setIs_cart(1);
                            product.setIs_cart(1);

                        } else {

                            Tools.addToCart( getActivity(), false, 1);
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(position).setIs_cart(0);
                            product.setIs_cart(0);

                        }

                        // The adapter is told of the flag change, then updateIndicators refreshes
                        // both badges from Settings and posts the counts.
                        adapter.notifyDataSetChanged();
                        updateIndicators();

                    }
                });

    }

    /**
     * Likes or unlikes by the product's is_liked flag in the same way as addToCartApi: success
     * sets is_liked and is_wish on both the list entry and the passed product, errors are silent,
     * and the adapter is not notified here.
     */
    public void addToWishApi(final Product product) {
        this.product = product;
        final int position = selectedPosition;
        Router router  = WebService.getInstance().getRouter();

        subscription = (this.product.getIs_liked() == 0 ?router.like( settings.getCustomerTokenBearer(),
                settings.getCurrency(),settings.getLanguage(), this.product.getProduct_id()): router.unlike(
                        settings.getCustomerTokenBearer(),
                        settings.getCurrency(),settings.getLanguage(), this.product.getProduct_id()))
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
                    public void onNext(Message response) {

                        if (product.getIs_liked() == 0) {
                            Tools.addToWish( getActivity(), true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            products.get(position).setIs_liked(1);
                            products.get(position).setIs_wish(1);
                            product.setIs_wish(1);
                            product.setIs_liked(1);

                        } else {
                            Tools.addToWish( getActivity(), false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            products.get(position).setIs_liked(0);
                            products.get(position).setIs_wish(0);

                        }
                        updateIndicators();
                    }
                });

    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space; onPageSelected reads this visibility
     * as the page-loading flag.
     */
    public void showProgress(boolean show) {
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badges are refreshed from Settings each time even though
        // the bus subscribers are registered once.
        updateCounters();

    }

    /**
     * Registers the two bus subscribers on the first resume only; onDestroyView releases them.
     */
    private void updateCounters() {

        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber cartNumber) {

                changeCartCounts(cartNumber);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber wishNumber) {

                changeWishCounts(wishNumber);
            }
        });

        updateIndicators();
    }

    /**
     * A count above zero shows the number; zero or less hides the badge with INVISIBLE, keeping
     * its space in the toolbar.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText( cartNumber.getCount() + "");
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText( wishNumber.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    public void updateIndicators() {


        // Each count is read from Settings and posted on the bus as well, so other listeners can
        // update their own badges; the local badge is set directly too.
        if (Settings.getCartCount( getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount( getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(Settings.getCartCount( getActivity()) + "");
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }

        if (Settings.getWishCount( getActivity()) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount( getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(Settings.getWishCount( getActivity()) + "");
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }

    }

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {

        // From English the setting becomes the second entry of pref_Language_list_values,
        // otherwise the first; in both branches the cache is cleared and the language screen
        // marked as seen.
        if (settings.getLanguage().equals("en")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache( getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[1]);

        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache( getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[0]);
        }

        // The host activity is finished and started again with its own intent plus refresh set to
        // true, so it is rebuilt under the new setting.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);

    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // Only a logged-in customer reaches the cart, started for a result that onActivityResult
        // handles; otherwise the account screen opens and the host activity is finished.
        if (settings.isCustomerLogin()) {
            Intent in = new Intent(getActivity(), CartActivity.class);
            startActivityForResult(in, Constants.INTENT_CART);
        } else {
            Intent i = new Intent(getActivity(), UserAccountActivity.class);
            startActivity(i);
            getActivity().finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cart result with status "true" reloads; offset, flags and the opened product are
        // reset as on the first load, so onNext clears the list and puts the product from the
        // arguments back in front.
        if (requestCode == Constants.INTENT_CART && data != null && data.getStringExtra("status") != null &&
                data.getStringExtra("status").equals("true")) {
            firstPosition = 0;
            start = 0;
            more = false;
            product = getArguments().getParcelable("product");
            isFirst = true;
            getProducts();
        }
    }
}
