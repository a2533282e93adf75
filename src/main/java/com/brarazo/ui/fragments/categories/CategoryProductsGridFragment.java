/*
 * Shows one category's products as a horizontal grid and loads them from the web service one page
 * of 8 at a time, with the page offset held in start. initialization reads the category from the
 * arguments, sets up the toolbar and an empty grid, and loads the first page only when the list is
 * empty. Each getProducts response rebuilds the adapter and shows or hides the previous/next
 * controls. A long press opens dialogs that lead to cart, wish-list or back-in-stock requests.
 * Every request joins the shared subscriptions, and the cart and wish responses update the product
 * flags and publish new toolbar counts on the event bus.
 */
package com.brarazo.ui.fragments.categories;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.brarazo.ui.adapters.EndlessRecyclerOnScrollListener;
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

/**
 * Grid of products in one category, paged eight at a time through previous/next controls that
 * react to both focus and click. The current page is kept in the products field.
 */
public class CategoryProductsGridFragment extends ParentFragment {
    /**
     * Root view inflated in onCreateView and returned to the framework; the bound fields below are
     * looked up by Spork inside the fragment.
     */
    View view;
    /**
     * Source of the customer token, currency, language and login state for every request; it is
     * created in onCreateView and created again in onViewCreated.
     */
    Settings settings;
    /**
     * The bound views below stay null until Spork.bind runs in onViewCreated, so any code touching
     * them must run after that point.
     */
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
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    /** Every request of this screen, released when the fragment is destroyed. */
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Item layout for the adapter. It is set in onCreate, so it is ready before any
     * setUpRecyclerview call.
     */
    int mLayout;

    /**
     * Holds only the page on screen: each response clears it and refills it, so its indexes are
     * page-relative, 0 to 7, plus an optional end-of-list entry.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Offset of the current page, always a multiple of 8 while it is changed only by previous(),
     * previousClick(), next() and a failed load. For example, the third page uses start = 16.
     */
    int start = 0;
    /** Offset of the page on screen, which a failed request puts start back to. */
    int firstPosition = 0;
    /**
     * Page-relative index of the last clicked or long-pressed item; the cart and wish responses
     * write their new flags back into products at this index.
     */
    int selectedPosition = 0;
    /**
     * Taken from the arguments and parsed with Integer.parseInt on every page request, so it must
     * hold a decimal integer string by then.
     */
    String category_id;
    /**
     * True when the last response held at least 8 items. It gates next(), and while it is true
     * getProducts leaves the old page visible during loading.
     */
    boolean more = false;
    boolean isFirst = true;
    /**
     * Defaults to an empty string so the toolbar title still gets a non-null value when the
     * argument is missing.
     */
    String category_name="";

    /**
     * The product the dialogs and the cart and back-in-stock requests act on. It is set by click,
     * long press or hover, and by a fresh page to its first item.
     */
    Product product;

    /**
     * Replaced by a new instance on each setUpRecyclerview call; the cart, wish and cart-result
     * code redraws through whichever instance is current.
     */
    ProductsGridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any view exists, so the adapter built in initialization already uses
        // the grid item layout.
        mLayout=R.layout.item_product_grid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_grid, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fills the bound views and click handlers; this must come before initialization, which
        // writes to the toolbar views and the grid straight away.
        Spork.bind(this);
        settings = new Settings(getActivity());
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

    @BindClick(R.id.toolbarWishCount)
    public void toolbarWish(){
        ((MainActivity)getActivity()).toolbarWish();
    }

    /**
     * Reads the arguments, fills the toolbar, builds the grid and then loads. If the view is
     * rebuilt while products still holds a page, no request is made and the old page and paging
     * fields are kept.
     */
    private void initialization(){
        Bundle bundle=getArguments();
        if (bundle!=null){
            // Each argument is copied only when present, so a missing key keeps the field's
            // current value.
            if (bundle.getString("category_id")!=null)
                category_id =bundle.getString("category_id");

            if (bundle.getString("category_name")!=null)
                category_name =bundle.getString("category_name");
        }

        toolbarTitle.setText(TextTransformer.fromHtml(category_name));
        toolbarSubTitle.setText(getResources().getString(R.string.category));
        toolbarSubTitle.setVisibility(View.VISIBLE);

        // The toolbar flag shows the language the user can switch to: an Arabic setting shows the
        // English selector, and any other setting shows the Arabic one.
        if (settings.getLanguage().equals("ar"))
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        else
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);


        // Built before the first load so the grid already has a layout manager and adapter; with
        // an empty list this gives a span of 1.
        setUpRecyclerview();

        // All paging state is reset before the first fetch, so the first request asks for offset
        // 0.
        if (products.size()==0){
            start=0;
            firstPosition=0;
            more=false;
            isFirst=true;
            getProducts();
        }

        // Moving focus onto a control pages as a click would. The same views also have click
        // handlers, which is why next() checks the loading indicator before stepping.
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
     * Focus-only step back. On the first page it does nothing, unlike previousClick. For example,
     * start 16 becomes 8 and that page is fetched.
     */
    public void previous(){
        if (start >=8){
            start=start-8;
            getProducts();
        }
    }

    @BindClick(R.id.previous_lay)
    public void previousClick(){
        if (start >=8){
            start=start-8;
            getProducts();
        }else {
            getActivity().onBackPressed();
        }
    }

    /**
     * Moves forward only when the last page was full and no page is loading, so a focus and a click
     * step once. A category holding exactly a multiple of 8 items therefore allows one extra step
     * that returns an empty page, from which previous leads back.
     */
    @BindClick(R.id.next_lay)
    public void next(){
        if (more && loading_indicator.getVisibility() != View.VISIBLE){
            start=start+8;
            getProducts();
        }
    }

    /**
     * Fetches the page of 8 at offset start and replaces the list with it. Each call adds its
     * request to subscriptions without cancelling the previous one, so two quick page changes can
     * both deliver, and the later response wins.
     */
    public void getProducts(){
        // A visible indicator also marks a request in flight, and next() reads it to refuse a
        // second step.
        loading_indicator.setVisibility(View.VISIBLE);

        // After a short page (more false) the grid is hidden while loading; after a full page the
        // old page stays visible until the response replaces it.
        if (!more)
        recyclerview.setVisibility(View.INVISIBLE);

        subscriptions.add(WebService.getInstance()
                .getRouter()
                .getProductsLimit(Tools.getDpi(getActivity()) + 90.0, settings.getCustomerTokenBearer() , Tools.getPublicKey() , settings.getCurrency() , settings.getLanguage() , Integer.parseInt(category_id) , 0 , 8 , start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ProductsInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list is left as it was and the offset goes back to its page. The grid
                        // shows again, unless a failed first load left nothing to show.
                        loading_indicator.setVisibility(View.INVISIBLE);
                        start=firstPosition;
                        if (products.size()>0)
                            recyclerview.setVisibility(View.VISIBLE);
                        toastError();
                    }

                    @Override
                    public void onNext(ProductsInfo productsInfo) {
                        loading_indicator.setVisibility(View.INVISIBLE);
                        // Records the page now shown; onError falls back to it and onProduct adds
                        // it to item indexes.
                        firstPosition=start;
                        // The list is cleared before the null check, so a response with null or
                        // empty data leaves the list empty and hides the grid below; past the first
                        // page the previous control stays to page back.
                        products.clear();
                        // For example, 8 items give true and show next; 5 items or null data give
                        // false and hide it.
                        more=productsInfo.getData()!=null && productsInfo.getData().size()>=8;
                        Log.e("start ",more+" - "+start+"");
                        if (more)
                            next_lay.setVisibility(View.VISIBLE);
                        else
                            next_lay.setVisibility(View.INVISIBLE);


                        if (productsInfo.getData()!=null && productsInfo.getData().size()>0){
                            products.addAll(productsInfo.getData());
                            // placeholder item marking the last page
                            if (!more && start>8){
                                products.add(new Product(0, "end of list"));
                            }

                            // Rebuilding here lets the span count follow the new size: 5 to 8
                            // items give two rows, and 1 to 4 give one.
                            setUpRecyclerview();
                        }

                        if (products.size()>0){
                            previous_lay.setVisibility(View.VISIBLE);
                            recyclerview.setVisibility(View.VISIBLE);
                            // A fresh page defaults the target product to its first item, so a
                            // dialog has a product even before any hover.
                            product=products.get(0);
                        }else {
                            next_lay.setVisibility(View.GONE);
                            previous_lay.setVisibility(start>=8 ? View.VISIBLE : View.GONE);
                            recyclerview.setVisibility(View.GONE);
                        }

                        // Moves focus into the grid so key navigation continues from the items,
                        // not from the previous or next control that triggered the load.
                        recyclerview.requestFocus();
                    }
                }));
    }

    /**
     * Creates a new layout manager and adapter over products on each call. In a horizontal grid
     * the span count is the number of rows, so 8 items form 2 rows of 4 columns.
     */
    private void setUpRecyclerview(){
        int spanCount;
        if (products.size()>4)
            spanCount=2;
        else
            spanCount=1;

        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(),spanCount,RecyclerView.HORIZONTAL,false));
        adapter = new ProductsGridAdapter(products, getActivity(), 3, mLayout, new ProductClickListener() {
            @Override
            public void onProduct(final Product product, int position) {
                selectedPosition=position;
                CategoryProductsGridFragment.this.product=product;
                Bundle bundle=new Bundle();
                // The category travels with the product so the next screen can request the same
                // category.
                bundle.putString("category_id",""+category_id);
                bundle.putString("category_name",""+category_name);
                // Turns the page index into an offset in the whole category; for example, the
                // third item on the page at start 16 gives 18.
                bundle.putInt("position", firstPosition + position);
                bundle.putParcelable("product",product);
                ((MainActivity)getActivity()).replaceFragment(new CategoryProductsViewPagerFragment(),bundle);
            }

            @Override
            public void onProductLongClick(final Product product, final int position) {
                selectedPosition=position;


                CategoryProductsGridFragment.this.product=product;

                // Only logged-in customers get the cart and wish dialog; everyone else gets a
                // login prompt that opens the account screen.
                if (settings.isCustomerLogin()) {
                    new AddToCartDialog.Builder(getActivity())
                            .setProduct(CategoryProductsGridFragment.this.product)
                            .setType(2)
                            .setNegativeButton(null)
                            .setAddToCartListener(new OnClickListener() {
                                @Override
                                public void onClick() {
                                    // In-stock items go to addToCartApi, which either adds or
                                    // removes depending on is_cart; items with no stock offer a
                                    // back-in-stock request instead.
                                    if (CategoryProductsGridFragment.this.product.getStock_count() > 0) {
                                        addToCartApi();
                                    } else {
                                        new BackStockDialog.Builder(getActivity())
                                                .setProduct(CategoryProductsGridFragment.this.product)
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
                                    addToWishApi(CategoryProductsGridFragment.this.product);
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
            public void onProductHover(Product product, int position) {
                // Hover changes only the target product, not selectedPosition; a following long
                // press sets both.
                CategoryProductsGridFragment.this.product=product;
            }
        });
        recyclerview.setAdapter(adapter);

        recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener(recyclerview.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                if (products!=null && products.size()>=15 && more ) {
                    isFirst=false;
                    getProducts();
                }
            }
        });
    }

    /**
     * Sends the logged-in customer's full name, phone and email with the target product's id, and
     * shows the server's message as a toast when a response arrives.
     */
    private void backStockApi(){
        String customerName=settings.getCustomerInfo().getFirstname()+ " "+settings.getCustomerInfo().getLastname();
        String email=settings.getCustomerInfo().getEmail();
        String phone=settings.getCustomerInfo().getTelephone();

        subscriptions.add(WebService.getInstance()
                .getRouter()
                .setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCustomerPushNotificationToken(), settings.getLanguage(), settings.getCurrency(), customerName, phone, email, product.getProduct_id())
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
                            // Only the response object is null-checked here, so getData() must be
                            // non-null whenever a response is delivered.
                            toast(successInfo.getData().getMessage());
                        }
                    }
                }));
    }

    /**
     * Sends the target product with quantity 1 as a one-item JSON list. is_cart 0 selects the add
     * call, and any other value selects the delete call, so the same action toggles.
     */
    private void addToCartApi(){
        ArrayList<CartProduct> cartProducts=new ArrayList<>();
        cartProducts.add(new CartProduct(product.getProduct_id(),1));
        Gson gson=new Gson();
        String cartProductsGson=gson.toJson(cartProducts);

        Router router=WebService.getInstance().getRouter();
        subscriptions.add((product.getIs_cart()==0 ? router.addProductCart(Tools.getDpi(getActivity()),settings.getCustomerTokenBearer(), settings.getCurrency(),settings.getLanguage(),cartProductsGson) : router.deleteProductCart2(Tools.getDpi(getActivity()),settings.getCustomerTokenBearer(), settings.getCurrency(),settings.getLanguage(),settings.getCustomerInfo().getId(),cartProductsGson))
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
                        // The response branch reads is_cart before changing it, so it follows the
                        // same add-or-remove choice as the request.
                        if (product.getIs_cart()==0){
                            // Adjusts the stored cart count by 1, up for an add and down for a
                            // removal, and stores an empty local cart list.
                            Tools.addToCart(getActivity(), true, 1);
                            ArrayList<CartProduct> cartProducts=new ArrayList<>();
                            Settings.setProductsCart(getActivity(), cartProducts);
                            toast(getResources().getString(R.string.addedToCart));
                            // The flag is set on both the list entry and the target product, so
                            // the grid and any later dialog agree.
                            products.get(selectedPosition).setIs_cart(1);
                            product.setIs_cart(1);

                        }else {
                            Tools.addToCart(getActivity(), false, 1);
                            ArrayList<CartProduct> cartProducts=new ArrayList<>();
                            Settings.setProductsCart(getActivity(), cartProducts);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(selectedPosition).setIs_cart(0);
                            product.setIs_cart(0);
                        }

                        // Redraws the grid with the new flag, then updateIndicators republishes
                        // the stored counts to the toolbar badges.
                        adapter.notifyDataSetChanged();
                        updateIndicators();
                    }
                }));
    }

    /**
     * Takes the product to act on as a parameter. is_liked 0 selects like and anything else
     * selects unlike, and the response sets is_wish and is_liked together to match.
     */
    private void addToWishApi(final Product product){
        Router router= WebService.getInstance().getRouter();
        subscriptions.add((product.getIs_liked()==0 ? router.like(settings.getCustomerTokenBearer(),settings.getCurrency(),settings.getLanguage(),product.getProduct_id()) : router.unlike(settings.getCustomerTokenBearer(),settings.getCurrency(),settings.getLanguage(),product.getProduct_id()))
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
                        if (product.getIs_liked()==0){
                            // Adjusts the stored wish count by 1 before the flags change, and
                            // updateIndicators then shows the new total.
                            Tools.addToWish(getActivity(), true , 1);
                            toast(getResources().getString(R.string.addedToWish));
                            product.setIs_wish(1);
                            product.setIs_liked(1);
                            products.get(selectedPosition).setIs_wish(1);
                            products.get(selectedPosition).setIs_liked(1);

                            adapter.notifyDataSetChanged();
                        }else {
                            Tools.addToWish(getActivity(), false , 1);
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

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request so no callback touches views after the fragment is gone;
        // any subscription added afterwards is also cancelled at once by the composite.
        subscriptions.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The two count subscribers are registered once per view and released in onDestroyView.
        busSubscribers.registerOnce(new Object(){
            @Subscribe
            public void changeCartCount(CartNumber count){
                changeCartCounts(count);
            }
        }, new Object(){
            @Subscribe
            public void WishCount(WishNumber count){
                changeWishCounts(count);
            }
        });

        // Reloads the badge counts from stored settings on every resume, for example after
        // returning from the cart screen.
        updateIndicators();

        // Focus returns to the grid only when a page is loaded, so key navigation starts from the
        // items.
        if (products.size()>0){
            recyclerview.requestFocus();
        }
    }

    /**
     * A positive count shows the badge with that number; zero or a negative count hides it.
     */
    public void changeCartCounts(final CartNumber count) {
        if (count.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + count.getCount());
        }else{
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    public void changeWishCounts(final WishNumber count) {
        if (count.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + count.getCount());
        }else{
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads the stored cart and wish counts, posts each to the bus so every subscriber updates,
     * and also sets this screen's badges directly. For example, a cart count of 3 posts
     * CartNumber(3) and shows "3", and a count of 0 posts 0 and hides the badge.
     */
    public void updateIndicators(){
        if (Settings.getCartCount(getActivity())>0){
            BusProvider.getInstance().post(new CartNumber(Settings.getCartCount(getActivity())));
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + Settings.getCartCount(getActivity()));
        }else {
            BusProvider.getInstance().post(new CartNumber(0));
            cartCount.setVisibility(View.INVISIBLE);
        }

        if (Settings.getWishCount(getActivity())>0){
            BusProvider.getInstance().post(new WishNumber(Settings.getWishCount(getActivity())));
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + Settings.getWishCount(getActivity()));
        }else {
            BusProvider.getInstance().post(new WishNumber(0));
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // Switches to the other entry of the language values array, clears the cache first and
        // records that the language choice was seen.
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

        // The activity is closed and restarted from its own intent with a refresh extra, so every
        // screen reloads in the new language.
        getActivity().finish();
        Intent refresh= getActivity().getIntent();
        refresh.putExtra("refresh",true);
        startActivity(refresh);
    }


    @BindClick(R.id.toolbarCartCount)
    public void toolbarCart(){
        // A logged-in customer opens the cart and waits for its result to sync the cart flags;
        // anyone else is sent to the account screen and this activity closes.
        if (settings.isCustomerLogin()) {
            Intent intent = new Intent(getActivity(), CartActivity.class);
            startActivityForResult(intent, Constants.INTENT_CART);
        }else {
            Intent intent=new Intent(getActivity(), UserAccountActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a cart result whose status is the string "true". productsIds is a JSON
        // array of integer product ids.
        if (requestCode==Constants.INTENT_CART && data!=null && data.getStringExtra("status")!=null && data.getStringExtra("status").equals("true")){
            ArrayList<Integer> cartProducts;
            String productsIds=data.getStringExtra("productsIds");
            Gson gson=new Gson();
            cartProducts=gson.fromJson(productsIds, new TypeToken<ArrayList<Integer>>(){}.getType());

            // Clears is_cart on every item of the current page whose id appears in the returned
            // list; for example, ids [12, 40] reset only those two entries.
            for (int m=0;m<products.size();m++) {
                for (int n = 0; n < cartProducts.size(); n++) {
                    if (products.get(m).getProduct_id() == cartProducts.get(n)) {
                        products.get(m).setIs_cart(0);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
}
