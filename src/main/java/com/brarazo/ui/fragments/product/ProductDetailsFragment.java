/*
 * Shows one product as a page item: newInstance packs a Product and a caller code into the
 * fragment arguments, onCreate and initialization read them back, and setUp fills the bound views.
 * Tapping add_to_cart opens a ProductDetailsDialog whose cart and wish-list callbacks check login,
 * redraw the cart and wish icons through checkCart, and then pass the product to the host screen
 * that classID selects, calling its addToCartApi, addToCart, addToWishApi or backStockApi. The
 * views are bound in onViewCreated and settings is created in onAttach, so both exist before setUp
 * or any click handler reads them.
 */
package com.brarazo.ui.fragments.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.brarazo.R;
import com.brarazo.data.model.Product;
import com.brarazo.tools.Settings;
import com.brarazo.tools.TextTransformer;
import com.brarazo.ui.activities.brand.BrandProductsListActivity;
import com.brarazo.ui.activities.category.CategoryProductsListActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.fragments.brands.BrandProductsViewPagerFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsViewPagerFragment;
import com.brarazo.ui.fragments.medicine.MedicineProductsViewPagerFragment;
import com.brarazo.ui.fragments.offers.OffersViewPagerFragment;
import com.brarazo.ui.fragments.topselling.TopSellingViewPagerFragment;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.BackStockDialog;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.brarazo.utilities.dialog.ProductDetailsDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.Locale;

/**
 * Holds no list of its own: every cart, wish and back-stock action is sent to the host fragment or
 * activity, and this fragment only changes its own labels and icons.
 */
public class ProductDetailsFragment extends Fragment
{
    /*
title and texts
     */
    @BindView(R.id.product_name)
    TextView product_name;

    /**
     * Shown only when the product has a non-empty description; otherwise set to GONE.
     */
    @BindView(R.id.product_desc)
    TextView product_desc;

    /**
     * Shown only when the product has a non-empty offer title.
     */
    @BindView(R.id.offer_message)
    TextView offer_message;

    /**
     * Shows the manufacturer image, or is GONE when the product has no manufacturer image URL.
     */
    @BindView(R.id.brand_image)
    AppCompatImageView brand_image;

    /**
     * Shows the text of the product's OTC details when that object and its text are both present
     * and non-empty.
     */
    @BindView(R.id.bahrain_message)
    TextView bahrain_message;

    /**
     * Wraps the product content and is shown for any product whose id is not 0; end_of_list is
     * shown in its place otherwise.
     */
    @BindView(R.id.product_lay)
    View product_lay;

    /**
     * Shown instead of product_lay when setUp sees product id 0.
     */
    @BindView(R.id.end_of_list)
    View end_of_list;

    //product image
    @BindView(R.id.image)
    AppCompatImageView product_image;

    /**
     * Holds the regular price, or the special price when the product has one.
     */
    @BindView(R.id.productPrice)
    TextView productPrice;

    /**
     * Currency label beside productPrice; setUp sets it in both price cases.
     */
    @BindView(R.id.productPrice_currency)
    TextView productPrice_currency;

    /**
     * Holds the struck-through regular price when a special exists; INVISIBLE otherwise.
     */
    @BindView(R.id.productSpecial)
    TextView productSpecial;

    /**
     * Currency label beside productSpecial; gets the strike-through flag and text only in the
     * special-price case.
     */
    @BindView(R.id.productSpecial_currency)
    TextView productSpecial_currency;

    /**
     * Both the click target that opens the details dialog and the label that checkCart rewrites
     * with the cart or stock state.
     */
    @BindView(R.id.add_to_cart)
    TextView add_to_cart;

    /**
     * Wish-list icon; checkCart switches it between the focus and normal drawables.
     */
    @BindView(R.id.toolbarWish)
    AppCompatImageView toolbarWish;

    /**
     * Cart icon beside add_to_cart; checkCart picks it together with the label.
     */
    @BindView(R.id.cart_icon)
    AppCompatImageView cart_icon;

    /**
     * Read from the arguments in onCreate and again in initialization; a Parcelable taken from
     * arguments is rebuilt, so its is_cart and is_liked flags are this fragment's own.
     */
    Product product;

    /**
     * save data
     */
    Settings settings;

    /**
     * Caller code from the arguments. It stays 0 when the "class_id" key is absent, and 0 matches
     * none of the dispatch branches, so the host is then never called.
     */
    int classID = 0;

    /**
     * Codes used by the dispatch branches: 1 category pager, 2 brand pager, 3 medicine pager, 4
     * offers pager, 5 top-selling pager, all looked up as the fragment in R.id.flContent; 6 brand
     * list activity and 7 category list activity, cast from getActivity().
     */
    public static ProductDetailsFragment newInstance(Product product, int classId)
    {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        // Stored under "product", the key that onCreate and initialization read back.
        args.putParcelable("product", product);
        //classId to identify the calling class
        args.putInt("class_id", classId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing beyond the superclass call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity)
    {
        // Runs before onCreate and onViewCreated, so settings exists before setUp, checkCart or a
        // click handler reads it.
        super.onAttach(activity);

        /**
         * save data
         */
        settings = new Settings(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // Product and classID are read together; without arguments both keep their defaults,
            // null and 0.
            product = getArguments().getParcelable("product");
            classID = getArguments().getInt("class_id");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.item_product_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The @BindView fields are null until this call, and it needs the inflated view, so it
        // runs here and before initialization.
        Spork.bind(this);

        // Must follow Spork.bind, since setUp writes to the bound views.
        initialization();

    }


    /**
     * load the product from the arguments
     * and show it
     */
    private void initialization()
    {
        //get product from the arg
        if (getArguments() != null)
        {
            // Replaces the product read in onCreate with a fresh copy from the same arguments.
            product = getArguments().getParcelable("product");
            // A null product leaves the views as the layout inflated them and skips setUp.
            if (product == null)
                return;
            else
                Log.e("product ", "true");
            // Reached only with a non-null product, which setUp reads without its own check.
            setUp();
        }
    }

    /**
     * Spork calls this on each tap of add_to_cart; it reads product with no null check, so it
     * depends on onCreate having found one in the arguments.
     */
    @BindClick(R.id.add_to_cart)
    private void openProduct()
    {
        Log.e("openProduct product ", " - " + product.getIs_cart());
        //show product details
        new ProductDetailsDialog.Builder(getActivity()).setProduct(product)
                .setType(2)
                .setNegativeButton(null)
                .setAddToCartListener(new OnClickListener()
                {
                             @Override
                             public void onClick()
                             {
                                 // A guest gets the login prompt instead, so only a logged-in
                                 // customer reaches the host calls.
                                 if (settings.isCustomerLogin())
                                 {
                                     // With stock above 0 the product goes to the cart path; with
                                     // 0 or less the back-stock dialog opens instead.
                                     if (product.getStock_count() > 0)
                                     {
                                         // Passes is_cart 0 as isInCart, so the label shows the
                                         // state the tap leads to. For example, is_cart 0 and pom
                                         // 0 with stock 2 give the addedToCart2 text and icon
                                         // before the host is called; the liked icon keeps its
                                         // current state.
                                         checkCart(product.getIs_cart() == 0, product.getIs_liked() == 1);
                                         // Each branch needs flContent to hold the fragment type
                                         // for its code, or the activity to be the matching
                                         // activity; otherwise the cast throws ClassCastException.
                                         // Code 3 calls addToCart, the others addToCartApi.
                                         if (classID == 1)
                                         {
                                             ((CategoryProductsViewPagerFragment)
                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToCartApi(product);
                                         }
                                         else if (classID == 2)
                                         {
                                             ((BrandProductsViewPagerFragment)
                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToCartApi(product);
                                         }
                                         else if (classID == 3)
                                         {
                                             ((MedicineProductsViewPagerFragment)
                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToCart(product);
                                         }
                                         else if (classID == 4)
                                         {
                                             ((OffersViewPagerFragment)
                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToCartApi(product);
                                         }
                                         else if (classID == 5)
                                         {
                                             ((TopSellingViewPagerFragment)
                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToCartApi(product);
                                         }
                                         else if (classID == 6)
                                         {
                                             ((BrandProductsListActivity)
                                                     getActivity()).addToCartApi(product);
                                         }
                                         else if (classID == 7)
                                         {
                                             ((CategoryProductsListActivity)
                                                     getActivity()).addToCartApi(product);
                                         }
                                     }
                                     else
                                     {
                                         // Asks the user to submit a back-in-stock request;
                                         // nothing is sent unless its submit listener fires.
                                         new BackStockDialog.Builder(getActivity()).setProduct(product)
                                                 .setNegativeButton(null)
                                                 .setSubmitListener(new OnClickListener()
                                                 {
                                                     @Override
                                                     public void onClick()
                                                     {
                                                         // Same code-to-host mapping as the cart branch, but
                                                         // every host, medicine included, gets backStockApi.
                                                         if (classID == 1)
                                                         {
                                                             ((CategoryProductsViewPagerFragment)
                                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).backStockApi(product);
                                                         }
                                                         else if (classID == 2)
                                                         {
                                                             ((BrandProductsViewPagerFragment)
                                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).backStockApi(product);
                                                         }
                                                         else if (classID == 3)
                                                         {
                                                             ((MedicineProductsViewPagerFragment)
                                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).backStockApi(product);
                                                         }
                                                         else if (classID == 4)
                                                         {
                                                             ((OffersViewPagerFragment)
                                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).backStockApi(product);
                                                         }
                                                         else if (classID == 5)
                                                         {
                                                             ((TopSellingViewPagerFragment)
                                                                     getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).backStockApi(product);
                                                         }
                                                         else if (classID == 6)
                                                         {
                                                             ((BrandProductsListActivity)
                                                                     getActivity()).backStockApi(product);
                                                         }
                                                         else if (classID == 7)
                                                         {
                                                             ((CategoryProductsListActivity)
                                                                     getActivity()).backStockApi(product);
                                                         }
                                                     }
                                                 })
                                                 .build();
                                     }
                                 }
                                 else
                                 {
                                     // Login prompt built the same way as the one in the wish-list
                                     // handler.
                                     new OoOAlertDialog.Builder(getActivity())
                                             .setType(1)
                                             .setTitle(getResources().getString(R.string.loginToContinue))
                                             .setImage(R.drawable.nasser_about_logo)
                                             .setAnimation(Animation.POP)
                                             .setPositiveButton(getResources().getString(R.string.login), new OnClickListener()
                                             {
                                                 @Override
                                                 public void onClick()
                                                 {
                                                     // Redirect flag 1 is saved in settings before the
                                                     // account screen starts, so the value is stored by
                                                     // the time that activity launches.
                                                     Intent mIntent = new Intent(getActivity(), UserAccountActivity.class);
                                                     settings.setRedirect(1);
                                                     startActivity(mIntent);
                                                 }
                                             })
                                             .build();
                                 }
                             }
                         }
                )
                .setAddToWishListListener(new OnClickListener()
                {
                    // Runs when the dialog's wish-list action is tapped; guests get the same login
                    // prompt as in the cart handler.
                    @Override
                    public void onClick()
                    {
                        //add to wish list
                        if (settings.isCustomerLogin())
                        {
                            // The icon shows the state the action leads to (is_liked 0 shows it
                            // liked); the caller reads is_liked as it stands to choose like or
                            // unlike, and flips it once the server answers.
                            checkCart(product.getIs_cart() == 1, product.getIs_liked() == 0);
                            // Same mapping of codes to hosts as the cart branch, but each host
                            // gets addToWishApi.
                            if (classID == 1)
                            {
                                ((CategoryProductsViewPagerFragment)
                                        getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToWishApi(product);
                            }
                            else if (classID == 2)
                            {
                                ((BrandProductsViewPagerFragment)
                                        getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToWishApi(product);
                            }
                            else if (classID == 3)
                            {
                                ((MedicineProductsViewPagerFragment)
                                        getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToWishApi(product);
                            }
                            else if (classID == 4)
                            {
                                ((OffersViewPagerFragment)
                                        getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToWishApi(product);
                            }
                            else if (classID == 5)
                            {
                                ((TopSellingViewPagerFragment)
                                        getActivity().getSupportFragmentManager().findFragmentById(R.id.flContent)).addToWishApi(product);
                            }
                            else if (classID == 6)
                            {
                                ((BrandProductsListActivity)
                                        getActivity()).addToWishApi(product);
                            }
                            else if (classID == 7)
                            {
                                ((CategoryProductsListActivity)
                                        getActivity()).addToWishApi(product);
                            }
                        }
                        else
                        {
                            // Same login prompt and redirect flag as in the cart handler.
                            new OoOAlertDialog.Builder(getActivity())
                                    .setType(1)
                                    .setTitle(getResources().getString(R.string.loginToContinue))
                                    .setImage(R.drawable.nasser_about_logo)
                                    .setAnimation(Animation.POP)
                                    .setPositiveButton(getResources().getString(R.string.login), new OnClickListener()
                                    {
                                        @Override
                                        public void onClick()
                                        {
                                            // Sets redirect flag 1 before starting
                                            // UserAccountActivity, as the cart handler does.
                                            Intent mIntent = new Intent(getActivity(), UserAccountActivity.class);
                                            settings.setRedirect(1);
                                            startActivity(mIntent);
                                        }
                                    })
                                    .build();
                        }
                    }
                })
                .build();
    }

    /**
     * load product data
     * from product
     */
    private void setUp()
    {
        // Product id 0 marks the end-of-list item: only end_of_list is shown, and no text, price
        // or image is filled.
        if (product.getProduct_id() == 0)
        {
            end_of_list.setVisibility(View.VISIBLE);
            product_lay.setVisibility(View.GONE);
        }
        else
        {
            end_of_list.setVisibility(View.GONE);
            product_lay.setVisibility(View.VISIBLE);
            // Focus moves to the product layout; the cart and wish icons then show the stored
            // is_cart 1 and is_liked 1 flags as they stand, unlike the click handlers, which show
            // the state a tap leads to.
            product_lay.requestFocus();

            //update cart state
            checkCart(product.getIs_cart() == 1, product.getIs_liked() == 1);

            //load image
            if (product.getImage() != null && !product.getImage().isEmpty())
                //set image
                Picasso.with(getActivity())
                        .load(product.getImage())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.image_place_holder)
                        .into(product_image, new Callback()
                        {
                            // Nothing to do here; Picasso has already put the image into
                            // product_image.
                            @Override
                            public void onSuccess()
                            {

                            }

                            // The first request uses NetworkPolicy.OFFLINE, so it reads only
                            // Picasso's caches; a miss lands here, and the same URL is requested
                            // again with the network allowed.
                            @Override
                            public void onError()
                            {
                                Picasso.with(getActivity())
                                        .load(product.getImage())
                                        .placeholder(R.drawable.image_place_holder)
                                        .into(product_image, new Callback()
                                        {
                                            @Override
                                            public void onSuccess()
                                            {

                                            }

                                            @Override
                                            public void onError()
                                            {
                                                // Reached only when both the cache read and the
                                                // network load fail, leaving the placeholder in
                                                // place.
                                                product_image.setImageResource(R.drawable.image_place_holder);
                                            }
                                        });
                            }
                        });
            else
                product_image.setImageResource(R.drawable.image_place_holder);

            // The name is not checked for null or empty; like the description, offer and OTC text,
            // it goes through TextTransformer.fromHtml.
            product_name.setText(TextTransformer.fromHtml(product.getName()));
            // Null and empty descriptions both hide the view with GONE, so it takes no space in
            // the layout.
            if (product.getDescription() != null && !product.getDescription().isEmpty())
            {
                product_desc.setText(TextTransformer.fromHtml(product.getDescription()));
                product_desc.setVisibility(View.VISIBLE);
            }
            else
                product_desc.setVisibility(View.GONE);

            // Same rule as the description: null or empty hides the view.
            if (product.getOffer_title() != null && !product.getOffer_title().isEmpty())
            {
                offer_message.setText(TextTransformer.fromHtml(product.getOffer_title()));
                offer_message.setVisibility(View.VISIBLE);
            }
            else
                offer_message.setVisibility(View.GONE);

            // Each link in the chain is checked, so a product without OTC details, or with null or
            // empty text, hides bahrain_message.
            if (product.getOtcDetails() != null && product.getOtcDetails().getText() != null && !product.getOtcDetails().getText().isEmpty())
            {
                bahrain_message.setText(TextTransformer.fromHtml(product.getOtcDetails().getText()));
                bahrain_message.setVisibility(View.VISIBLE);
            }
            else
                bahrain_message.setVisibility(View.GONE);

            // When there is a special price, the views swap roles. productSpecial shows the
            // regular price struck through, and productPrice shows the special price; the
            // currency views beside them show the currency. For example, price "5" and special
            // "4.5" give a struck-through "5.000" and "4.500".
            if (product.isProductHasSpecial())
            {
                // Price strings are parsed with Double.parseDouble, which throws on null or
                // non-numeric text. Locale.ENGLISH keeps a dot separator and Latin digits whatever
                // the device locale, and %.3f rounds to three places, so "12.5" becomes "12.500".
                productSpecial.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())));
                productPrice_currency.setText(settings.getCurrency());
                // Both strike-through flags start from productPrice's current paint flags, then
                // add STRIKE_THRU_TEXT_FLAG.
                productSpecial.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productSpecial_currency.setPaintFlags(productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getSpecial())));
                // The currency goes on both labels here, since productSpecial_currency is filled
                // only in this branch.
                productSpecial_currency.setText(settings.getCurrency());
                // Only productSpecial is made visible here; productSpecial_currency keeps whatever
                // visibility it already has.
                productSpecial.setVisibility(View.VISIBLE);
            }
            else
            {
                // Without a special, only the regular price is shown, in the same three-decimal
                // English format.
                productPrice.setText(String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(product.getPrice())));
                productPrice_currency.setText(settings.getCurrency());
                // INVISIBLE rather than GONE keeps the special-price views' space, so the price
                // row keeps its layout.
                productSpecial.setVisibility(View.INVISIBLE);
                productSpecial_currency.setVisibility(View.INVISIBLE);
            }

            // The brand image uses the same two-step load as the product image: cache only, then
            // network, then the placeholder.
            if (product.getManufacturer_image() != null && !product.getManufacturer_image().isEmpty())
            {
                brand_image.setVisibility(View.VISIBLE);

                //set image
                Picasso.with(getActivity())
                        .load(product.getManufacturer_image())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.image_place_holder)
                        .into(brand_image, new Callback()
                        {
                            // Nothing to do on success; the image is already in brand_image.
                            @Override
                            public void onSuccess()
                            {

                            }

                            // A cache miss or failed offline load brings control here for the
                            // network retry.
                            @Override
                            public void onError()
                            {
                                // Checks the URL again before the network retry.
                                if (product.getManufacturer_image() != null && !product.getManufacturer_image().isEmpty())
                                {
                                    Picasso.with(getActivity())
                                            .load(product.getManufacturer_image())
                                            .placeholder(R.drawable.image_place_holder)
                                            .into(brand_image, new Callback()
                                            {
                                                @Override
                                                public void onSuccess()
                                                {

                                                }

                                                @Override
                                                public void onError()
                                                {
                                                    // The placeholder stays when the network retry also
                                                    // fails.
                                                    brand_image.setImageResource(R.drawable.image_place_holder);
                                                }
                                            });
                                }
                            }
                        });
            }
            else
                brand_image.setVisibility(View.GONE);

        }
    }

    /**
     * check if in cart or not
     *
     * @param isInCart is in cart
     * @param isLiked  is liked product
     */
    private void checkCart(boolean isInCart, boolean isLiked)
    {
        // Chooses label and icon in this order: out of stock first, then a pom of 1
        // (prescription), then logged in and in the cart, then the plain add-to-cart state. For
        // example, stock 0 shows outOfStock whatever isInCart is. The wish icon depends only on
        // isLiked.
        Log.e("checkCart product ", " - " + product.getIs_cart());
        if (product.getStock_count() > 0)
        {
            // A pom of 1 shows the prescription label and medicine icon, and isInCart is not used.
            if (product.getPom() == 1)
            {
                add_to_cart.setText(getResources().getString(R.string.prescriptions3));
                cart_icon.setImageResource(R.drawable.ic_medicine_icon);
            }
            else
            {
                // isInCart counts only for a logged-in customer, so a guest always sees addToCart.
                if (settings.isCustomerLogin() && isInCart)
                {
                    add_to_cart.setText(getResources().getString(R.string.addedToCart2));
                    cart_icon.setImageResource(R.drawable.icon_cart_added);
                }
                else
                {
                    add_to_cart.setText(getResources().getString(R.string.addToCart));
                    cart_icon.setImageResource(R.drawable.icon_cart_normal);
                }
            }
        }
        else
        {
            // Stock of 0 or below overrides both the pom check and the cart state.
            add_to_cart.setText(getResources().getString(R.string.outOfStock));
            cart_icon.setImageResource(R.drawable.icon_cart_focus_remove);
        }

        // Set apart from the stock checks, so the wish icon is updated even for an out-of-stock
        // product.
        if (isLiked)
            toolbarWish.setImageResource(R.drawable.ic_wishlist_focus_small);
        else
            toolbarWish.setImageResource(R.drawable.ic_wishlist_normal_small);
    }
}
