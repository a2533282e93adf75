/*
 * Shows the offers catalogue one page of eight at a time in a two-row horizontal grid. Previous
 * and next controls page by offset and react to both clicks and focus. getProducts fetches the
 * page at start, and its subscriber replaces the shared products list, decides from the page size
 * whether more exists, and rebuilds the adapter through setUpRecyclerview. A long press opens a
 * dialog whose buttons toggle cart or wish state through addToCartApi and addToWishApi; these flip
 * flags on the chosen product and then redraw the toolbar badges with updateIndicators. Every
 * request joins the shared subscriptions, and a result from the cart screen clears the cart flags
 * of the products it lists.
 */
package com.brarazo.ui.fragments.offers;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.brarazo.data.response.OfferProductResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.checkout.CartActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.EndlessRecyclerOnScrollListener;
import com.brarazo.ui.adapters.product.ProductsGridAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.interfaces.ProductClickListener;
import com.brarazo.utilities.AppActivity;
import com.brarazo.utilities.dialog.AddToCartDialog;
import com.brarazo.utilities.dialog.OnClickListener;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OffersFragment extends ParentFragment {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.previous_lay)
    TextView previous_lay;
    @BindView(R.id.next_lay)
    TextView next_lay;

    /**
     * Source of language, bearer token, currency and login state for every request and toolbar
     * choice; it is created again in onViewCreated, so it is set before initialization reads it.
     */
    Settings settings;
    View view;
    /** Every request of this screen, released when the fragment is destroyed. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    ProductsGridAdapter adapter;
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Offset sent as the last argument of getOffersProducts, moved in steps of 8 to match the page
     * size requested, e.g. paging back from 16 asks for 8.
     */
    int start = 0;
    /** Offset of the page on screen, which a failed request puts start back to. */
    int firstPosition = 0;
    /**
     * Adapter position of the product last clicked, long-pressed or hovered; the cart and wish
     * handlers write their flags through products.get(selectedPosition).
     */
    int selectedPosition = 0;
    /**
     * Item layout handed to every adapter built by setUpRecyclerview.
     */
    int mLayout = R.layout.item_product_grid;
    /**
     * True only when the last successful page held at least eight offers; it gates next and
     * onLoadMore, and while it is false getProducts hides the grid during loading.
     */
    boolean more = false;
    boolean isFirst = true;
    /**
     * Product the dialog and the cart and wish calls act on; click, long press and hover set it,
     * and each loaded page resets it to the first entry.
     */
    Product product;


    public OffersFragment() {

    }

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
        // Spork fills the BindView fields and wires the BindClick methods here, so this must run
        // before initialization touches any view.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {

        toolbarTitle.setText(getResources().getString(R.string.offers_best));
        // The button shows the selector of the other language: Arabic in use shows the English
        // selector, anything else shows the Arabic one.
        if (settings.getLanguage().equals("ar"))
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        else
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);


        // This manager is replaced straight away by the grid manager that setUpRecyclerview
        // installs.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(linearLayoutManager);
        setUpRecyclerview();
        // When the view is rebuilt while a page is still held in products, that page is shown
        // again without a request; otherwise paging restarts at offset 0.
        if (products.size() == 0) {
            start = 0;
            isFirst = true;
            more = false;
            getProducts();
        }


        // Moving focus onto either arrow pages just as a click does, through the focus variants
        // below.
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

    /**
     * A click on previous steps back one page when start is at least 8, e.g. start 8 fetches
     * offset 0; on the first page it leaves the screen through the activity's back press instead.
     */
    @BindClick(R.id.previous_lay)
    public void previousClick() {
        if (start >= 8) {
            start = start - 8;
            getProducts();
        } else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Focus variant of previousClick, which never leaves the screen, so focus landing on previous
     * at offset 0 does nothing.
     */
    public void previous() {
        if (start >= 8) {
            start = start - 8;
            getProducts();
        }
    }

    /**
     * Serves both the click binding and the focus listener on next_lay. It only advances while the
     * last response filled a whole page and no page is loading, so start never passes the last
     * loaded offset and a focus and a click step once.
     */
    @BindClick(R.id.next_lay)
    public void next() {
        if (more && loading_indicator.getVisibility() != View.VISIBLE) {
            start = start + 8;
            // Once the screen has moved forward there is always a page behind, so previous is
            // shown.
            previous_lay.setVisibility(View.VISIBLE);
            getProducts();
        }
    }

    /**
     * The request runs on a new thread and is observed on the main thread, so the subscriber
     * callbacks can touch views directly.
     */
    public void getProducts() {

        showProgress(true);

        // When more is false the grid is hidden for the wait; while paging forward from a full
        // page, the old page stays visible until the new one arrives.
        if (!more) {
            recyclerview.setVisibility(View.INVISIBLE);
        }
        // Each request is held in subscriptions until the fragment is destroyed.
        subscriptions.add(WebService.getInstance()
                .getRouter()
                .getOffersProducts(Tools.getDpi(getActivity()) + 90.0,
                        settings.getCustomerTokenBearer(),
                        Tools.getPublicKey(),
                        settings.getCurrency(),
                        settings.getLanguage(),
                        8,
                        start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OfferProductResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        // The page on screen stays: the offset goes back to it and the grid shows
                        // again, unless a failed first load left nothing to show.
                        start = firstPosition;
                        if (products.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                        }

                        if (e instanceof HttpException) {
                            HttpException exception = (HttpException) e;

                        } else if (e instanceof IOException) {
                            AppActivity.showConnectionStatus(false);

                        } else {
                            e.getMessage();

                        }
                    }

                    @Override
                    public void onNext(OfferProductResponse items) {

                        showProgress(false);
                        // The offset is recorded only on success, which is what lets onError put
                        // start back to the page still on screen.
                        firstPosition = start;

                        products.clear();

                        // A full page means another may follow: 8 offers sets more and shows next,
                        // while 5 offers clears more and hides next.
                        if (items.getOffer() != null && items.getOffer().size() >= 8) {
                            more = true;
                        } else {
                            more = false;
                        }

                        if (more) {
                            next_lay.setVisibility(View.VISIBLE);
                        } else {
                            next_lay.setVisibility(View.INVISIBLE);
                        }
                        if (items.getOffer() != null && items.getOffer().size() > 0) {

                            products.addAll(items.getOffer());

                            // A partial last page gets an extra Product(0, "end of list") after
                            // the real offers, so 5 offers become 6 list entries.
                            if (!more) {
                                products.add(new Product(0,
                                        "end of list"));
                            }

                            // The adapter is rebuilt for each page rather than notified of the
                            // change.
                            setUpRecyclerview();
                        }

                        // Nothing came back at all: the grid and next are removed from layout instead
                        // of only being hidden, and previous stays past the first page to page back.
                        if (products.size() > 0) {
                            previous_lay.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.VISIBLE);
                            product = products.get(0);
                        } else {
                            next_lay.setVisibility(View.GONE);
                            previous_lay.setVisibility(start >= 8 ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(View.GONE);
                        }
                        // Focus goes back to the grid after every successful response, whether or
                        // not it held offers.
                        recyclerview.requestFocus();
                    }
                }));
    }

    /**
     * Installs a two-row horizontal grid over the shared products list with a new
     * ProductsGridAdapter whose listener sets product and selectedPosition. It is called from
     * initialization and from each page that brings offers.
     */
    private void setUpRecyclerview() {

        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new ProductsGridAdapter(products, getActivity(), 4, mLayout, new ProductClickListener() {
            @Override
            public void onProduct(Product item, int position) {
                selectedPosition = position;
                product = item;
                Bundle extras = new Bundle();
                // The position handed on is absolute, e.g. on the page at offset 16 the third
                // item, position 2, is sent as 18.
                extras.putInt("position", firstPosition + selectedPosition);
                extras.putParcelable("product", product);
                ((MainActivity) getActivity()).replaceFragment(new OffersViewPagerFragment(), extras);

            }

            @Override
            public void onProductLongClick(Product item, int position) {

                selectedPosition = position;
                product = item;
                // Only a logged-in customer gets the dialog; for anyone else a long press does
                // nothing.
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog.Builder(getActivity())
                            .setProduct(product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    addToCartApi();
                                }
                            }).setAddToWishListListener(new OnClickListener() {
                        @Override
                        public void onClick() {
                            addToWishApi(product);
                        }
                    }).build();
                }
            }

            @Override
            public void onProductHover(Product item, int position) {
                selectedPosition = position;
                product = item;
            }
        });
        recyclerview.setAdapter(adapter);
        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerview.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // A scroll to the end fetches only when the list holds at least 100 entries and
                // more is set; getProducts then requests the page at the current start.
                if (products != null && products.size() >= 100 && more) {
                    isFirst = false;
                    getProducts();
                }

            }
        });
    }

    /**
     * Toggles cart membership of product: with is_cart 0 the product is added, otherwise deleted
     * for the logged-in customer's id. The body is a JSON list holding one CartProduct for this
     * product with quantity 1.
     */
    private void addToCartApi() {
        ArrayList<CartProduct> cartProducts = new ArrayList<>();
        cartProducts.add(new CartProduct(product.getProduct_id(), 1));

        String cartJson = new Gson().toJson(cartProducts);
        Router router = WebService.getInstance().getRouter();

        Observable<CartInfo> observable;

        if (product.getIs_cart() == 0) {
            observable = router.addProductCart(Tools.getDpi(getActivity()),
                    settings.getCustomerTokenBearer(),
                    settings.getCurrency(), settings.getLanguage(),
                    cartJson);
        } else {
            observable = router.deleteProductCart2(Tools.getDpi(getActivity()),
                    settings.getCustomerTokenBearer(),
                    settings.getCurrency(), settings.getLanguage(),
                    settings.getCustomerInfo().getId(),
                    cartJson);
        }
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

                        // The branch re-reads is_cart, which has not changed since the request was
                        // built, so it matches the call that was sent.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);
                            ArrayList<CartProduct> productCartList = new ArrayList<>();
                            // The stored cart product list is replaced by an empty list on both
                            // add and remove.
                            Settings.setProductsCart(getActivity(), productCartList);
                            toast(getResources().getString(R.string.addedToCart));
                            // Both the list entry and product get the new flag, so the grid and
                            // later dialogs agree on the product's cart state.
                            products.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);

                        } else {
                            Tools.addToCart(getActivity(), false, 1);
                            ArrayList<CartProduct> productCartList = new ArrayList<>();
                            Settings.setProductsCart(getActivity(), productCartList);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);
                        }

                        adapter.notifyDataSetChanged();
                        // Badges are redrawn from the stored counts after the local count has been
                        // updated.
                        updateIndicators();
                    }
                }));
    }

    /**
     * Toggles the wish state of the given product, which shadows the field: is_liked 0 sends like,
     * otherwise unlike. On success both is_wish and is_liked are set together on the product and
     * on the list entry at selectedPosition.
     */
    private void addToWishApi(Product product) {
        Router router = WebService.getInstance().getRouter();
        Observable<Message> observable;
        if (product.getIs_liked() == 0) {
            observable = router.like(settings.getCustomerTokenBearer(),
                    settings.getCurrency(), settings.getLanguage(),
                    product.getProduct_id());
        } else {
            observable = router.unlike(settings.getCustomerTokenBearer(),
                    settings.getCurrency(), settings.getLanguage(),
                    product.getProduct_id());
        }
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
                    public void onNext(Message shopMessage) {

                        // The parameter's is_liked is read before it is flipped below, so the
                        // branch matches the request that was sent.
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
     * Switches between the two entries of pref_Language_list_values, taking index 1 when the
     * language is "en" and index 0 otherwise. It then clears the cache and restarts the hosting
     * activity from its own intent with refresh set to true, so the whole screen reloads in the
     * new language.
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
        // The intent is read from the finishing activity, which is still reachable through
        // getActivity here.
        Intent refresh = getActivity().getIntent();
        refresh.putExtra("refresh", true);
        startActivity(refresh);
    }


    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarSearch)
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
        // Releasing every request here keeps page, cart and wish callbacks from reaching views
        // after the fragment is gone.
        subscriptions.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscribers are registered once per view and released in onDestroyView; they
        // forward cart and wish count events to the badge methods below.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber count) {
                changeCartCounts(count);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber count) {
                changeWishCounts(count);
            }
        });
        // On each resume the badges are redrawn from the stored counts, and focus returns to the
        // grid if a page is loaded.
        updateIndicators();
        if (products.size() > 0)
            recyclerview.requestFocus();

    }

    /**
     * A positive count is shown as text; zero or less hides the badge with INVISIBLE, which keeps
     * its space in the toolbar.
     */
    public void changeCartCounts(CartNumber count) {
        if (count.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + count.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber count) {
        if (count.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + count.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wish counts, posts them as CartNumber and WishNumber events on the
     * bus for other listeners, and sets this fragment's badges directly. A count of zero is posted
     * as 0 and hides the badge.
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
     * The indicator's visibility also serves next as the sign that a page is still loading.
     */
    public void showProgress(boolean show) {
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // A logged-in customer opens the cart for a result; anyone else is sent to the account
        // screen and the current activity is finished.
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

        // A result with status "true" carries productsIds as a JSON array of integers, and each
        // listed product in the current page has its cart flag reset to 0. For example, ids 5 and
        // 9 clear the flags on products 5 and 9 and then refresh the grid.
        if (requestCode == Constants.INTENT_CART) {
            if (data.getStringExtra("status") != null && data.getStringExtra("status").equals("true")) {
                ArrayList<Integer> cartProducts = new ArrayList<>();
                String productsIds = data.getStringExtra("productsIds");
                cartProducts = new Gson().fromJson(productsIds, new TypeToken<ArrayList<Integer>>() {
                }.getType());
                for (int i = 0; i < products.size(); i++) {
                    for (int j = 0; j < cartProducts.size(); j++) {
                        if (products.get(i).getProduct_id() == cartProducts.get(j)) {
                            products.get(i).setIs_cart(0);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

}
