/*
 * Shows one medicine category as a paged grid of two rows that scrolls sideways. It fetches eight
 * products per request by offset and moves between pages with the next and previous controls,
 * which react to both clicks and focus. One list instance holds the page on screen: each
 * successful response clears and refills it, and a new adapter is built over it. A long press
 * opens cart, wishlist or back-in-stock actions for logged-in customers, each sent as a request
 * kept in one composite subscription that onDestroy releases. Cart and wish badge counts are read
 * from stored settings and posted on the event bus, and the cart screen's result clears cart flags
 * on matching items.
 */
package com.brarazo.ui.fragments.medicine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.brarazo.data.model.Category;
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
import com.brarazo.ui.activities.medicine.MedicinePrescriptionActivity;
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

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MedicineProductsGridFragment extends ParentFragment {

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.next_lay)
    TextView next_lay;
    @BindView(R.id.previous_lay)
    TextView previous_lay;


    View view;
    Settings settings;
    /**
     * Category whose products are paged; it is also passed on to the pager screen together with
     * the tapped product.
     */
    Category category;

    /**
     * Rebuilt by setUpRecyclerview for each non-empty page; the cart, wishlist and cart-result
     * handlers call notifyDataSetChanged on whichever instance is current.
     */
    ProductsGridAdapter adapter;
    /**
     * Backing list shared with the adapter. It holds one page of up to eight products plus, on the
     * last page, a placeholder item, and it is cleared and refilled in place rather than replaced.
     */
    ArrayList<Product> products = new ArrayList<>();

    /** Every request of this screen, released when the fragment is destroyed. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * start is the offset of the current page and always moves in steps of 8 (0, 8, 16, ...).
     * firstPosition is the offset of the page on screen, which a failed request puts start back to.
     * selectedPosition is the index inside the current page, not inside the whole category.
     */
    int start = 0, firstPosition = 0, selectedPosition = 0;
    /**
     * True when the last response held a full page of eight, which is taken to mean another page
     * may follow; it also decides whether the grid stays visible while the next page loads.
     */
    boolean more = false;
    /**
     * Product most recently hovered, long-pressed, or first on the loaded page; the cart and
     * back-stock requests act on it.
     */
    Product product;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_grid, container, false);
        // Settings is created here so it exists as soon as the view does; onViewCreated creates it
        // again before initialization runs.
        settings = new Settings(getActivity());

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must run before initialization, which reads the bound toolbar, grid and paging
        // views.
        Spork.bind(this);

        settings = new Settings(getActivity());

        initialization();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Toolbar actions delegate to the host activity, which these casts require to be MainActivity.
     */
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();

    }


    @BindClick(R.id.toolbarDehaze)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }


    private void initialization() {
        final Bundle bundle = this.getArguments();
        // Without a bundle, category stays unset, yet its name and id are read right after, so the
        // fragment needs a "category" parcelable in its arguments.
        if (bundle != null) {
            category = bundle.getParcelable("category");
        }


        toolbarTitle.setText(TextTransformer.fromHtml(category.getName()));

        // The language button offers the other language: an "ar" setting gets the English selector
        // and any other value gets the Arabic one.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        // Bound before any request so the grid has a layout manager and adapter; if the list
        // survived from an earlier view of this instance, this alone shows it again.
        setUpRecyclerview();

        // Only an empty list starts a fresh load from offset zero; a list kept from an earlier
        // view is reused without a request.
        if (products.size() == 0) {
            start = 0;
            firstPosition = 0;
            more = false;
            getProducts();
        }
        // Moving focus onto either paging control turns the page at once, so directional
        // navigation can page without a click.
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
     * Focus path for going back: at the first page it does nothing, whereas the click handler
     * below leaves the screen.
     */
    public void previous() {

        if (start >= 8) {
            start = start - 8;
            getProducts();
        }
    }

    @BindClick(R.id.previous_lay)
    public void previousClick() {

        // Worked example: from offset 16 a click loads offset 8; from offset 0 it runs the
        // activity's back handling instead.
        if (start >= 8) {
            start = start - 8;
            getProducts();
        } else {
            getActivity().onBackPressed();
        }
    }

    @BindClick(R.id.next_lay)
    public void next() {

        // Advances only after the last response filled a whole page, and not while a page loads.
        // Otherwise repeated focus or clicks would request pages past the end or skip pages.
        if (more && loading_indicator.getVisibility() != View.VISIBLE) {

            start = start + 8;
            getProducts();
        }
    }

    public void getProducts() {
        // The visible indicator also blocks next() until this request ends, since both onNext and
        // onError hide it.
        loading_indicator.setVisibility(View.VISIBLE);

        // While more is true the old page stays visible during loading; on the first load or after
        // the last page the grid is hidden until the response arrives.
        if (!more)
            recyclerview.setVisibility(View.INVISIBLE);

        // Asks for 8 items from offset start, matching the step of 8 used by next and previous;
        // the work runs on a new thread and the callbacks return to the main thread because they
        // touch views.
        subscriptions.add(WebService.getInstance().getRouter().getMedicineProductsLimit(Tools.getDpi(getActivity()) + 90.0, settings.getCustomerTokenBearer(), Tools.getPublicKey()
                , settings.getCurrency(), settings.getLanguage(), category.getCategory_id()
                , 8, start
        )
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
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
                        if (products.size() > 0)
                            recyclerview.setVisibility(View.VISIBLE);
                        toastError();

                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // Only a successful response commits the offset as the page on screen;
                        // onError rolls start back to this value.
                        firstPosition = start;

                        // The list is cleared before checking the response, so an empty or null
                        // page leaves the grid empty and hides the paging controls below, all but
                        // previous past the first page.
                        products.clear();
                        // Worked example: 8 items set more and show next; 5 items clear it, so the
                        // list becomes 5 products plus the placeholder, 6 entries in all.
                        more = productsInfo.getData() != null && productsInfo.getData().size() >= 8;
                        if (more)
                            next_lay.setVisibility(View.VISIBLE);
                        else
                            next_lay.setVisibility(View.INVISIBLE);
                        if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                            products.addAll(productsInfo.getData());
                            if (!more) {
                                // placeholder item marking the last page
                                products.add(new Product(0, "end of list"));
                            }
                            // A new adapter is built for the refilled list; an empty response
                            // skips this and leaves the old adapter over the cleared list.
                            setUpRecyclerview();
                        }

                        if (products.size() > 0) {
                            previous_lay.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.VISIBLE);
                            // Preselects the first item so the cart and back-stock actions have a
                            // product before any hover.
                            product = products.get(0);
                        } else {

                            next_lay.setVisibility(View.GONE);

                            // Worked example: a category of exactly 16 products gives full pages
                            // at offsets 0 and 8, so next is shown, and offset 16 returns nothing;
                            // the grid is removed and previous stays visible because 16 is at
                            // least 8.
                            previous_lay.setVisibility(start >= 8 ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(View.GONE);
                        }
                        // Focus returns to the grid after every successful response, whether or
                        // not it had items.
                        recyclerview.requestFocus();

                    }
                }));
    }

    private void setUpRecyclerview() {
        // Two rows scrolling horizontally, so a full page of eight products fills four columns.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new ProductsGridAdapter(products, this.getActivity(), 5, R.layout.item_product_grid_small, new ProductClickListener() {
            @Override
            public void onProduct(Product product, int selectedPosition) {
                MedicineProductsGridFragment.this.product = product;
                Bundle bundle = new Bundle();
                // Passes the product's index within the whole category: item 3 on the page at
                // offset 8 becomes 11.
                bundle.putInt("position", firstPosition + selectedPosition);
                bundle.putParcelable("category", category);
                bundle.putParcelable("product", product);
                ((MainActivity) getActivity()).replaceFragment(new MedicineProductsViewPagerFragment(), bundle);
            }

            @Override
            public void onProductLongClick(Product product, int selectedPosition) {
                MedicineProductsGridFragment.this.product = product;
                // The index inside the page is kept so the cart and wishlist callbacks can update
                // the matching list entry when their requests return.
                MedicineProductsGridFragment.this.selectedPosition = selectedPosition;
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog.Builder(getActivity())
                            .setProduct(MedicineProductsGridFragment.this.product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // In stock, a product whose pom is 1 opens the prescription
                                    // screen instead of the cart request; out of stock, a
                                    // back-in-stock form is offered instead.
                                    if (MedicineProductsGridFragment.this.product.getStock_count() > 0) {

                                        if (MedicineProductsGridFragment.this.product.getPom() == 1) {
                                            startActivity(new Intent(getActivity(), MedicinePrescriptionActivity.class));
                                        } else {
                                            addToCartApi();
                                        }
                                    } else {
                                        new BackStockDialog.Builder(getActivity())
                                                .setProduct(MedicineProductsGridFragment.this.product)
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
                                    addToWishApi(MedicineProductsGridFragment.this.product);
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
                                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                                    settings.setRedirect(1);
                                    startActivity(intent);
                                }
                            })
                            .build();
                }
            }

            @Override
            public void onProductHover(Product product, int selectedPosition) {
                // Hover keeps product and index in step with the focused item, so the cart and
                // back-stock requests act on it.
                MedicineProductsGridFragment.this.selectedPosition = selectedPosition;
                MedicineProductsGridFragment.this.product = product;
            }

        });
        recyclerview.setAdapter(adapter);

    }

    /**
     * Toggles the current product in the cart: an is_cart of 0 sends an add request and any other
     * value a delete request, each with a one-item JSON array holding the product id and quantity
     * 1.
     */
    public void addToCartApi() {
        Log.e("product ", " - " + product.getIs_cart());
        ArrayList<CartProduct> orderProducts = new ArrayList<>();
        orderProducts.add(new CartProduct(product.getProduct_id(), 1));
        String jsonOrderProducts = new Gson().toJson(orderProducts);


        Router router = WebService.getInstance().getRouter();

        subscriptions.add((product.getIs_cart() == 0 ? router.addProductCart(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), jsonOrderProducts) : router.deleteProductCart2(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), settings.getCustomerInfo().getId(), jsonOrderProducts))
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

                        // The branch re-reads is_cart, which only this callback changes, so it
                        // takes the same side as the request; both the list entry at
                        // selectedPosition and the product field are updated before the grid
                        // redraws.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);
                            ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();
                            // After either change an empty product list is stored in the cart
                            // settings.
                            Settings.setProductsCart(getActivity(), cartProducts);
                            toast(getResources().getString(R.string.addedToCart));
                            products.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(getActivity(), false, 1);
                            ArrayList<CartProduct> cartProducts = new ArrayList<CartProduct>();
                            Settings.setProductsCart(getActivity(), cartProducts);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);

                        }

                        adapter.notifyDataSetChanged();
                        // Refreshes the badges from the stored counts and posts them on the bus.
                        updateIndicators();

                    }
                }));
    }


    /**
     * The parameter shadows the product field. is_liked picks like or unlike, and on success
     * is_wish and is_liked are set together to the same value on both the product and the list
     * entry.
     */
    private void addToWishApi(Product product) {


        Router router = WebService.getInstance().getRouter();

        subscriptions.add((product.getIs_liked() == 0 ? router.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()) : router.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), product.getProduct_id()))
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

    private void backStockApi() {

        // Contact details come from the stored customer info, with the name built as first name, a
        // space, then last name.
        String user_name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String user_mail = settings.getCustomerInfo().getEmail();
        String user_phone = settings.getCustomerInfo().getTelephone();

        subscriptions.add(WebService.getInstance().getRouter()
                .setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCustomerPushNotificationToken(), settings.getLanguage(),
                        settings.getCurrency(), user_name, user_phone, user_mail, product.getProduct_id())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SuccessInfo>() {
                    @Override
                    public void onCompleted() {
                        // Every outcome, success, error or completion, hides the loading
                        // indicator.
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading_indicator.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(SuccessInfo registerInfo) {
                        loading_indicator.setVisibility(View.GONE);
                        // Shows the message text from the response data.
                        if (registerInfo != null) {
                            toast(registerInfo.getData().getMessage());
                        }
                    }
                }));
    }

    /**
     * Switches between the first two values of the language list: "en" moves to index 1 and
     * anything else to index 0, after the cache is cleared and the language screen is marked as
     * seen.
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
        // The host activity is finished and then started again from its own intent, with the
        // refresh extra set to true.
        getActivity().finish();
        Intent i = getActivity().getIntent();
        i.putExtra("refresh", true);
        startActivity(i);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so no callback touches views after destruction; once
        // unsubscribed, a composite subscription also unsubscribes anything added to it later.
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
        // Counts can change on other screens, so the badges are refreshed on each resume.
        updateIndicators();

        if (products.size() > 0) {
            // Focus goes back to the grid only when a page is loaded.
            recyclerview.requestFocus();
        }
    }

    public void changeCartCounts(CartNumber cartNumber) {
        // A count above zero shows its number; zero or below hides the badge but keeps its space
        // in the layout.
        if (cartNumber.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + cartNumber.getCount());
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(WishNumber wishNumber) {
        if (wishNumber.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + wishNumber.getCount());
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wish counts, posts each on the event bus, posting 0 when the count
     * is not positive, and sets this screen's own badges directly.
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

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // A customer who is not logged in is sent to the account screen and the host activity
        // finishes.
        if (settings.isCustomerLogin()) {
            // Started for a result so that products removed in the cart can have their flags
            // cleared in this grid.
            startActivityForResult(new Intent(getActivity(), CartActivity.class), Constants.INTENT_CART);
        } else {
            startActivity(new Intent(getActivity(), UserAccountActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.INTENT_CART) {
            // Only a status extra equal to the string "true" is handled; productsIds is read as a
            // JSON array of integers.
            if (data != null && data.getStringExtra("status") != null && data.getStringExtra("status").equals("true")) {
                ArrayList<Integer> integers = new ArrayList<>();
                String productsIds = data.getStringExtra("productsIds");
                Gson gson = new Gson();
                integers = gson.fromJson(productsIds, new TypeToken<ArrayList<Integer>>() {
                }.getType());
                // Every loaded product whose id appears in the returned ids gets its cart flag
                // cleared; for example, ids [12, 40] clear only products 12 and 40 on this page,
                // and products on other pages keep their flags until their page is loaded again.
                for (int i = 0; i < products.size(); i++) {
                    for (int u = 0; u < integers.size(); u++) {
                        if (products.get(i).getProduct_id() == integers.get(u).intValue()) {
                            products.get(i).setIs_cart(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
