/*
 * Shows top-selling products one per page in a ViewPager, fetched page by page from the
 * home-products call with the "best" list, with the product passed in the arguments placed at the
 * front. initialization sets up the toolbar and the hint animations, creates the adapter over the
 * shared products list, then calls getProducts; each reply adds to that list and moves the paging
 * state held in start, more, firstPosition and isFirst. The cart, wish and back-in-stock methods
 * send a request for a given product; the cart and wish replies update the list item at the page
 * index saved when the request was sent, then refresh the toolbar counters through
 * updateIndicators, which also posts the counts on the bus. Every request is added to
 * subscriptions, which is cleared when the view is destroyed. A cart screen that returns status
 * "true" resets the paging state and reloads from offset 0.
 */
package com.brarazo.ui.fragments.topselling;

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
import com.brarazo.data.model.CarouselInfo;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.SuccessInfo;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TopSellingViewPagerFragment extends ParentFragment {
    /**
     * The list handed to the adapter in setUpProducts; each change below is followed by
     * adapter.notifyDataSetChanged so the pages follow it.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Starts as the product from the arguments, then is replaced by the page listener with the
     * current page's product and by the action methods with the product acted on.
     */
    Product product;
    Settings settings;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    /**
     * Position is the opening product's index in the fetched list, start the offset for the next
     * request, firstPosition the offset of the last page requested, selectedPosition the pager's
     * current index.
     */
    int start = 0, Position = 0, firstPosition = 0, selectedPosition = 0;
    /**
     * more is true when the last page was full, so another page may follow; while it is false, the
     * next reply replaces the list instead of adding to it. isFirst makes each reply insert the
     * opening product at index 0.
     */
    boolean more = false, isFirst = true;
    ProductViewPagerAdapter adapter;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.gif_right)
    ImageView gif_right;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    // Every request of this page, released when its view is destroyed.
    CompositeSubscription subscriptions = new CompositeSubscription();
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_viewpager, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding comes first because initialization uses the bound views.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.showMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    private void initialization() {
        Bundle bundle = getArguments();

        // Without arguments Position stays 0 and product stays null.
        if (bundle != null) {
            Position = bundle.getInt("position");
            // The pager opens on item 0, where the opening product is put.
            selectedPosition = 0;
            product = bundle.getParcelable("product");
        }

        toolbarTitle.setText(getResources().getString(R.string.top_selling));
        toolbarSubTitle.setVisibility(View.GONE);
        // The button shows the other language: "ar" shows the English selector, any other value
        // the Arabic one.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        // For "en" the left view gets ic_gif_left and the right view ic_gif_right; any other
        // language swaps the two.
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_left : R.raw.ic_gif_right).into(gif_left);
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_right : R.raw.ic_gif_left).into(gif_right);

        gif_left.setAlpha(0.5f);
        gif_right.setAlpha(0.5f);

        // onTick does nothing; only the end of the five seconds matters, when both hints and their
        // control layer are hidden.
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();


        // The adapter must exist before getProducts, whose reply calls
        // adapter.notifyDataSetChanged.
        setUpProducts();

        // A load runs only when the list is empty, from offset 0 as a first page, so the opening
        // product will be inserted.
        if (products.size() == 0) {
            start = 0;
            more = false;
            isFirst = true;
            getProducts();
        }


    }

    public void getProducts() {
        showProgress(true);

        // For a first page or a reload the pager stays hidden until a reply with items makes it
        // visible again.
        if (!more) {
            mViewPager.setVisibility(View.GONE);
        }

        subscriptions.add(WebService.getInstance()
                .getRouter()
                .getHomeProducts(90.0 + Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), Tools.getPublicKey(),
                        settings.getCurrency(), settings.getLanguage(), "best", start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarouselInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only hides the progress bar; the list and the paging
                        // state are left as they were.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(CarouselInfo carouselInfo) {
                        showProgress(false);

                        // When this reply is a first page, the old items are dropped before the
                        // new ones are added.
                        if (!more) {
                            products.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A page of fewer than 15 items, or none at all, ends paging. Example: 15
                        // items give more = true; 12 items give more = false.
                        more = !(carouselInfo.getData() == null || carouselInfo.getData().size() < 15);

                        if (carouselInfo.getData() != null && carouselInfo.getData().size() > 0) {
                            products.addAll(carouselInfo.getData());

                            // On the first load the product that opened this screen is put at
                            // index 0, shifting the fetched list right by one. The item then found
                            // at Position + 1, when there is one, is removed, so the opening product
                            // appears once, at index 0, where the pager starts. A copy past the
                            // first page is removed with the page (offset start) that holds it.
                            if (isFirst) {
                                products.add(0, product);
                            }
                            // Example: Position 3 on the first page of 15 items. After the insert
                            // the list has 16 items, the fetched item 3 sits at index 4 and is
                            // removed, leaving 15.
                            if (Position >= start && Position + 1 < products.size()) {
                                products.remove(products.get(Position + 1));
                            }
                            if (!more) {
                                // A Product with id 0 and the text "end of list" is added as the
                                // last page once no more pages will come.
                                products.add(new Product(0, "end of list"));
                            }

                            adapter.notifyDataSetChanged();
                        }

                        // firstPosition keeps the offset this page was requested with, and start
                        // becomes the offset for the next request, the items the server has sent
                        // without the inserted product. Example: after a first page of 15 items,
                        // start is 15.
                        firstPosition = start;
                        // A reply with null data leaves start unchanged, so a later request asks
                        // for the same offset.
                        if (carouselInfo.getData() != null)
                            start += carouselInfo.getData().size();

                        if (products.size() > 0) {
                            mViewPager.setVisibility(View.VISIBLE);
                            mViewPager.requestFocus();
                            if (isFirst) {
                                // isFirst is never cleared here, so this branch runs on every
                                // response until something else sets it to false. product is the
                                // opening product at index 0.
                                product = products.get(0);
                            } else {
                                // Outside the first load the pager moves to the index equal to the
                                // offset this page was requested with.
                                mViewPager.setCurrentItem(firstPosition);
                            }
                        }
                    }
                }));
    }

    private void setUpProducts() {

        // Set an adapter for the viewpager
        adapter = new ProductViewPagerAdapter(getChildFragmentManager(), products, 5);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The index check keeps a page position outside the list from throwing; both
                // callbacks keep product and selectedPosition on the page being shown or dragged.
                if (i < products.size()) {
                    product = products.get(i);
                    selectedPosition = i;
                }
            }

            @Override
            public void onPageSelected(int i) {
                if (i < products.size()) {
                    product = products.get(i);
                    selectedPosition = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Asks to be told when the product is back in stock, sending the customer's first and last
     * name joined by a space, their email and their phone. Each outcome hides the loading
     * indicator; only a non-null reply shows its message as a toast.
     */
    public void backStockApi(Product pro) {
        product = pro;
        String customerName = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String customerEmail = settings.getCustomerInfo().getEmail();
        String customerTelephone = settings.getCustomerInfo().getTelephone();
        subscriptions.add(WebService.getInstance()
                .getRouter()
                .setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(),
                        settings.getCustomerPushNotificationToken(), settings.getLanguage(),
                        settings.getCurrency(), customerName, customerTelephone, customerEmail, product.getProduct_id())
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
                        if (successInfo != null) {
                            toast(successInfo.getData().getMessage());
                        }

                    }
                }));
    }

    public void addToCartApi(Product pro) {

        product = pro;

        // The cart payload is a JSON array holding a single entry for this product with quantity
        // 1.
        ArrayList<CartProduct> cartProductList = new ArrayList();
        CartProduct cartProduct = new CartProduct(product.getProduct_id(), 1);
        cartProductList.add(cartProduct);
        String cartProductsGson = new Gson().toJson(cartProductList);

        Router router = WebService.getInstance().getRouter();
        // The page listener may change selectedPosition before the reply, so the item's position
        // is kept here.
        final int position = selectedPosition;
        // is_cart 0 sends the add call; any other value sends the delete call, which also carries
        // the customer id.
        subscriptions.add((product.getIs_cart() == 0
                ? router.addProductCart(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), cartProductsGson)
                : router.deleteProductCart2(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(),
                        settings.getLanguage(), settings.getCustomerInfo().getId(), cartProductsGson))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    // A failed request changes nothing: no flag, count or toast.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CartInfo carts) {
                        // is_cart is read again, from the product sent, after the call returns.
                        if (pro.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);
                            // The cart product list in Settings is reset to empty after both
                            // adding and removing.
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.addedToCart));

                            // The change is written to the item at the position the request was
                            // sent from, even if the user swiped since.
                            products.get(position).setIs_cart(1);
                            pro.setIs_cart(1);
                        } else {
                            Tools.addToCart(getActivity(), false, 1);
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.removedFromCart));

                            products.get(position).setIs_cart(0);
                            pro.setIs_cart(0);
                        }
                        // The adapter is told of the changed flag, then updateIndicators redraws
                        // the counters from the counts kept in Settings.
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                }));


    }

    public void addToWishApi(Product pro) {
        product = pro;

        Router router = WebService.getInstance().getRouter();
        // The page index is saved before the request, as in addToCartApi, because the page
        // listener may change selectedPosition before the reply.
        final int position = selectedPosition;
        // is_liked 0 sends like; any other value sends unlike. Both is_liked and is_wish are set
        // on success, on the product sent and its list item.
        subscriptions.add((product.getIs_liked() == 0
                ? router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id())
                : router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()))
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
                        if (pro.getIs_liked() == 0) {
                            Tools.addToWish(getActivity(), true, 1);

                            toast(getResources().getString(R.string.addedToWish));

                            products.get(position).setIs_liked(1);
                            products.get(position).setIs_wish(1);
                            pro.setIs_wish(1);
                            pro.setIs_liked(1);
                        } else {
                            Tools.addToWish(getActivity(), false, 1);

                            toast(getResources().getString(R.string.removedToWish));

                            pro.setIs_wish(0);
                            pro.setIs_liked(0);
                            products.get(position).setIs_liked(0);
                            products.get(position).setIs_wish(0);
                        }
                        // Only the counters are refreshed here; the adapter is not notified of the
                        // changed flags.
                        updateIndicators();
                    }
                }));

    }


    public void showProgress(boolean visibility) {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when it is hidden.
        loading_indicator.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    void updateIndicators() {
        // Both counts are read from Settings and posted on the bus, 0 when empty, so other
        // listeners show the same numbers; each counter is hidden when its count is 0.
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
     * Switches between the first two values of the language list: "en" moves to index 1, any other
     * language to index 0. The cache is cleared, then the activity is finished and started again
     * from its own intent with "refresh" set to true.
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
        getActivity().finish();
        Intent mIntent = getActivity().getIntent();
        mIntent.putExtra("refresh", true);
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bus subscribers are registered once per view and released in onDestroyView, so
        // counts posted while this page is paused still arrive.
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

        // Counts may have changed on other screens while this one was paused, so they are read
        // again on each resume.
        updateIndicators();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear unsubscribes pending requests so their replies do not touch the views after they
        // are gone; unlike unsubscribe, it leaves the composite able to take new requests.
        subscriptions.clear();
    }

    /**
     * A count above 0 is shown as text; 0 or less hides the counter but keeps its space.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(cartNumber.getCount() + "");
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(wishNumber.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }


    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // A customer who is not logged in goes to the account screen and the current activity is
        // finished; a logged-in customer opens the cart for a result.
        if (settings.isCustomerLogin()) {
            startActivityForResult(new Intent(getActivity(), CartActivity.class), Constants.INTENT_CART);
        } else {
            startActivity(new Intent(getActivity(), UserAccountActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cart result carrying status "true" reloads. Paging returns to its first-page
        // state and the opening product is read again from the arguments; Position is kept, so the
        // same duplicate is removed again.
        if (requestCode == Constants.INTENT_CART) {
            if (data != null && data.getStringExtra("status") != null && data.getStringExtra("status").equals("true")) {
                firstPosition = 0;
                start = 0;
                more = false;
                product = getArguments().getParcelable("product");
                isFirst = true;
                getProducts();
            }
        }
    }
}
