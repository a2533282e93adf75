/*
 * Runs a search screen: text from an on-screen keyboard, the system keyboard or voice input goes
 * into searchText, and a TextWatcher sends each edit of three or more characters to the
 * auto-search web call. The returned keywords fill the list behind SearchKeywordsAdapter. Tapping
 * a keyword either opens a product, category or manufacturer page or, when getPom() is non-zero,
 * starts the prescription flow, which needs a logged-in customer. Hovering a keyword previews its
 * image. The toolbar shows cart and wish badges, kept in step with a shared event bus, and can
 * switch the app language by restarting the host activity.
 */
package com.brarazo.ui.fragments.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.eventbus.Subscribe;
import com.brarazo.R;
import com.brarazo.api.service.WebService;
import com.brarazo.data.model.Keyword;
import com.brarazo.data.response.SearchAutoResponse;
import com.brarazo.tools.BusProvider;
import com.brarazo.tools.Events.CartNumber;
import com.brarazo.tools.Events.WishNumber;
import com.brarazo.tools.Settings;
import com.brarazo.tools.Tools;
import com.brarazo.ui.activities.MainActivity;
import com.brarazo.ui.activities.medicine.MedicinePrescriptionActivity;
import com.brarazo.ui.activities.product.ProductDetailsActivity;
import com.brarazo.ui.activities.registration.UserAccountActivity;
import com.brarazo.ui.adapters.keyboard.KeyboardAdapter;
import com.brarazo.ui.adapters.search.SearchKeywordsAdapter;
import com.brarazo.ui.fragments.ParentFragment;
import com.brarazo.ui.fragments.brands.BrandProductsGridFragment;
import com.brarazo.ui.fragments.categories.CategoryProductsGridFragment;
import com.brarazo.ui.interfaces.KeyboardClickListener;
import com.brarazo.ui.interfaces.OnKeywordClickListener;
import com.brarazo.utilities.dialog.Animation;
import com.brarazo.utilities.dialog.OnClickListener;
import com.brarazo.utilities.dialog.OoOAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import io.github.sporklibrary.Spork;
import io.github.sporklibrary.android.annotations.BindClick;
import io.github.sporklibrary.android.annotations.BindView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bound views are only usable after Spork.bind in onViewCreated, so all view work runs from there
 * or later. Toolbar actions cast the host to MainActivity, so this fragment must be hosted by one.
 */
public class SearchFragment extends ParentFragment {
    View view;
    @BindView(R.id.searchText) EditText searchText;
    @BindView(R.id.searchResult) TextView searchResult;
    @BindView(R.id.key_space) TextView key_space;
    @BindView(R.id.key_clear) TextView key_clear;
    @BindView(R.id.empty_tv) View empty_tv;
    @BindView(R.id.search_start) ImageView search_start;
    @BindView(R.id.loading_indicator) ProgressBar loading_indicator;

    @BindView(R.id.image_lay) View image_lay;
    @BindView(R.id.product_image) ImageView product_image;
    @BindView(R.id.category_image) ImageView category_image;
    @BindView(R.id.brand_image) ImageView brand_image;

    /**
     * Backs the keyword list; getAutoSearch refills it with each response.
     */
    ArrayList<Keyword> recentlyKeywordsArray = new ArrayList<>();

    public SearchFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.recyclerView_keyboard)
    RecyclerView recyclerView_keyboard;
    @BindView(R.id.cartCount)
    TextView cartCount;
    @BindView(R.id.wishCount)
    TextView wishCount;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarLang)
    ImageView toolbarLang;

    SearchKeywordsAdapter searchKeywordsAdapter;
    KeyboardAdapter keyboardAdapter;
    Settings settings;
    /**
     * Holds the text of the last auto-search request, or the name of the last tapped keyword.
     */
    String keyword;
    Timer timer;
    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's reply.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Only the most recently started auto-search request is stored here, and that is the one
     * onPause unsubscribes.
     */
    Subscription subscription;
    /**
     * When true, the text watcher skips auto-search. No line shown here sets it to true.
     */
    boolean isClicked = false ;
    /**
     * After LanguageLay runs, true means the English key set is showing and false means the Arabic
     * one.
     */
    boolean isEnglish = true ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_search, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding has to come first, because initialization reads the bound views. Settings is
        // created next because initialization reads the saved language from it.
        Spork.bind(this);
        settings = new Settings(getActivity());
        initialization();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initialization() {
        searchText.requestFocus();

        toolbarTitle.setText(getResources().getString(R.string.search));
        // isEnglish is set to the opposite of the wanted keyboard because LanguageLay flips it.
        // With language "ar", isEnglish becomes true, then LanguageLay turns it false and loads
        // the Arabic keys. With any other language it goes from false to true and loads the
        // English keys.
        if (settings.getLanguage().equals("ar")) {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_en);
            isEnglish = true;
            LanguageLay();
        } else {
            toolbarLang.setBackgroundResource(R.drawable.selector_lang_ar);
            isEnglish = false;
            LanguageLay();
        }
        setUpRecent();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                empty_tv.setVisibility(View.GONE);
                // Fires on every change, including text set by the on-screen keys, delete and
                // voice input. For example, "ab" sends nothing and "abc" sends a request for
                // "abc". Each further character starts another request.
                if (!isClicked && charSequence.length() > 2) {
                    keyword = charSequence.toString();
                    isClicked = false ;
                    getAutoSearch(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * The call runs on a new background thread and delivers its callbacks on the main thread,
     * because they touch views. The progress bar shows until the first of onNext, onCompleted or
     * onError hides it.
     */
    private void getAutoSearch(String keyWord) {
        showProgress(true);
        empty_tv.setVisibility(View.GONE);

        subscription = WebService.getInstance()
                .getRouter()
                .getAutoSearch(Tools.getPublicKey(), settings.getLanguage(), keyWord)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchAutoResponse>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the previous list and visibility states stay as they were;
                        // only the spinner is hidden.
                        showProgress(false);
                    }

                    @Override
                    public void onNext(SearchAutoResponse response) {
                        showProgress(false);
                        // Replaces the list contents with the response data, then tells the
                        // adapter, so the rows show only the latest result.
                        recentlyKeywordsArray.clear();
                        recentlyKeywordsArray.addAll(response.getData());
                        searchKeywordsAdapter.notifyDataSetChanged();
                        // A non-empty result shows the list and hides both empty_tv and
                        // search_start. An empty result hides the list and shows empty_tv instead.
                        if (recentlyKeywordsArray.size() > 0) {
                            recyclerview.setVisibility(View.VISIBLE);
                            empty_tv.setVisibility(View.GONE);
                            search_start.setVisibility(View.GONE);
                        } else {
                            recyclerview.setVisibility(View.GONE);
                            search_start.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Builds the vertical keyword list once, during initialization. Both callbacks read each
     * Keyword's type, which must be "product", "category" or "manufacturer" for any action to
     * happen.
     */
    private void setUpRecent() {
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        searchKeywordsAdapter = new SearchKeywordsAdapter(recentlyKeywordsArray, getActivity(), new OnKeywordClickListener() {
            @Override
            public void onItemClick(Keyword keyword, int position) {
                // Stores the tapped keyword's name in the fragment field. The parameter of the
                // same name shadows it, so the qualified form is needed.
                SearchFragment.this.keyword = keyword.getName();
                // Nothing happens for a null type or an empty name.
                if (keyword.getType() != null && SearchFragment.this.keyword.length() > 0) {
                    // A zero getPom() means a normal catalogue item. Any other value goes to the
                    // prescription branch below, whatever the type is.
                    if (keyword.getPom() == 0) {
                        switch (keyword.getType()) {
                            case "product":
                                Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                // The type id is passed as a string by concatenating it with "".
                                // The category and manufacturer cases below do the same.
                                intent.putExtra("product_id", "" + keyword.getType_id());
                                startActivity(intent);
                                break;
                            case "category": {
                                Bundle bundle = new Bundle();
                                bundle.putString("category_id", "" + keyword.getType_id());
                                bundle.putString("category_name", "" + keyword.getName());
                                ((MainActivity) getActivity()).replaceFragment(new CategoryProductsGridFragment(), bundle);
                                break;
                            }
                            case "manufacturer": {
                                Bundle bundle = new Bundle();
                                bundle.putString("brand_id", "" + keyword.getType_id());
                                bundle.putString("brand_name", "" + keyword.getName());
                                ((MainActivity) getActivity()).replaceFragment(new BrandProductsGridFragment(), bundle);
                                break;
                            }
                        }
                    } else {
                        // The prescription screen opens only for a logged-in customer. Otherwise a
                        // login dialog is offered.
                        if (settings.isCustomerLogin()) {
                            Intent intent = new Intent(getActivity(), MedicinePrescriptionActivity.class);
                            startActivity(intent);
                        } else {
                            new OoOAlertDialog.Builder(getActivity())
                                    .setType(1)
                                    .setTitle(getResources().getString(R.string.loginToContinue))
                                    .setImage(R.drawable.nasser_about_logo)
                                    .setAnimation(Animation.POP)
                                    .setPositiveButton(getResources().getString(R.string.login) , new OnClickListener() {
                                        @Override
                                        public void onClick() {
                                            Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                                            // Sets a redirect flag in settings before the account
                                            // screen opens.
                                            settings.setRedirect(1);
                                            startActivity(intent);
                                        }
                                    })
                                    .build();
                        }
                    }
                }
            }

            @Override
            public void onItemHover(Keyword keyword, int position) {
                // The preview container is shown even when the type is null or unknown. In that
                // case the three image views keep their previous visibility and content.
                image_lay.setVisibility(View.VISIBLE);
                if (keyword.getType() != null) {
                    switch (keyword.getType()) {
                        case "product": {
                            Log.e("product ", "true");
                            product_image.setVisibility(View.VISIBLE);
                            brand_image.setVisibility(View.GONE);
                            category_image.setVisibility(View.GONE);
                            // A null or empty image URL skips loading, so the visible view keeps
                            // whatever it showed before.
                            if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                // The first attempt reads only Picasso's cache
                                // (NetworkPolicy.OFFLINE). If that fails, onError retries with
                                // network access. If the retry also fails, the placeholder is set
                                // directly. The category and manufacturer cases follow the same
                                // pattern with landscape placeholders.
                                Picasso.with(getActivity()).load(keyword.getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder).into(product_image, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                            Picasso.with(getActivity()).load(keyword.getImage()).placeholder(R.drawable.image_place_holder).into(product_image, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    product_image.setImageResource(R.drawable.image_place_holder);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case "category": {
                            product_image.setVisibility(View.GONE);
                            brand_image.setVisibility(View.GONE);
                            category_image.setVisibility(View.VISIBLE);
                            if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                Picasso.with(getActivity()).load(keyword.getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder_landscape).into(category_image, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                            Picasso.with(getActivity()).load(keyword.getImage()).placeholder(R.drawable.image_place_holder_landscape).into(category_image, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    category_image.setImageResource(R.drawable.image_place_holder_landscape);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case "manufacturer": {
                            product_image.setVisibility(View.GONE);
                            brand_image.setVisibility(View.VISIBLE);
                            category_image.setVisibility(View.GONE);
                            if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                Picasso.with(getActivity()).load(keyword.getImage()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.image_place_holder_landscape).into(brand_image, new Callback() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onError() {
                                        if (keyword.getImage() != null && !keyword.getImage().isEmpty()) {
                                            Picasso.with(getActivity()).load(keyword.getImage()).placeholder(R.drawable.image_place_holder_landscape).into(brand_image, new Callback() {
                                                @Override
                                                public void onSuccess() {

                                                }

                                                @Override
                                                public void onError() {
                                                    brand_image.setImageResource(R.drawable.image_place_holder_landscape);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                            break;
                        }
                    }

                }
            }
        });
        recyclerview.setAdapter(searchKeywordsAdapter);
    }

    /**
     * Called on every language toggle, which replaces the adapter and its key set in a six-column
     * grid.
     */
    private void setUpKeyboard(ArrayList<String> words) {
        recyclerView_keyboard.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        keyboardAdapter = new KeyboardAdapter(words, getActivity(), new KeyboardClickListener() {
            @Override
            public void onItem(String s, int position) {
                String value = searchText.getText().toString();
                // Appends the key's text to the field. setText fires the text watcher, so a key
                // tap that makes the text three or more characters long starts an auto-search.
                searchText.setText(value + s);
            }
        });
        recyclerView_keyboard.setAdapter(keyboardAdapter);
    }

    @BindClick(R.id.key_space)
    private void key_space() {
        String value = searchText.getText().toString();
        searchText.setText(value + " ");
    }

    @BindClick(R.id.key_clear)
    private void key_clear() {
        // Empties the field. Like the other edits, this goes through the text watcher, which hides
        // empty_tv.
        searchText.setText(null);
    }

    @BindClick(R.id.key_delete)
    private void key_delete() {
        String value = searchText.getText().toString();
        // With an empty field nothing changes. Otherwise one trailing character is dropped, for
        // example "abc" becomes "ab".
        if (value.length() > 0) {
            value = value.substring(0, value.length() - 1);
            searchText.setText("" + value);
        }
    }

    @BindClick(R.id.key_lang)
    private void LanguageLay() {
        if (isEnglish) {
            isEnglish = false ;
            setUpKeyboard(Tools.getArabicKeyboard(getActivity()));
            key_space.setText(getResources().getString(R.string.key_space2));
            key_clear.setText(getResources().getString(R.string.key_clear2));

        } else {
            isEnglish = true ;
            setUpKeyboard(Tools.getEnglishKeyboard(getActivity()));
            key_space.setText(getResources().getString(R.string.key_space));
            key_clear.setText(getResources().getString(R.string.key_clear));
        }
    }

    @BindClick(R.id.voiceSearch)
    private void voiceSearch() {
        // Asks any installed recognizer for free-form speech in the device's default locale.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            // Thrown when no activity can handle the recognition intent; the user gets a short
            // toast instead.
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled recognition or a missing result intent leaves the text unchanged.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Puts the first recognised phrase into the field, which then runs through the
                    // text watcher like typed text.
                    searchText.setText(result.get(0) + "");
                }
                break;
            }

        }
    }

    public void showProgress(boolean show) {
        // INVISIBLE rather than GONE, so the spinner keeps its space and the layout does not
        // shift.
        loading_indicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled only if a timer has been assigned; none of the code shown assigns one.
        if (timer != null) {
            timer.cancel();
        }
        // Stops delivery from the pending auto-search request, so its callbacks no longer update
        // views after the fragment pauses.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @BindClick(R.id.toolbarLang)
    private void changeLanguage() {
        // Switches between entry 1 and entry 0 of the language preference array, depending on
        // whether the current value is "en". The cache is cleared and the language screen is
        // marked as seen in both cases.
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
        // Restarts the host activity with its own intent plus a "refresh" extra, so the screens
        // are rebuilt with the new language. getIntent still returns the old intent after finish
        // is called.
        getActivity().finish();
        Intent intent = getActivity().getIntent();
        intent.putExtra("refresh", true);
        startActivity(intent);
    }

    /**
     * Each toolbar action is handed to the hosting MainActivity.
     */
    @BindClick(R.id.toolbarWish)
    public void toolbarWish() {
        ((MainActivity) getActivity()).toolbarWish();
    }

    @BindClick(R.id.toolbarCart)
    public void toolbarCart() {
        ((MainActivity) getActivity()).toolbarCart();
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
    public void onResume() {
        super.onResume();
        // Two subscribers on the bus, one for cart counts and one for wish counts, registered on
        // the first resume and released with the view.
        busSubscribers.registerOnce(new Object() {
            @Subscribe
            public void changeCartCount(CartNumber event) {
                changeCartCounts(event);
            }
        }, new Object() {
            @Subscribe
            public void WishCount(WishNumber event) {
                changeWishCounts(event);
            }
        });
        // Runs on every resume, so the badges reflect stored counts even if no bus event arrived
        // while the fragment was paused.
        updateIndicators();
    }

    public void changeCartCounts(CartNumber event) {
        // A count of zero or less hides the badge. INVISIBLE keeps its place in the toolbar.
        if (event.getCount() > 0) {
            cartCount.setVisibility(View.VISIBLE);
            cartCount.setText("" + event.getCount());
        } else
            cartCount.setVisibility(View.INVISIBLE);

    }

    /**
     * Works the same way as changeCartCounts, but for the wish badge.
     */
    public void changeWishCounts(WishNumber event) {
        if (event.getCount() > 0) {
            wishCount.setVisibility(View.VISIBLE);
            wishCount.setText("" + event.getCount());

        } else {
            wishCount.setVisibility(View.INVISIBLE);
        }
    }

    public void updateIndicators() {
        // Reads the stored cart and wish counts, posts them on the bus so other subscribers
        // update, and also sets this fragment's badges directly. For example, a stored cart count
        // of 3 posts CartNumber(3) and shows "3". A count of 0 posts CartNumber(0) and hides the
        // badge.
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


}
