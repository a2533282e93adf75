/*
 * Shows offer products one page at a time in a ViewPager and loads offers from the server in
 * batches of 100. It opens on a product passed in the arguments. getProducts fills the shared
 * products list, and the page listener asks for the next batch when the user reaches the
 * second-to-last page; start, more and isFirst carry the paging state between those calls. The
 * cart and wish toggles send a request for the current product, flip its flags in the list on a
 * reply, then redraw the toolbar badges through updateIndicators, which also posts the counts on
 * the event bus. All requests share one subscription set that is cleared when the view goes away.
 */
package com.brarazo.ui.fragments.offers;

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
import com.brarazo.api.service.WebService;
import com.brarazo.app.Constants;
import com.brarazo.data.model.CartInfo;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Message;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.SuccessInfo;
import com.brarazo.data.response.OfferProductResponse;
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

public class OffersViewPagerFragment extends ParentFragment {
    View view;
    Settings settings;
    /**
     * The product currently shown or last acted on. It is first set from the arguments, then
     * reassigned by the page listener, by each reply and by the action methods.
     */
    Product product;
    /**
     * Backing list for the pager, filled by getProducts. After the first load, item 0 is the
     * opened product. When no more batches remain, the last item is a placeholder product built
     * with id 0.
     */
    ArrayList<Product> products = new ArrayList<>();
    /**
     * Offset sent with the next batch request. It grows by the number of offers received and does
     * not count the inserted opened product.
     */
    int start = 0;
    /**
     * Index of the opened product in the list it came from, read from the arguments. It is used to
     * drop that product's second entry after insertion.
     */
    int Position = 0;
    int firstPosition = 0;
    int selectedPosition = 0;
    /**
     * True when the last batch held at least 100 offers, so another may follow. While it is true,
     * a reply is appended instead of replacing the list.
     */
    boolean more = false;
    /**
     * True until the user pages into a second batch. It decides whether the opened product is
     * inserted at item 0 and whether the pager stays put after a load.
     */
    boolean isFirst = true;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;
    ProductViewPagerAdapter adapter;
    @BindView(R.id.gif_left)
    ImageView gif_left;
    @BindView(R.id.gif_right)
    ImageView gif_right;
    @BindView(R.id.control_lay)
    View control_lay;
    @BindView(R.id.loading_indicator)
    ProgressBar loading_indicator;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    // Every request of this page, released when its view is destroyed.
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_products_viewpager, container, false);
        settings = new Settings(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before initialization, which writes to the bound views at once.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The host must be MainActivity, or the cast throws ClassCastException.
     */
    @BindClick(R.id.toolbarSearch)
    public void toolbarSearch() {
        ((MainActivity) getActivity()).toolbarSearch();
    }

    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.menu)
    public void showMenu() {
        ((MainActivity) getActivity()).showMenu();
    }

    private void initialization() {
        // Reads the opened product, sets the toolbar and hint images for the current language,
        // starts the hint timers and attaches the adapter. When the list is empty, it loads the
        // first batch from offset 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Position = bundle.getInt("position");
            product = bundle.getParcelable("product");
            // The pager opens on item 0, where the opened product is put.
            selectedPosition = 0;
        }
        toolbarTitle.setText(getResources().getString(R.string.offers_best));
        // In Arabic the button shows the English selector, otherwise the Arabic one.
        if (settings.getLanguage().equals("ar"))
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
        else
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
        // The left and right hint views swap their GIF files when the language is not English.
        if (settings.getLanguage().equals("en"))
            Glide.with(getActivity()).asGif().load(R.raw.ic_gif_left).into(gif_left);
        else
            Glide.with(getActivity()).asGif().load(R.raw.ic_gif_right).into(gif_left);

        if (settings.getLanguage().equals("en"))
            Glide.with(getActivity()).asGif().load(R.raw.ic_gif_right).into(gif_right);
        else
            Glide.with(getActivity()).asGif().load(R.raw.ic_gif_left).into(gif_right);

        gif_left.setAlpha(0.5f);
        gif_right.setAlpha(0.5f);
        // After 5000 ms the hints and their control layout are hidden; the 1000 ms ticks do
        // nothing.
        new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                gif_left.setVisibility(View.GONE);
                gif_right.setVisibility(View.GONE);
                control_lay.setVisibility(View.GONE);
            }
        }.start();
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
        // Fields outlive a rebuilt view, so a list that still holds items is shown again without a
        // request.
        if (products.size() == 0) {
            start = 0;
            more = false;
            isFirst = true;
            getProducts();
        }
    }

    /**
     * Requests up to 100 offers from offset start on a new thread and handles the reply on the
     * main thread. Example with Position 5: the first reply of 100 offers gives 101 items with the
     * opened product at 0; the entry at 6 is removed, leaving 100, more becomes true and start
     * becomes 100. Selecting page 98 asks for offset 100. A reply of 40 offers makes 140 items
     * plus the end placeholder, start becomes 140 and the pager jumps to item 100.
     */
    public void getProducts() {
        // While the indicator is visible, the page listener asks for no further batch.
        showProgress(true);
        subscriptions.add(WebService.getInstance().getRouter().getOffersProducts(
                Tools.getDpi(getActivity()) + 90.0,
                settings.getCustomerTokenBearer(),
                Tools.getPublicKey(),
                settings.getCurrency(),
                settings.getLanguage(), 100, start)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OfferProductResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    // A failure only hides the indicator. The list and paging state stay as they
                    // were, so selecting the second-to-last page again retries.
                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                    }

                    @Override
                    public void onNext(OfferProductResponse response) {
                        showProgress(false);
                        // While more is false the reply replaces the list, as on the first load or
                        // a reload after the cart. Otherwise it is appended.
                        if (!more) {
                            products.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A null or shorter batch ends paging.
                        if (response.getOffer() != null && response.getOffer().size() >= 100) {
                            more = true;
                        } else more = false;
                        if (response.getOffer() != null && response.getOffer().size() > 0) {
                            products.addAll(response.getOffer());
                            // Inserting at item 0 shifts every offer by one, so the source entry
                            // at Position now sits at Position + 1. List.remove(Object) then drops
                            // the first element equal to it. The bounds check also runs on later
                            // batches, with the old start as the lower limit.
                            if (isFirst) {
                                // show the opened product first
                                products.add(0, product);
                            }
                            // and drop its original entry with the page that holds it
                            if (Position >= start && Position + 1 < products.size())
                                products.remove(products.get(Position + 1));
                            // The placeholder becomes the last page, the one onPageSelected checks
                            // when paging has ended.
                            if (!more)
                                products.add(new Product(0, "end of list"));
                            adapter.notifyDataSetChanged();
                        }
                        // firstPosition keeps the old start so that after paging the pager jumps
                        // back to where the previous batch ended. start becomes the next offset,
                        // the offers the server has sent, without the inserted opened product.
                        firstPosition = start;
                        if (response.getOffer() != null)
                            start += response.getOffer().size();
                        if (products.size() > 0) {
                            mViewPager.requestFocus();
                            if (isFirst) {
                                // On the first load the pager is not moved, so it stays on item 0,
                                // the opened product, which product is set to.
                                product = products.get(0);
                            } else {
                                mViewPager.setCurrentItem(firstPosition);
                            }

                        }

                    }
                }));
    }


    private void setUpProducts() {
        // The adapter is handed the same list object that getProducts changes and then reports
        // through notifyDataSetChanged.
        adapter = new ProductViewPagerAdapter(getChildFragmentManager(), products, 4);
        mViewPager.setAdapter(adapter);
        // ViewPager raises an offscreen limit below 1 to 1, so neighbouring pages are still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both scroll and select callbacks keep product and selectedPosition in step with
                // the visible page. The cart and wish requests keep selectedPosition as it is when
                // they are sent and write to that list entry, so they depend on this.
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
                // Only while more is true and no load is showing. Clearing isFirst makes the reply
                // append, skip the insert and move the pager to the new batch.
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

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends a back-in-stock request with the product id, the push token and the stored customer's
     * name, telephone and email, then toasts the server's message. The indicator is hidden on
     * every outcome.
     */
    public void backStockApi(Product product) {
        this.product = product;
        // The name is first and last name joined by one space.
        String name = settings.getCustomerInfo().getFirstname() + " " + settings.getCustomerInfo().getLastname();
        String email = settings.getCustomerInfo().getEmail();
        String telephone = settings.getCustomerInfo().getTelephone();
        subscriptions.add(WebService.getInstance().getRouter().setBackStock(settings.getCustomerTokenBearer(),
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
                    public void onNext(SuccessInfo userResponse) {
                        loading_indicator.setVisibility(View.GONE);
                        if (userResponse != null) {
                            toast(userResponse.getData().getMessage());
                        }
                    }
                }));
    }

    /**
     * Toggles the product in the cart. is_cart 0 sends an add; any other value sends a delete with
     * the customer id. Both carry a one-item JSON list of the id with quantity 1. Errors are
     * ignored, so flags and counts change only after a reply.
     */
    public void addToCartApi(Product product) {
        this.product = product;
        ArrayList<CartProduct> cartList = new ArrayList<>();
        cartList.add(new CartProduct(this.product.getProduct_id(), 1));
        String cartJson = new Gson().toJson(cartList);
        // The page listener may change selectedPosition before the reply, so the item's position
        // is kept here.
        final int position = selectedPosition;
        subscriptions.add((this.product.getIs_cart() == 0 ?
                WebService.getInstance().getRouter().addProductCart(Tools.getDpi(getActivity()),
                        settings.getCustomerTokenBearer(),
                        settings.getCurrency(),
                        settings.getLanguage(), cartJson) :
                WebService.getInstance().getRouter().deleteProductCart2(Tools.getDpi(getActivity()),
                        settings.getCustomerTokenBearer(),
                        settings.getCurrency(),
                        settings.getLanguage(), settings.getCustomerInfo().getId(), cartJson))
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
                        // The branch reads is_cart from the product sent, which still holds the
                        // value from before the call. A value of 0 means the add request was sent,
                        // and the flag is flipped only after success.
                        if (product.getIs_cart() == 0) {
                            Tools.addToCart(getActivity(), true, 1);
                            // After either call, the stored cart list is replaced with an empty
                            // list.
                            ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
                            Settings.setProductsCart(getActivity(), cartProductArrayList);
                            toast(getResources().getString(R.string.addedToCart));
                            // The flag is written at the position the request was sent from, even
                            // if the user swiped since. The product is also set, so the next toggle
                            // sends the opposite call.
                            products.get(position).setIs_cart(1);
                            product.setIs_cart(1);
                        } else {
                            Tools.addToCart(getActivity(), false, 1);
                            ArrayList<CartProduct> cartProductArrayList = new ArrayList<>();
                            Settings.setProductsCart(getActivity(), cartProductArrayList);
                            toast(getResources().getString(R.string.removedFromCart));
                            products.get(position).setIs_cart(0);
                            product.setIs_cart(0);
                        }
                        adapter.notifyDataSetChanged();


                        // The badges are redrawn from the counts stored in Settings.
                        updateIndicators();
                    }
                }));
    }

    /**
     * Toggles the like. is_liked 0 sends like, otherwise unlike, both with the product id. On a
     * reply, is_liked and is_wish are set together, on the list entry at the send-time position
     * and on the product.
     */
    public void addToWishApi(Product product) {
        this.product = product;
        final int position = selectedPosition;
        subscriptions.add((this.product.getIs_liked() == 0 ?
                WebService.getInstance().getRouter().like(settings.getCustomerTokenBearer(),
                        settings.getCurrency(),
                        settings.getLanguage(), this.product.getProduct_id()) :
                WebService.getInstance().getRouter().unlike(settings.getCustomerTokenBearer(),
                        settings.getCurrency(),
                        settings.getLanguage(), this.product.getProduct_id()))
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
     * INVISIBLE keeps the indicator's space in the layout. onPageSelected reads this visibility to
     * tell whether a load is running.
     */
    public void showProgress(boolean visible) {
        loading_indicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * For each count, a positive value is posted on the bus and shown on the badge; zero or less
     * posts 0 and hides the badge while keeping its space.
     */
    void updateIndicators() {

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

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // English switches to entry 1 of the language values, anything else to entry 0. The cache
        // is cleared and the seen-language flag set before the host activity is finished and
        // restarted from its own intent with a refresh extra.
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
    public void onResume() {
        super.onResume();
        // The bus subscribers are registered once per view and released in onDestroyView, so
        // counts posted while this page is paused still arrive.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber message) {
                changeCartCounts(message);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber message) {
                changeWishCounts(message);
            }
        });
        updateIndicators();
    }

    @Override
    public void onDestroyView() {
        // clear unsubscribes every pending request, so no reply reaches the released views. The
        // set stays usable for requests made after the view is rebuilt.
        super.onDestroyView();
        subscriptions.clear();
    }

    /**
     * Bus handler. A positive count is shown, and zero or less hides the badge.
     */
    public void changeCartCounts(CartNumber message) {
        if (message.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText(message.getCount() + "");
        } else {
            cartCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same rule for the wish badge.
     */
    public void changeWishCounts(WishNumber message) {
        if (message.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText(message.getCount() + "");
        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        // Logged-in customers open the cart for a result handled in onActivityResult. Others are
        // sent to the account screen, and the host activity is finished.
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
        // A request code of 1 comes from the cart launch. The products are only reloaded from
        // offset 0 when the cart returns status "true", because cart changes may have altered the
        // is_cart flags. A cart that closes without a result sends no data.
        if (requestCode == Constants.INTENT_CART) {
            if (data != null && data.getStringExtra("status") != null) {
                if (data.getStringExtra("status").equals("true")) {
                    // With start, more and isFirst reset, the reply replaces the list as on the
                    // first load, with the opened product read back from the arguments at item 0.
                    // The pager is not moved.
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
}
