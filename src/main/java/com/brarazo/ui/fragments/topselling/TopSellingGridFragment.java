/*
 * Shows the top-selling products in a two-row horizontally scrolling grid and lets the user open
 * one, add or remove it from the cart, add or remove it from the wish list, or ask to be told when
 * it is back in stock. The list comes from getHomeProducts and is held in products. The adapter
 * shares that list, so changes to it followed by notifyDataSetChanged update the grid. The adapter
 * callbacks record the chosen item in product and selectedPosition, and the cart, wish and
 * back-stock requests then act on those two fields. Each request is kept in one
 * CompositeSubscription, which is released in onDestroy, and each successful cart or wish change
 * ends in updateIndicators, which refreshes the toolbar badges and posts the new counts on the
 * bus.
 */
package com.brarazo.ui.fragments.topselling;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.google.common.reflect.TypeToken;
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
import com.brarazo.ui.adapters.product.ProductsGridAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.ProductClickListener;
import com.brarazo.utilities.dialog.AddToCartDialog;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.BackStockDialog;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The product and selectedPosition fields act as the current item, and every request method reads
 * them. An adapter callback has to set them before a dialog action can send a request.
 */
public class TopSellingGridFragment extends ParentFragment {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarSubTitle)
    TextView toolbarSubTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.next_lay)
    TextView next_lay;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    View view;
    ProductsGridAdapter adapter;
    /**
     * The adapter is given this list instance itself. It is cleared and refilled in place on each
     * load and is never replaced, so the adapter always reads the current data.
     */
    ArrayList<Product> products = new ArrayList<>();
    /** Every request of this screen, released when the fragment is destroyed. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    Settings settings;
    /**
     * Offset sent with the product request. Here it is only ever set to 0.
     */
    int start = 0;
    /**
     * Last product that was clicked, long-clicked or hovered. After a load it is the first item.
     * backStockApi and addToCartApi read it when they run, not when their dialog was opened.
     */
    Product product;
    /**
     * Index into products that is written by the same callbacks as product. The cart and wish
     * responses set flags on the entry at this index.
     */
    int selectedPosition = 0;
    int mLayout = R.layout.item_product_grid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_grid, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the @BindView fields and wires the @BindClick methods. It has to run before
        // initialization, which uses toolbarTitle, the toolbar icons and recyclerview.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {
        this.toolbarTitle.setText(getResources().getString(R.string.top_selling));
        this.next_lay.setVisibility(View.GONE);
        this.previous_lay.setVisibility(View.GONE);

        // When the current language is "ar" the button shows the English icon, and for any other
        // value it shows the Arabic icon. The button always offers the other language.
        if (settings.getLanguage().equals("ar")) {
            this.toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            this.toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }
        // The adapter is attached before any data arrives, so the grid has an adapter from the
        // start and the later callbacks have one to notify.
        setUpRecyclerview();

        // A request is made only when the list is empty. If this instance still holds products
        // from an earlier load, for example when its view is created again, those products are
        // shown without a new request.
        if (products.size() == 0) {
            start = 0;
            getProducts();
        }

    }

    public void getProducts() {
        // The indicator is shown first, and each outcome of the request below hides it again:
        // completion, error or a delivered result.
        showProgress(true);
        Router router = WebService.getInstance().getRouter();
        // The image size argument is the dpi value from Tools plus 90.0, and "best" is passed as
        // the list kind. The work runs on a new thread, and the callbacks are moved to the main
        // thread because they change views.
        subscriptions.add(router.getHomeProducts(Tools.getDpi(getActivity()) + 90.0,
                settings.getCustomerTokenBearer(), Tools.getPublicKey(),
                settings.getCurrency(), settings.getLanguage(), "best", start).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarouselInfo>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                    }

                    @Override
                    public void onNext(CarouselInfo carouselInfo) {
                        showProgress(false);
                        // The list is cleared before the response is checked. A null or empty data
                        // list therefore leaves products empty, and the grid is hidden further
                        // down.
                        products.clear();
                        if (carouselInfo.getData() != null && carouselInfo.getData().size() > 0) {
                            products.addAll(carouselInfo.getData());
                            // A new adapter is built over the same list instance, because the
                            // adapter is given that list directly.
                            setUpRecyclerview();
                        }

                        // INVISIBLE hides the grid but keeps its space in the layout. product
                        // defaults to the first item so that it is not null once data exists.
                        if (products.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            product = products.get(0);
                        } else {
                            recyclerview.setVisibility(View.INVISIBLE);
                        }
                        // Puts focus on the grid so that key navigation and the hover callback
                        // start there.
                        recyclerview.requestFocus();
                    }
                }));
    }

    private void setUpRecyclerview() {
        // A span count of 2 with HORIZONTAL orientation gives two rows. Items fill each column top
        // to bottom and the grid scrolls sideways.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new ProductsGridAdapter(products, getActivity(), 6, mLayout, new ProductClickListener() {
            @Override
            public void onProduct(Product product, int pos) {
                // Each of the three callbacks records the position and the product first, so that
                // later requests act on this item.
                selectedPosition = pos;
                TopSellingGridFragment.this.product = product;
                // The position and the product are passed in the arguments to the pager fragment.
                // The cast below needs the host activity to be MainActivity.
                Bundle args = new Bundle();
                args.putInt("position", pos);
                args.putParcelable("product", TopSellingGridFragment.this.product);
                ((MainActivity) getActivity()).replaceFragment(new TopSellingViewPagerFragment(), args);
            }

            @Override
            public void onProductLongClick(Product product, int pos) {
                selectedPosition = pos;
                TopSellingGridFragment.this.product = product;
                // A logged-in user gets the cart and wish dialog. Anyone else gets a prompt that
                // offers to open the login screen.
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog
                            .Builder(getActivity())
                            .setProduct(TopSellingGridFragment.this.product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // Stock above zero toggles the cart state. At zero or below, a
                                    // back-in-stock form is shown instead, and its submit button
                                    // calls backStockApi.
                                    if (TopSellingGridFragment.this.product.getStock_count() > 0) {
                                        addToCartApi();
                                    } else {
                                        new BackStockDialog
                                                .Builder(getActivity())
                                                .setProduct(TopSellingGridFragment.this.product)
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
                                    // Passes the product held when the button is pressed.
                                    // addToWishApi then uses that reference even if the field
                                    // changes later.
                                    addToWishApi(TopSellingGridFragment.this.product);
                                }
                            })
                            .build();
                } else {
                    new OoOAlertDialog
                            .Builder(getActivity())
                            .setType(1)
                            .setTitle(getResources().getString(R.string.loginToContinue))
                            .setImage(R.drawable.nasser_about_logo)
                            .setAnimation(Animation.POP)
                            .setNegativeButton(getResources().getString(R.string.cancel), null)
                            .setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                                    // The redirect value is stored before the login screen starts,
                                    // so the value is set by the time that screen runs.
                                    settings.setRedirect(1);
                                    startActivity(intent);
                                }
                            })
                            .build();
                }
            }

            @Override
            public void onProductHover(Product product, int pos) {
                // Hover only changes the current item. It sends no request and opens nothing.
                selectedPosition = pos;
                TopSellingGridFragment.this.product = product;
            }
        });
        recyclerview.setAdapter(adapter);
    }

    private void backStockApi() {
        // The customer's first and last names are joined with one space, so "A" and "B" give "A
        // B". Every request argument comes from the stored customer info and settings.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();

        Router router = WebService.getInstance().getRouter();
        subscriptions.add(router.setBackStock(
                settings.getCustomerTokenBearer(),
                Tools.getPublicKey(),
                settings.getCustomerPushNotificationToken(),
                settings.getLanguage(),
                settings.getCurrency(),
                name, phone, email, product.getProduct_id())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        // This request never shows the indicator. Each outcome only hides it,
                        // using GONE here instead of INVISIBLE.
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo successInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // On success the server's message is shown in a toast.
                        if (successInfo != null) {
                            toast(successInfo.getData().getMessage());
                        }
                    }
                }));
    }

    /**
     * Toggles the cart state of the current product. is_cart 0 sends an add request, and any other
     * value sends a delete request.
     */
    private void addToCartApi() {
        ArrayList<CartProduct> cartProducts = new ArrayList<>();
        CartProduct cartProduct = new CartProduct(product.getProduct_id(), 1);
        cartProducts.add(cartProduct);

        Gson gson = new Gson();
        // The request body is a one-element list of CartProduct, built from the product id and 1,
        // turned into a JSON array by Gson.
        final String cartProductStr = gson.toJson(cartProducts);

        Router router = WebService.getInstance().getRouter();
        Observable<CartInfo> call;
        if (product.getIs_cart() == 0) {
            call = router.addProductCart(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer()
                    , settings.getCurrency(), settings.getLanguage(), cartProductStr);
        } else {
            // Only the delete call needs the customer id, which comes from the stored customer
            // info.
            int customer_id = settings.getCustomerInfo().getId();
            call = router.deleteProductCart2(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(),
                    settings.getCurrency(), settings.getLanguage(), customer_id, cartProductStr);
        }
        // onError does nothing, so a failed request leaves the flags, the badges and the grid
        // unchanged, with no message to the user.
        subscriptions.add(call.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CartInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CartInfo responses) {
                        // is_cart has not changed since the request was chosen, so this branch
                        // matches the call that was sent.
                        if (product.getIs_cart() == 0) {
                            // Updates the stored cart count through Tools with the add flag and 1,
                            // then saves an empty cart product list. Both the list entry and the
                            // product field are marked, so the grid and later toggles agree.
                            Tools.addToCart(getActivity(), true, 1);
                            ArrayList<CartProduct> list = new ArrayList<CartProduct>();
                            Settings.setProductsCart(getActivity(), list);

                            toast(getResources().getString(R.string.addedToCart));
                            products.get(selectedPosition).setIs_cart(1);
                            TopSellingGridFragment.this.product.setIs_cart(1);
                        } else {
                            // Same steps as the add branch, but with the add flag false, the
                            // removed message and is_cart set back to 0.
                            Tools.addToCart(getActivity(), false, 1);
                            ArrayList<CartProduct> list = new ArrayList<CartProduct>();
                            Settings.setProductsCart(getActivity(), list);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            TopSellingGridFragment.this.product.setIs_cart(0);
                        }
                        // The grid is redrawn with the new flag, then the badges and bus listeners
                        // get the stored counts.
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                }));
    }

    /**
     * The product is a parameter so the response callback can read it. It is final because the
     * anonymous Subscriber captures it.
     */
    private void addToWishApi(final Product product) {
        Router router = WebService.getInstance().getRouter();
        Observable<Message> call;
        // is_liked chooses the request: 0 sends like, and any other value sends unlike.
        if (product.getIs_liked() == 0) {
            call = router.like(settings.getCustomerTokenBearer(), settings.getCurrency()
                    , settings.getLanguage(), product.getProduct_id());
        } else {
            call = router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency()
                    , settings.getLanguage(), product.getProduct_id());
        }
        // As in the cart request, errors are ignored and leave every flag as it was.
        subscriptions.add(call.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Message>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Message responses) {
                        // is_liked is read again after the response and still matches the request
                        // that was sent. is_wish and is_liked are set together on the passed
                        // product and on the list entry at selectedPosition.
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(getActivity(), true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                            products.get(selectedPosition).setIs_wish(1);
                            products.get(selectedPosition).setIs_liked(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            Tools.addToWish(getActivity(), false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            products.get(selectedPosition).setIs_wish(0);
                            products.get(selectedPosition).setIs_liked(0);
                            adapter.notifyDataSetChanged();
                        }
                        updateIndicators();
                    }
                }));
    }

    /**
     * false makes the indicator INVISIBLE, not GONE, so it keeps its place in the layout.
     */
    public void showProgress(boolean load) {
        loading_indicator.setVisibility(load ? View.VISIBLE : View.INVISIBLE);
    }

    @BindClick(R.id.toolbarLayLang)
    private void changeLanguage() {
        // "en" switches to the second value of pref_Language_list_values and any other language
        // switches to the first. Both branches mark the language screen as seen and clear the
        // cache before saving the new language.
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
        // finish() does not detach the fragment at once, so getActivity() still returns the
        // activity. The same intent is started again with refresh set to true, which rebuilds the
        // screen in the new language.
        getActivity().finish();
        Intent i = getActivity().getIntent();
        i.putExtra("refresh", true);
        startActivity(i);
    }

    /**
     * This and the next two toolbar handlers pass the click to MainActivity, so the host must be
     * that class.
     */
    @BindClick(R.id.toolbarWishLay)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarSearchLay)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.toolbarMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops every request of this screen still running. An unsubscribed CompositeSubscription
        // also unsubscribes anything added to it later right away.
        subscriptions.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count subscribers are registered once per view and released in onDestroyView.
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

        // The stored counts may have changed on another screen, so the badges are refreshed each
        // time the fragment resumes.
        updateIndicators();
        // Focus is requested only when items exist, so an empty grid is not focused.
        if (products.size() > 0) {
            recyclerview.requestFocus();
        }
    }

    /**
     * A count above zero shows the number, so 3 shows "3". Zero or below hides the badge, keeping
     * its space in the layout.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule as the cart badge, applied to the wish count.
     */
    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishNumber.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wish counts, posts each one on the bus and sets this fragment's
     * badges directly. For example, a stored cart count of 2 and wish count of 0 posts
     * CartNumber(2) and WishNumber(0), shows "2" on the cart badge and hides the wish badge.
     */
    public void updateIndicators() {
        if (Settings.getCartCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(getActivity()));
        } else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }
        if (Settings.getWishCount(getActivity()) > 0) {
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + Settings.getWishCount(getActivity()));
        } else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    @BindClick(R.id.toolbarCartLay)
    public void toolbarCart() {
        // A logged-in user opens the cart for a result, which is handled in onActivityResult.
        // Anyone else is sent to the account screen, and the host activity is finished.
        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(getActivity(), CartActivity.class);
            startActivityForResult(intent, Constants.INTENT_CART);
        } else {
            startActivity(new Intent(getActivity(), UserAccountActivity.class));
            getActivity().finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the cart request code and only when the status extra is exactly "true". Any
        // other result leaves the list as it is.
        if (requestCode == Constants.INTENT_CART && data.getStringExtra("status") != null && data.getStringExtra("status").equals("true")) {
            ArrayList<Integer> productsIds = new ArrayList<>();
            // productsIds is a JSON array of product ids. Guava's TypeToken supplies the generic
            // ArrayList<Integer> type that Gson needs to build the list.
            String jsonOutput = data.getStringExtra("productsIds");
            Type listType = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            Gson gson = new Gson();
            productsIds = gson.fromJson(jsonOutput, listType);
            // Every product whose id appears in the returned list gets is_cart reset to 0. For
            // example, ids [5, 9] clear the flag on products 5 and 9 and leave the others as they
            // are.
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < productsIds.size(); j++) {
                    if (products.get(i).getProduct_id() == productsIds.get(j)) {
                        products.get(i).setIs_cart(0);
                    }
                }
            }
            // One redraw after the loops shows every cleared flag at once.
            adapter.notifyDataSetChanged();
        }
    }
}
