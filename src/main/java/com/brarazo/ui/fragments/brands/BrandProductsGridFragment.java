/*
 * Shows one brand's products in a two-row horizontal grid, eight at a time, fetched from the web
 * service by offset. initialization reads the brand id and name from the arguments, sets up the
 * toolbar and grid, and requests the first page. The previous and next controls, by click or by
 * focus, shift the offset by eight and call getProducts, whose response replaces the list, decides
 * whether another page exists and rebuilds the adapter. Tapping a product opens the pager fragment
 * at its overall position, and a long press offers cart, wish-list or back-in-stock requests to
 * logged-in customers. Cart and wish counts live in Settings, are posted on the event bus and are
 * shown in the toolbar, while every request joins one CompositeSubscription released in onDestroy.
 */
package com.brarazo.ui.fragments.brands;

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

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The paging fields are shared by the controls and the response callback and must be read
 * together: start is the offset being requested, firstPosition the offset of the page on screen,
 * more whether a later page exists, and productList the page itself.
 */
public class BrandProductsGridFragment extends ParentFragment {

    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.next_lay)
    TextView next_lay;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;

    /**
     * Backing list handed to every adapter this fragment builds; each successful page response
     * clears and refills it, adding one sentinel entry when the page is the last.
     */
    ArrayList<Product> productList = new ArrayList<>();
    ProductsGridAdapter adapter;
    Settings settings;
    /** Every request of this screen, released when the fragment is destroyed. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    String brand_id;
    /**
     * Offset sent to the service, moved only in steps of 8 to match the limit of 8 per request;
     * for example two next steps give 16, and one previous step then gives 8.
     */
    int start = 0;
    /** Offset of the page on screen, which a failed request puts start back to. */
    int firstPosition = 0;
    /**
     * Adapter position of the item last tapped, long-pressed or hovered; the cart and wish
     * callbacks update productList at this index.
     */
    int selectedPosition = 0;
    /**
     * True only when the last response held at least 8 items; it gates next(), decides whether the
     * end-of-list entry is added, and controls whether the grid is hidden during a load.
     */
    boolean more = false;
    boolean isFirst = true;
    boolean isLoading = false;
    String brand_name = "";
    /**
     * The item that the cart, wish and back-in-stock requests act on; set by every click,
     * long-click and hover callback, and reset to the first entry of each new page.
     */
    Product product;

    View view;

    // -------------- Toolbar start ---------------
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
    // -------------- Toolbar end ---------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_products_grid, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Spork.bind fills the @BindView fields and wires the @BindClick methods, so it has to run
        // before initialization touches any toolbar or grid view.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    private void initialization() {
        Bundle bundle = getArguments();
        // Both arguments are optional here, but brand_id is needed later, because getProducts
        // parses it as an integer for every request.
        if (bundle != null && bundle.getString("brand_id") != null)
            brand_id = bundle.getString("brand_id");
        if (bundle != null && bundle.getString("brand_name") != null)
            brand_name = bundle.getString("brand_name");

        toolbarTitle.setText(TextTransformer.fromHtml(brand_name));
        toolbarSubTitle.setText(getResources().getString(R.string.brand));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // The language button shows the other language: an Arabic interface gets the English
        // selector and any other language gets the Arabic one, matching the switch that
        // changeLanguage makes.
        if (settings.getLanguage().equals("ar")) toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        else toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);

        setUpRecyclerview();
        // Only an empty list triggers a fetch, so a view rebuilt for the same fragment instance
        // shows the page it already holds through the new adapter, without a request.
        if (productList.size() == 0) {
            more = false;
            isFirst = true;
            getProducts();

        }
        // Focus listeners let a remote or D-pad page by moving focus onto the side controls;
        // reaching previous by focus only steps back and never leaves the screen, unlike a click
        // on it.
        previous_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) previous();
            }
        });
        next_lay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) next();
            }
        });
    }

    /**
     * Steps back one page only when a full page lies before the current offset; for example start
     * 8 becomes 0 and refetches, while start 0 does nothing.
     */
    public void previous() {
        if (start >= 8) {
            start -= 8;
            getProducts();
        }
    }

    /**
     * Same step as previous(), but on the first page a click acts as the back button and leaves
     * the brand grid.
     */
    @BindClick(R.id.previous_lay)
    public void previousClick() {
        if (start >= 8) {
            start -= 8;
            getProducts();
        } else getActivity().onBackPressed();
    }

    /**
     * Advances only when the last response was a full page and no page is loading, so a focus and
     * a click step once. The previous control is shown because there is now a page to return to.
     */
    @BindClick(R.id.next_lay)
    public void next() {
        if (more && loading_indicator.getVisibility() != View.VISIBLE) {
            start += 8;
            previous_lay.setVisibility(View.VISIBLE);
            getProducts();
        }
    }

    /**
     * Get products to be displayed in ProductGrid
     */
    public void getProducts() {
        isLoading = false;
        // A visible indicator marks a request in flight; next() checks it and refuses another step
        // until the response or the error hides it again.
        loading_indicator.setVisibility(View.VISIBLE);
        // When the page on screen was the last one, or nothing is shown yet, more is false and the
        // grid is hidden during the load; otherwise the current page stays visible under the
        // indicator.
        if (!more) recyclerview.setVisibility(View.INVISIBLE);
        // Requests 8 products of this brand from offset start; the first argument is the density
        // from Tools.getDpi plus 90. The call runs on a new thread and the callbacks run on the
        // main thread, since they change views.
        subscriptions.add(WebService.getInstance().getRouter()
                .getProductsLimit(Tools.getDpi(getActivity())+90.0,
                        settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCurrency(),
                        settings.getLanguage(),
                        0, Integer.parseInt(brand_id), 8, start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // The page on screen stays: the offset goes back to it and the grid shows
                        // again, unless a failed first load left nothing to show.
                        start = firstPosition;
                        if (productList.size() > 0) recyclerview.setVisibility(View.VISIBLE);
                        toastError();
                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // Records the offset now on screen, which onError restores and which the
                        // pager position is computed from.
                        firstPosition = start;
                        productList.clear();
                        // Any response of 8 or more items counts as having a successor: 8 items
                        // set more true and show next, while 5 items set it false and hide next. A
                        // brand with exactly 8 products therefore shows next, and the following
                        // request comes back empty and takes the empty branch below.
                        if (productsInfo.getData() != null && productsInfo.getData().size() >= 8) more = true;
                        else more = false;
                        if (more) next_lay.setVisibility(View.VISIBLE);
                        else next_lay.setVisibility(View.INVISIBLE);
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            productList.addAll(productsInfo.getData());
                            // On the last page a Product(0, "end of list") is appended as the
                            // final grid cell, so 5 returned products become 6 list entries.
                            if (!more)
                                productList.add(new Product(0, "end of list"));
                            // A new adapter and layout manager are built for each non-empty page;
                            // an empty response keeps the previous adapter on the now-empty list.
                            setUpRecyclerview();
                        }

                        // With no products at all, the grid and the next control are removed from
                        // the layout instead of left as empty space; previous stays past the first
                        // page, to page back.
                        if (productList.size() > 0) {
                            previous_lay.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.VISIBLE);
                            product = productList.get(0);
                    } else {
                            next_lay.setVisibility(View.GONE);
                            previous_lay.setVisibility(start >= 8 ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(View.GONE);
                        }
                        // Focus goes back to the grid so remote navigation continues from the new
                        // page.
                        recyclerview.requestFocus();
                    }
                }));
    }

    private void setUpRecyclerview() {

        // Two rows laid out horizontally, so a page of eight fills four columns and the grid
        // scrolls sideways.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        // Each callback records the position and product first, so the later requests and list
        // updates act on the item the user last pointed at.
        adapter = new ProductsGridAdapter(productList, getActivity(),5, R.layout.item_product_grid_small, new ProductClickListener() {
            @Override
            public void onProduct(Product p, int position) {
                selectedPosition = position;
                product = p;
                Bundle bundle = new Bundle();
                bundle.putString("brand_id", "" + brand_id);
                bundle.putString("brand_name", "" + brand_name);
                // The position is the offset of the page plus the place on it; item 3 on the page
                // at offset 16 is sent as 19.
                bundle.putInt("position", firstPosition + position);
                // The product and its position in the brand (the offset of the page on screen plus its
                // place on it) go to the pager fragment, along with the brand, so it can open at the
                // chosen item.
                bundle.putParcelable("product", product);
                ((MainActivity) getActivity()).replaceFragment(new BrandProductsViewPagerFragment(), bundle);
            }

            @Override
            public void onProductLongClick(Product p, int position) {
                selectedPosition = position;
                product = p;
                // Only logged-in customers get the add-to-cart dialog; anyone else gets a login
                // prompt whose button opens the account screen.
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog.Builder(getActivity())
                            .setProduct(product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // A product with stock above zero goes straight to the cart
                                    // request; with zero or less a back-in-stock dialog is shown,
                                    // whose submit sends a restock notification request instead.
                                    if (product.getStock_count() > 0) addToCartApi();
                                    else {
                                        new BackStockDialog.Builder(getActivity())
                                                .setProduct(product)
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
                                    addToWishApi(product);
                                }
                            })
                            .build();
                } else {
                    new OoOAlertDialog.Builder(getActivity())
                            .setType(1)
                            .setTitle(getResources().getString(R.string.loginToContinue))
                            .setImage(R.drawable.nasser_about_logo)
                            .setAnimation(Animation.POP)
                            .setPositiveButton(getResources().getString(R.string.login), new OnClickListener() {
                                @Override
                                public void onClick() {
                                    Intent loginIntent = new Intent(getActivity(), UserAccountActivity.class);
                                    settings.setRedirect(1);
                                    startActivity(loginIntent);
                                }
                            })
                            .build();
                }
            }

            @Override
            public void onProductHover(Product p, int position) {
                // Hover only records the item; it triggers no request and no redraw.
                selectedPosition = position;
                product = p;
            }
        });

        recyclerview.setAdapter(adapter);
    }

    /**
     * Back in stock
     */
    private void backStockApi() {
        // Name, email and phone come from the stored customer profile and are sent with the push
        // token and the current product's id. The indicator is hidden on completion, error or
        // response alike, and a message is toasted only when a response arrives.
        String customerName = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();
        subscriptions.add(WebService.getInstance().getRouter()
                .setBackStock(settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCustomerPushNotificationToken(),
                        settings.getLanguage(),
                        settings.getCurrency(),
                        customerName,
                        phone,
                        email,
                        product.getProduct_id())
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
                        if (successInfo != null) toast(successInfo.getData().getMessage());
                    }
                }));
    }

    /**
     * Add or remove product from cart
     */
    private void addToCartApi() {
        ArrayList<CartProduct> products = new ArrayList<>();
        // One unit of the current product, serialized with Gson into a one-item JSON array that
        // both cart calls accept.
        CartProduct cartProduct = new CartProduct(product.getProduct_id(), 1);

        products.add(cartProduct);
        Gson gson = new Gson();
        String cartJson = gson.toJson(products);
        Router router = WebService.getInstance().getRouter();
        Observable<CartInfo> observable;
        // An is_cart of 0 means the product is not in the cart, so it is added; otherwise it is
        // deleted with the customer id. onNext reads the same flag again to choose its branch, so
        // it must not change before the response.
        if (product.getIs_cart() == 0)
            observable = router.addProductCart(Tools.getDpi(getActivity()),
                    settings.getCustomerTokenBearer(),
                    settings.getCurrency(),
                    settings.getLanguage(),
                    cartJson);
        else
            observable = router.deleteProductCart2(Tools.getDpi(getActivity()),
                    settings.getCustomerTokenBearer(),
                    settings.getCurrency(),
                    settings.getLanguage(),
                    settings.getCustomerInfo().getId(), cartJson);
        subscriptions.add(observable
                .subscribeOn(Schedulers.newThread())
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
                        // On success the local cart count moves by one in the matching direction,
                        // the stored cart product list is reset to empty, and the flag flips on
                        // both the list entry and the product before the grid redraws and the
                        // counts are reposted. onError does nothing, so a failed request leaves
                        // flags and counts as they were.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.addedToCart));
                            productList.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(getActivity(), false, 1);
                            Settings.setProductsCart(getActivity(), new ArrayList<>());
                            toast(getResources().getString(R.string.removedFromCart));
                            productList.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);
                        }
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                }));
    }

    /**
     * Like or unlike a product
     *
     * @param product The product object
     */
    private void addToWishApi(Product product) {
        Router router = WebService.getInstance().getRouter();
        Observable<Message> observable;
        // Like or unlike is chosen by is_liked; on success both is_wish and is_liked are set to
        // the same value on the product and on the list entry, so the two flags stay equal.
        if (product.getIs_liked() == 0)
            observable = router.like(settings.getCustomerTokenBearer(),
                    settings.getCurrency(),
                    settings.getLanguage(), product.getProduct_id());
        else
            observable = router.unlike(settings.getCustomerTokenBearer(),
                    settings.getCurrency(),
                    settings.getLanguage(), product.getProduct_id());
        subscriptions.add(observable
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
                        if (product.getIs_liked() == 0) {
                            Tools.addToWish(getActivity(), true, 1);
                            toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                            productList.get(selectedPosition).setIs_wish(1);
                            productList.get(selectedPosition).setIs_liked(1);
                            adapter.notifyDataSetChanged();
                        } else {
                            Tools.addToWish(getActivity(), false, 1);
                            toast(getResources().getString(R.string.removedToWish));
                            product.setIs_wish(0);
                            product.setIs_liked(0);
                            productList.get(selectedPosition).setIs_wish(0);
                            productList.get(selectedPosition).setIs_liked(0);
                            adapter.notifyDataSetChanged();
                        }
                        updateIndicators();

                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing here cancels any page, cart, wish or back-in-stock request still pending,
        // so no callback touches this fragment's views after it is destroyed.
        subscriptions.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscribers for cart and wish counts are registered once per view and released in
        // onDestroyView; both forward the event to this fragment's toolbar views.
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

        // Counts are re-read on every resume, because the cart or wish list may have changed on
        // other screens; focus goes to the grid only when a page is loaded.
        updateIndicators();
        if(productList.size()>0){
            recyclerview.requestFocus();
        }
    }

    /**
     * Handler for bus events: a positive count is shown as text, and zero or less hides the badge
     * while keeping its space in the toolbar.
     */
    public void changeCartCounts(CartNumber cartNumber) {
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else
            cartCount.setVisibility(View.INVISIBLE);
    }

    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishNumber.getCount());
        } else
            wishCount.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads both counts from Settings, posts each on the bus so every registered subscriber
     * updates, and sets this toolbar's badges directly; a count of zero is posted as 0 and hides
     * the badge.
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

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // Toggles between the two entries of pref_Language_list_values: "en" switches to index 1
        // and anything else to index 0. The cache is cleared and the activity is finished and
        // restarted from its own intent with refresh set, so the whole interface reloads in the
        // new language.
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
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // Logged-in customers open the cart for a result handled in onActivityResult; others are
        // sent to the account screen, which replaces the current activity.
        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(getActivity(), CartActivity.class);
            startActivityForResult(intent, Constants.INTENT_CART);
        } else {
            Intent intent = new Intent(getActivity(), UserAccountActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the cart returns status "true", productsIds is a JSON list of ids, and every entry
        // on this page whose id matches is marked as not in the cart; for ids [12, 40], only the
        // item with id 40 on the page would be cleared.
        if (requestCode == Constants.INTENT_CART) {
            String res = data.getStringExtra("status");
            if (res != null && res.equals("true")) {
                ArrayList<Integer> productsIds = new ArrayList<>();
                String strProductsIds = data.getStringExtra("productsIds");
                Gson gson = new Gson();
                productsIds = gson.fromJson(strProductsIds, new TypeToken<ArrayList<Integer>>() {}.getType());
                for (int i = 0; i < productList.size(); i++) {
                    for (int j = 0; j < productsIds.size(); j++) {
                        if (productList.get(i).getProduct_id() == productsIds.get(j)) {
                            productList.get(i).setIs_cart(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The toolbar's search, wish and menu buttons are handled by the hosting activity, which must
     * be a MainActivity for these casts to hold.
     */
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarMenu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }
}
