/*
 * Shows a category's products one per page in a swipeable pager, starting on the product the
 * caller opened, and loads further pages from the server as the user nears the end. The arguments
 * give the category, the opened product and its index. initialization builds the adapter over the
 * shared products list and fetches the first page. getProducts then appends each response, with
 * start, more and isFirst deciding the offset, whether another page follows and whether the opened
 * product goes in front. The cart, wish and back-in-stock calls act on the selected product and
 * refresh the toolbar badges, and a cart result can reset paging and reload.
 */
package com.brarazo.ui.fragments.categories;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.product.ProductViewPagerAdapter;
import com.brarazo.ui.fragments.ParentFragment;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryProductsViewPagerFragment extends ParentFragment {

    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Built over the products list itself, so each change to that list is followed by
     * notifyDataSetChanged.
     */
    ProductViewPagerAdapter adapter;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.gif_right)
    ImageView gif_right;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;

    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    View view;
    Settings settings;
    /**
     * Holds the loaded products in pager order. On a first load the opened product sits at index
     * 0. When no further page is expected, a Product with id 0 named "end of list" closes the
     * list.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * The currently selected product. It starts as the one from the arguments and is replaced by
     * the page listener and by each action method.
     */
    Product product;
    /**
     * Only the latest request is kept here; each new request overwrites the previous one.
     */
    Subscription subscription;
    /**
     * start is the offset for the next request, and firstPosition is the offset of the last page
     * loaded. Position is the opened product's index in the server's list, from the arguments.
     * selectedPosition is the pager index of the current page, which the cart and wish callbacks
     * use.
     */
    int start = 0, firstPosition = 0, Position = 0, selectedPosition = 0;
    /**
     * more is true when the last page returned at least 15 items. isFirst is true while the next
     * response is a first load, which puts the opened product at index 0.
     */
    boolean more = false, isFirst = true;
    /**
     * Passed through Integer.parseInt in getProducts, so it must hold a numeric string or the
     * request throws before it is sent.
     */
    String category_id;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_products_viewpager, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Must run before initialization, since it fills the bound views and wires the click
        // methods that initialization and its callees use.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The toolbar buttons forward to the host, cast to MainActivity, so this fragment needs that
     * activity as its host.
     */
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.toolbarMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

    @BindClick(R.id.toolbarWish)
    private void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    /**
     * Reads the arguments, sets up the toolbar, the language toggle and the hint arrows, builds
     * the pager, and starts the first load when the list is empty.
     */
    private void initialization() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            category_id = bundle.getString("category_id");
            // The pager index and the server index both start at the opened product's position;
            // getInt yields 0 when the key is absent.
            Position = selectedPosition = bundle.getInt("position");
            product = bundle.getParcelable("product");
            toolbarTitle.setText(TextTransformer.fromHtml(bundle.getString("category_name")));
        }
        toolbarSubTitle.setText(getResources().getString(R.string.category));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // The toggle shows the icon of the language it would switch to.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);

        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);

        }

        // For any language other than "en" the two arrow animations swap sides.
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_left : R.raw.ic_gif_right).into(gif_left);
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_right : R.raw.ic_gif_left).into(gif_right);

        gif_left.setAlpha(0.5f);
        gif_right.setAlpha(0.5f);
        // The dimmed hint arrows and their control layer are hidden after five seconds. onTick
        // does nothing, so the one-second interval has no effect.
        new CountDownTimer(5000, 1000) {

            public void onTick(final long millisUntilFinished) { }

            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();



        setUpProducts();
        // The list belongs to the fragment instance and outlives a recreated view. setUpProducts
        // reuses it, and only an empty list triggers a load; the resets make that load a first
        // load from offset 0.
        if (products.size() == 0) {
            start = 0;
            firstPosition = 0;
            more = false;
            isFirst = true;
            getProducts();
        }
    }

    /**
     * Requests the page at offset start and merges it into products. The merge depends on more and
     * isFirst as the caller left them.
     */
    public void getProducts() {
        /**
         * Show Progress
         */
        showProgress(true);

        subscription = WebService.getInstance()
                .getRouter()
                .getProducts(Tools.getDpi(getActivity()) + 90, settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCurrency(), settings.getLanguage(), Integer.parseInt(category_id), 0, start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {

                        // Both completion and error only hide the spinner. A failed request leaves
                        // the list and paging state as they were, so reaching the second-to-last
                        // page again retries it.
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);

                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        showProgress(false);

                        // more is false on a first load and after a cart reset, so such a response
                        // replaces the list rather than extending it.
                        if (!more) {
                            products.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // With a page size of 15, a final page of exactly 15 keeps more true. The
                        // next request then returns nothing: more becomes false and the block
                        // below is skipped, so no end marker is added.
                        more = productsInfo.getData() != null && productsInfo.getData().size() >= 15;

                        // An empty or null page adds nothing. On a first load that leaves the list
                        // empty, without even the opened product.
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            products.addAll(productsInfo.getData());
                            // On the first load the opened product is put at index 0. That
                            // shifts the loaded items right by one, so its copy from the server,
                            // which was at Position, is now at Position + 1.
                            if (isFirst) {
                                // Put the opened product first
                                products.add(0, product);
                            }
                            // Drop its duplicate once the page holding it is in: the first one, or
                            // a later one whose offset (start) is not past Position. The removal
                            // is by object, so it drops that very element.
                            if (Position >= start && Position + 1 < products.size())
                                products.remove(products.get(Position + 1));
                            // The end marker goes last once a page comes back with fewer than 15
                            // items.
                            if (!more) {
                                products.add(new Product(0, "end of list"));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // firstPosition keeps the offset this page was requested with. start
                        // becomes the offset for the next request: the old offset plus the items
                        // this page returned, so the inserted product is not counted. For example,
                        // 15 loaded gives start = 15 whether or not its copy was removed.
                        firstPosition = start;
                        if (productsInfo.getData() != null)
                            start += productsInfo.getData().size();
                        if (products.size() > 0) {

                            mViewPager.requestFocus();

                            if (isFirst) {
                                // On a first load index 0 is the opened product, so the selection
                                // matches the page the pager shows.
                                product = products.get(0);
                            } else {
                                // After a later page is appended, the pager jumps to the old
                                // offset, which is where the new items begin (the page before them
                                // when the opened product sits in front without a removal). On the
                                // first load it stays at index 0.
                                mViewPager.setCurrentItem(firstPosition);
                            }
                        }

                    }
                });
    }


    /**
     * Creates the adapter over the shared list and installs a listener that keeps product and
     * selectedPosition in step with the pager and triggers paging.
     */
    private void setUpProducts() {
        adapter = new ProductViewPagerAdapter(getChildFragmentManager(), products, 1);
        mViewPager.setAdapter(adapter);
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // While dragging, position is the leftmost visible page, so the selection can briefly
            // point at the page being left. The bound check skips indices past the list.
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                if (position < products.size()) {
                    product = products.get(position);
                    selectedPosition = position;
                }

            }

            @Override
            public void onPageSelected(final int position) {
                if (position < products.size()) {
                    product = products.get(position);
                    selectedPosition = position;
                }

                // This prefetches when the user reaches the second-to-last page and another page
                // is expected. It turns off isFirst so the response is appended without inserting
                // the opened product again. While a page is loading its spinner shows, and no second
                // request for the same offset is sent.
                if (position == products.size() - 2 && more && loading_indicator.getVisibility() != View.VISIBLE) {
                    isFirst = false;
                    getProducts();

                } else if (position == products.size() - 1 && !more) {

                    mViewPager.requestFocus();
                }


            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks the server to register the customer's name, phone, email and push token for this
     * product. The reply's message is shown as a toast. The spinner is hidden in every callback,
     * though this method never shows it.
     */
    public void backStockApi(Product product) {
        this.product = product;
        // Joins first and last name with one space, reading the stored customer info each time.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String telephone = settings.getCustomerInfo().getTelephone();
        WebService.getInstance().getRouter()
                .setBackStock(
                        settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCustomerPushNotificationToken(),
                        settings.getLanguage(),
                        settings.getCurrency(),
                        name, telephone, email, this.product.getProduct_id())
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
                    public void onNext(final SuccessInfo successInfo) {
                        loading_indicator.setVisibility(View.GONE);

                        // A null reply is skipped; otherwise its data message is toasted.
                        if (successInfo != null)
                            toast(successInfo.getData().getMessage());


                    }


                });


    }

    public void addToCartApi(final Product product) {
        this.product = product;
        // The pager index is captured now, so a swipe before the reply still updates the entry the
        // request was for.
        final int position = selectedPosition;

        ArrayList<CartProduct> cartProducts = new ArrayList<>();
        CartProduct cartProduct = new CartProduct(this.product.getProduct_id(), 1);
        cartProducts.add(cartProduct);
        Gson gson = new Gson();
        // The body is a JSON array holding a single entry built from the product id and 1.
        String productsJson = gson.toJson(cartProducts);

        Router router = WebService.getInstance().getRouter();

        // is_cart chooses the request. A value of 0 adds the product, and any other value deletes
        // it. The same flag of this product is read again in onNext to choose the toast and the new
        // state; the product and its position are kept, as a swipe may change the fields meanwhile.
        subscription = (this.product.getIs_cart() == 0 ? router.addProductCart(Tools.getDpi(getActivity())
                , settings.getCustomerTokenBearer()
                , settings.getCurrency()
                , settings.getLanguage()
                , productsJson)
                : router.deleteProductCart2(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer()
                , settings.getCurrency()
                , settings.getLanguage(), settings.getCustomerInfo().getId(), productsJson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    // Completion and error do nothing, so a failed request changes neither the
                    // flags nor the badges.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }


                    @Override
                    public void onNext(final CartInfo cartInfo) {
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);

                            // After each add or removal, the stored cart product list is reset to
                            // empty.
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.addedToCart));
                            // The list entry at the request's position is updated as well as the
                            // product. They may be different objects, and the adapter shows the
                            // list entries.
                            products.get(position).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(getActivity(), false, 1);

                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(position).setIs_cart(0);
                            product.setIs_cart(0);
                        }
                        adapter.notifyDataSetChanged();
                        // The badges are refreshed from the counts kept in Settings after
                        // Tools.addToCart has run.
                        updateIndicators();
                    }
                });


    }

    /**
     * Hidden means INVISIBLE here, while backStockApi uses GONE. onPageSelected treats any state
     * other than VISIBLE as idle.
     */
    public void showProgress(final boolean showable) {

        loading_indicator.setVisibility(showable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Likes the product when is_liked is 0 and unlikes it otherwise. The request's product and
     * pager index are captured as in addToCartApi.
     */
    public void addToWishApi(final Product product) {
        this.product = product;
        final int position = selectedPosition;
        Router router = WebService.getInstance().getRouter();

        subscription = (this.product.getIs_liked() == 0 ? router.like(settings.getCustomerTokenBearer()
                , settings.getCurrency()
                , settings.getLanguage(), this.product.getProduct_id())
                : router.unlike(settings.getCustomerTokenBearer()
                , settings.getCurrency()
                , settings.getLanguage(), this.product.getProduct_id()))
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
                    public void onNext(final Message messageInfo) {
                        // Both is_liked and is_wish are set on the product and on its list entry.
                        // No adapter refresh follows here, unlike the cart path.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(getActivity(), true, 1);

                            toast(getResources().getString(R.string.addedToWish));
                            products.get(position).setIs_liked(1);
                            products.get(position).setIs_wish(1);
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                        } else {
                            Tools.addToWish(getActivity(), false, 1);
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

    @Override
    public void onResume() {

        super.onResume();

        // The subscribers are registered on the first resume only and released with the view.
        busSubscribers.registerOnce();


        // This also posts the stored counts on the bus, which reaches the subscribers registered
        // above.
        updateIndicators();
    }


    /**
     * A positive count is shown; zero or less hides the badge but keeps its space.
     */
    public void changeCartCounts(final CartNumber number) {


        if (number.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(number.getCount() + "");

        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(final WishNumber number) {


        if (number.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(number.getCount() + "");

        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads both counts from Settings, posts them on the bus and sets this fragment's own badges.
     * A count of zero or less is posted as 0.
     */
    public void updateIndicators() {

        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(Settings.getCartCount(getActivity()) + "");

        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }

        if (Settings.getWishCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(Settings.getWishCount(getActivity()) + "");

        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * "en" switches to the second value of the language list, and anything else to the first. The
     * cache is cleared and the host activity restarts with a refresh flag.
     */
    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {

        if (settings.getLanguage().equals("en")) {

            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);

            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache(getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[1]);

        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);

            settings.setCustomerSeenLangScreen(true);
            Tools.clearCache(getActivity());
            settings.setLanguage(getResources().getStringArray(R.array.pref_Language_list_values)[0]);

        }

        // The activity's own intent is reused after finish; getActivity still returns the activity
        // until the fragment detaches.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);

    }

    /**
     * A logged-in customer opens the cart for a result, handled in onActivityResult. Anyone else
     * is sent to the account screen, and this activity closes.
     */
    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        if (settings.isCustomerLogin()) {
            startActivityForResult(new Intent(getActivity(), CartActivity.class), Constants.INTENT_CART);

        } else {
            startActivity(new Intent(getActivity(), UserAccountActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cart closed without a result intent changes nothing. A status of "true" resets paging
        // and reloads from offset 0 as a first load.
        if (requestCode == Constants.INTENT_CART && data != null) {
            String status = data.getStringExtra("status");
            if (status != null)
                if (status.equals("true")) {
                    firstPosition = 0;
                    start = 0;
                    more = false;
                    // The opened product is restored from the arguments and Position stays as it
                    // was, so the reload puts it first again and drops its duplicate as before.
                    product = getArguments().getParcelable("product");
                    isFirst = true;
                    getProducts();
                }
        }

    }

}
