/*
 * Shows a category's medicine products as a swipeable pager and loads them from the web service in
 * pages, fetching the next page as the user nears the end. initialization reads the opened
 * product, its index and the category from the arguments, builds the adapter in setUpProducts and
 * requests the first page. getProducts appends each page to the shared products list, puts the
 * opened product first on the first page, and appends an end marker once no further page is
 * expected. The page listener keeps product and selectedPosition on the visible item, and the cart
 * and wish replies use that captured index to update the matching entry. Cart and wish counts are
 * read from Settings, posted on the bus and shown in the toolbar badges.
 */
package com.brarazo.ui.fragments.medicine;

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
import com.brarazo.ui.adapters.product.ProductViewPagerAdapter;
import com.brarazo.ui.fragments.ParentFragment;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MedicineProductsViewPagerFragment extends ParentFragment {

    View view;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    ProductViewPagerAdapter adapter;
    Settings settings;
    Category category;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.gif_right)
    ImageView gif_right;
    @BindView(R.id.toolbarWish)
    ImageView toolbarWish;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.progress)
    ProgressBar loading_indicator;
    /**
     * The list handed to the adapter in setUpProducts; it is changed in place, and each change
     * that should show is followed by notifyDataSetChanged.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Index of the page the pager last reported, read by the cart and wish calls when they send a
     * request.
     */
    int selectedPosition = 0;
    /**
     * start is the offset sent with the next request, first is the offset the last loaded page was
     * requested with, and Position is the opened product's index in the category list, read from
     * the arguments.
     */
    int start = 0, first = 0, Position = 0;
    /**
     * Set after each page: true when that page held 15 or more items, so another page may exist.
     */
    boolean more = false;
    // Every request of this page, released when its view is destroyed.
    CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * True while the page being loaded is the first one, so onNext puts the opened product at
     * index 0; the preload in onPageSelected sets it to false.
     */
    boolean isFirst = true;
    /**
     * Item currently acted on; set from the arguments, by the page listener, and by the cart, wish
     * and back-stock calls.
     */
    Product product;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_medicine_products, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Fills the @BindView fields and wires the @BindClick handlers; it must run before
        // initialization, which uses toolbarTitle, toolbarLang and the pager.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Each toolbar handler casts the host, so this fragment must be placed in a MainActivity or
     * the click throws a ClassCastException.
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
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }


    private void initialization() {

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing position counts as the
            // first item.
            Position = bundle.getInt("position");
            product = bundle.getParcelable("product");
            category = bundle.getParcelable("category");

            toolbarTitle.setText(TextTransformer.fromHtml(bundle.getString("category_name")));
        }

        // category must be set by this point, since its name is read without a null check; this
        // title replaces the one set from category_name.
        toolbarTitle.setText(TextTransformer.fromHtml(category.getName()));

        // The button shows the language the user can switch to, so Arabic shows the English
        // selector and every other language shows the Arabic one.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        }

        // The two hint animations swap sides when the language is not English, mirroring them for
        // right-to-left layouts.
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_left : R.raw.ic_gif_right).into(gif_left);
        Glide.with(getActivity()).asGif().load(settings.getLanguage().equals("en") ? R.raw.ic_gif_right : R.raw.ic_gif_left).into(gif_right);
        gif_left.setAlpha(0.50f);
        gif_right.setAlpha(0.50f);

        // A one-shot five-second timer; the one-second ticks do nothing, and at the end the hints
        // and control_lay are hidden.
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();

        // The adapter must exist before getProducts, because its reply calls
        // adapter.notifyDataSetChanged.
        setUpProducts();
        // A request is made only when the list is empty; if this instance keeps its items while
        // its view is recreated, the new pager is built over them without fetching again.
        if (products.size() == 0) {
            start = 0;
            first = 0;
            more = false;
            isFirst = true;
            getProducts();
        }
    }


    /**
     * Sends the screen dpi plus 90, the bearer token, public key, currency, language, category id
     * and the offset start, then merges the reply into products on the main thread.
     */
    public void getProducts() {
        // A visible indicator also marks a request in flight; onPageSelected checks it before
        // preloading.
        loading_indicator.setVisibility(View.VISIBLE);

        subscriptions.add(WebService.getInstance().getRouter().getMedicineProducts(Tools.getDpi(getActivity()) + Double.valueOf(90), settings.getCustomerTokenBearer(), Tools.getPublicKey(), settings.getCurrency(),
                settings.getLanguage(), category.getCategory_id(), start).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProductsInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the indicator is hidden; start and more are unchanged, so the
                // next call asks for the same offset again.
                loading_indicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNext(ProductsInfo productsInfo) {
                loading_indicator.setVisibility(View.INVISIBLE);


                // more is false on a fresh load, since initialization and onActivityResult reset
                // it, and also after a short last page, so the old items and any end marker are
                // cleared first; while more is true no marker exists and the page is appended.
                if (!more) {
                    products.clear();
                    adapter.notifyDataSetChanged();
                }

                // A page of exactly 15 items still sets more, so a further request is made; a
                // shorter page ends paging.
                more = productsInfo.getData() != null && productsInfo.getData().size() >= 15;

                if (productsInfo.getData() != null && productsInfo.getData().size() > 0) {
                    products.addAll(productsInfo.getData());
                    // On the first page, the opened product goes first and its duplicate is dropped
                    if (isFirst) {
                        // The opened product is put first, which shifts every server item up by
                        // one. So the copy that sat at Position is now at Position + 1 and is
                        // removed by value, when there is one. For example, with Position 3, the
                        // copy moves from index 3 to index 4.
                        products.add(0, product);
                    }
                    // A copy past the first page is dropped with the page that holds it, the one
                    // whose offset (start) is not past Position.
                    if (Position >= start && Position + 1 < products.size())
                        products.remove(products.get(Position + 1));
                    // The placeholder with id 0 takes the last pager slot, so the last index
                    // onPageSelected can report belongs to it rather than to a product.
                    if (!more) {
                        products.add(new Product(0, "end of list"));
                    }
                    adapter.notifyDataSetChanged();
                }

                // first keeps the offset this page was requested with, and start becomes the
                // offset for the next request: the items the server has sent, so the inserted
                // product is not counted. For example, a first page of 15 items gives start = 15.
                first = start;
                // A reply without data leaves start unchanged.
                if (productsInfo.getData() != null)
                    start += productsInfo.getData().size();

                // Example: after a second page at offset 15, first is 15 and the pager is moved to
                // index 15.
                if (products.size() > 0) {

                    mViewPager.requestFocus();
                    // On the first load the pager stays at its current item, and product is reset
                    // to the opened product at index 0. On later pages the pager is moved to the
                    // page's offset, the first item of the page just loaded (the one before it
                    // while the opened product sits in front without its copy removed).
                    if (isFirst)
                        product = products.get(0);
                    else
                        mViewPager.setCurrentItem(first);
                }


            }
        }));

    }

    private void setUpProducts() {
        // The adapter is given the same products list that getProducts and the cart and wish
        // replies change.
        adapter = new ProductViewPagerAdapter(getChildFragmentManager(), products, 3);
        mViewPager.setAdapter(adapter);
        // ViewPager raises an off-screen limit below 1 to 1, so one page on each side of the
        // current one is still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The bounds check skips positions past the list, such as right after
                // products.clear() on a reload.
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
                // Pre-Loading
                if (position == products.size() - 2 && more && loading_indicator.getVisibility() != View.VISIBLE) {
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
     * Products whose getPom() is 1 open MedicinePrescriptionActivity and send no cart request; all
     * others go straight to addToCartApi.
     */
    public void addToCart(final Product product) {

        this.product = product;

        if (product.getPom() == 1) {
            startActivity(new Intent(getActivity(), MedicinePrescriptionActivity.class));
        } else {
            addToCartApi(this.product);
        }
    }

    /**
     * Sends a one-item cart, the product id with quantity 1, to either the add or the delete
     * endpoint chosen by the product's current getIs_cart() value.
     */
    public void addToCartApi(final Product product) {
        this.product = product;

        ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
        cartProductArrayList.add(new CartProduct(this.product.getProduct_id(), 1));

        // Gson turns the list into a JSON array string, the form both endpoints take as their cart
        // argument.
        String cart = new Gson().toJson(cartProductArrayList);

        Observable<CartInfo> observable = null;

        Router service = WebService.getInstance().getRouter();

        // An is_cart of 0 means the product is not in the cart yet and is added; any other value
        // removes it, which also sends the customer id, so customer info must be present.
        if (this.product.getIs_cart() == 0) {
            observable = service.addProductCart(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(),
                    settings.getLanguage(), cart);
        } else {
            observable = service.deleteProductCart2(Tools.getDpi(getActivity()), settings.getCustomerTokenBearer(), settings.getCurrency(),
                    settings.getLanguage(), settings.getCustomerInfo().getId(), cart);
        }


        // The page listener may change selectedPosition before the reply, so the item's position
        // is kept here.
        final int position = selectedPosition;
        subscriptions.add(observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CartInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(CartInfo cartInfo) {

                // The branch reads the sent product's cart state when the response arrives. The
                // pager entry the request was sent from is updated to match the new state.
                if (product.getIs_cart() == 0) {
                    Tools.addToCart(getActivity(), true, 1);

                    // After each reply the stored cart product list is replaced with an empty
                    // list.
                    final ArrayList<CartProduct> arrayList = new ArrayList<>();
                    Settings.setProductsCart(getActivity(), arrayList);

                    toast(getResources().getString(R.string.addedToCart));

                    // position is an index into products as it was when the request was sent.
                    products.get(position).setIs_cart(1);
                    product.setIs_cart(1);

                } else {

                    Tools.addToCart(getActivity(), false, 1);

                    final ArrayList<CartProduct> arrayList = new ArrayList<>();
                    Settings.setProductsCart(getActivity(), arrayList);

                    toast(getResources().getString(R.string.removedFromCart));

                    products.get(position).setIs_cart(0);
                    product.setIs_cart(0);
                }

                // Redraws the pages so they reflect the new is_cart value; updateIndicators then
                // refreshes the badges from Settings.
                adapter.notifyDataSetChanged();

                updateIndicators();
            }
        }));

    }


    /**
     * Toggles the like the same way as the cart: an is_liked of 0 sends like, any other value
     * sends unlike, and the reply sets both is_liked and is_wish on the product and on its pager
     * entry.
     */
    public void addToWishApi(final Product product) {
        this.product = product;

        Observable<Message> observable = null;

        Router service = WebService.getInstance().getRouter();

        if (this.product.getIs_liked() == 0) {
            observable = service.like(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), this.product.getProduct_id());
        } else {
            observable = service.unlike(settings.getCustomerTokenBearer(), settings.getCurrency(), settings.getLanguage(), this.product.getProduct_id());
        }

        // Captured for the same reason as in addToCartApi, since the user may swipe before the
        // reply arrives.
        final int position = selectedPosition;
        subscriptions.add(observable.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Message>() {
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
        }));
    }


    /**
     * Sends the customer's full name, phone, email and push token with the product id; customer
     * info must be stored, as it is read without a null check.
     */
    public void backStockApi(Product product) {
        this.product = product;

        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String phone = settings.getCustomerInfo().getTelephone();

        subscriptions.add(WebService.getInstance().getRouter().setBackStock(settings.getCustomerTokenBearer(), Tools.getPublicKey(),
                settings.getCustomerPushNotificationToken(), settings.getLanguage(), settings.getCurrency(), name, phone, email, this.product.getProduct_id()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SuccessInfo>() {

            // The indicator is hidden on completion, on error and on each reply, so it ends hidden
            // whichever way the request finishes.
            @Override
            public void onCompleted() {
                loading_indicator.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loading_indicator.setVisibility(View.GONE);
            }

            @Override
            public void onNext(SuccessInfo status) {
                loading_indicator.setVisibility(View.GONE);
                // The message is read from the reply's data and shown as a toast.
                if (status != null)
                    toast(status.getData().getMessage());
            }
        }));
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the page returns to the foreground, updateIndicators refreshes the badges from the
     * stored counts.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The bus events are forwarded to the count views through anonymous subscribers registered
        // once per view and released in onDestroyView, so counts posted while paused still arrive.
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
     * clear() unsubscribes the requests in flight so their callbacks do not reach views being
     * released, and it leaves the composite open so a recreated view can add new requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    /**
     * A count of 0 or less hides the badge with INVISIBLE, which keeps its space in the toolbar.
     */
    public void changeCartCounts(CartNumber cartNumber) {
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
     * Reads both counts from Settings, posts them on the bus for every subscriber, this fragment's
     * own included, and also sets the badges directly.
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


    /**
     * Switches to the other entry of pref_Language_list_values (index 1 from English, index 0
     * otherwise), clears the cache, then finishes the host and starts it again from its own intent
     * with refresh set.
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

        // finish() does not destroy the activity at once, so its intent and context can still be
        // used to start the new instance.
        getActivity().finish();
        Intent i = getActivity().getIntent();
        i.putExtra("refresh", true);
        startActivity(i);

    }


    /**
     * Only a logged-in customer opens the cart, expecting a reply; anyone else is sent to
     * UserAccountActivity and the host is closed.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // When the cart screen returns status "true", paging is reset and the list is reloaded
        // from offset 0 with the product from the arguments, which must still be present; since
        // more is false, onNext clears the old items first.
        if (requestCode == Constants.INTENT_CART) {
            if (data != null && data.getStringExtra("status") != null && data.getStringExtra("status").equals("true")) {
                first = 0;
                start = 0;
                more = false;
                product = getArguments().getParcelable("product");
                isFirst = true;
                getProducts();
            }
        }

    }

}
