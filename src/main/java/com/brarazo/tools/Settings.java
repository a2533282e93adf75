/*
 * Keeps the app's saved state on the device: the signed-in customer's fields, VIC data, cart and
 * search lists, counters and one-time flags. It uses two SharedPreferences stores. One is a
 * private store named by the R.string.sharedpreferences resource. The other is the default
 * preferences store, which holds language, currency, redirect, order id, version code and one
 * address id. Lists and objects such as VIC, MobileCountry and CartProduct lists go through Gson
 * as JSON strings under one key each, while simple values are stored per key. Static methods need
 * a Context argument, and instance methods use the Context given to the constructor.
 */
package com.brarazo.tools;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.brarazo.BuildConfig;
import com.brarazo.R;
import com.brarazo.data.model.CartProduct;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.Keyword;
import com.brarazo.data.model.MobileCountry;
import com.brarazo.data.model.VIC;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Every read or write opens the store again through getSharedPreferences or
 * getDefaultSharedPreferences and keeps no cached copy in this object, so a value written by one
 * Settings instance is seen by any other at once.
 */
public class Settings {

    /**
     * Keys for the customer fields that setCustomerInfo writes, getCustomerInfo reads back and
     * clearCustomerInfo blanks. All three use the named private store and the same set of keys.
     */
    private final static String CUSTOMER_TOKEN = "customer_token";
    private final static String CUSTOMER_ID = "customer_id";
    private final static String CUSTOMER_FIRSTNAME = "customer_firstname";
    private final static String CUSTOMER_LASTNAME = "customer_lastname";
    private final static String CUSTOMER_EMAIL = "customer_email";
    private final static String CUSTOMER_TELEPHONE = "customer_phone";
    private final static String CUSTOMER_PHOTO = "customer_photo";
    private final static String CUSTOMER_BIRTHDATE = "customer_birthdate";
    private final static String CUSTOMER_GENDER = "customer_gender";
    private final static String CUSTOMER_APPROVED = "customer_approved";
    private final static String CUSTOMER_ADDRESS_ID = "customer_address_id";
    private final static String CUSTOMER_COUNTRY_ID = "customer_country_id";
    private final static String CUSTOMER_VIC = "vic";
    private final static String CUSTOMER_VIC_STATUS = "vic_status";
    private final static String VIC_POINTS = "points";
    private final static String VIC_POINTS_VALUE = "points_value";
    private final static String TEL_CODE = "tel_code";
    private final static String CUSTOMER_GROUP = "customer_group_id";

    /**
     * Keys for flags, lists and navigation values. Some are used in the named store and some in
     * the default store, depending on the method. CUSTOMER_ADDRESS_ID is written to both stores,
     * by different methods.
     */
    private final static String CUSTOMER_ORDER_ID = "order_id";
    private final static String POS_LOGIN = "pos_login";
    private final static String POS = "pos";
    private final static String CUSTOMER_LOGIN = "customer_seen_language_screen";
    private final static String CUSTOMER_FIRST = "first_time";
    private final static String CUSTOMER_LOGOUT = "logout_now";
    /**
     * Its own key, so the complete-info flag and the login flag (CUSTOMER_LOGIN) never overwrite
     * each other. Complete info defaults to true while the key is absent.
     */
    private final static String CUSTOMER_INFO = "customer_complete_info";
    private final static String CUSTOMER_CURRENCY = "currency_list";
    private final static String CUSTOMER_LANGUAGE = "language_list";
    private final static String CUSTOMER_PUSH_TOKEN = "customer_push_token";
    private final static String CUSTOMER_CPR = "cpr";
    private final static String CUSTOMER_INSURANCE = "insurance";

    private final static String CUSTOMER_VIBRATE = "nasserpharmacy_vibrate";
    private final static String VIC_CONTROL = "is_vic";
    private final static String CUSTOMER_360OBJECT = "nasserpharmacy_360object";
    private final static String CUSTOMER_SEEN_LANG_SCREEN = "customer_lang";
    private final static String REDIRECT = "redirect";
    private final static String REMOTE_DIALOG = "remote_dialog";
    private final static String OFFER = "offer";
    private final static String REDIRECT_EXTRAS = "redirect_extras";
    private final static String PAYMENT = "img";
    private final static String VERSION_CODE = "version_code";
    private final static String LANG = "lang";
    private final static String BADGE = "badge";
    private final static String WISH_COUNT = "wish_count";
    private final static String CART_COUNT = "cart_count";
    private final static String PRODUCT_CART = "product_cart";
    private final static String USERS = "users";
    private final static String IMAGE = "aaaa";
    private final static String SEARCH_RECENT = "search_recent";
    private final static String CUSTOMER_MOBILE_COUNTRY = "mobile_country";
    private final static String REMEMBER = "remember";
    private final static String TOOLTIP_WISHLIST_SCREEN = "TOOLTIP_WISHLIST_SCREEN";



    /**
     * Null when the no-argument constructor was used. Most instance methods then return a fixed
     * fallback (null, false, 0, "en", "BHD" or true) and writes do nothing.
     */
    private Context context;

    public Settings(Context context) {
        this.context = context;
    }
    public Settings(){

    }

    public final static int PRODUCT = 1;
    public final static int PRESCRIPTION = 111;
    public final static int TRACK_ORDER = 222;
    public final static int ADD_REVIEW = 333;
    public final static int SHARE_CART = 555;
    public final static int CART_CHECKOUT = 444;
    public final static int PRODUCT_CONSULTANT = 777;
    public final static int BACK_STOCK = 666;

    /**
     * Builds a Customer only when the token key holds a non-null string; otherwise it returns
     * null. Missing string fields come back null and missing numbers come back 0. VIC data is not
     * read here; callers get it through getVIC.
     */
    public Customer getCustomerInfo() {
        if (context == null) return null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        // The check is for null only. After clearCustomerInfo the token is "", so this still
        // returns a Customer whose strings are empty and whose numbers are 0. If setCustomerInfo
        // stored a null token, putString removes the key and this returns null.
        if (sharedPreferences.getString(CUSTOMER_TOKEN, null) != null) {
            Customer customer = new Customer();
            customer.setEmail(sharedPreferences.getString(CUSTOMER_EMAIL, null));
            customer.setFirstname(sharedPreferences.getString(CUSTOMER_FIRSTNAME, null));
            customer.setId(sharedPreferences.getInt(CUSTOMER_ID, 0));
            customer.setLastname(sharedPreferences.getString(CUSTOMER_LASTNAME, null));
            customer.setTelephone(sharedPreferences.getString(CUSTOMER_TELEPHONE, null));
            customer.setToken(sharedPreferences.getString(CUSTOMER_TOKEN, null));
            customer.setPhoto(sharedPreferences.getString(CUSTOMER_PHOTO, null));
            customer.setCpr(sharedPreferences.getString(CUSTOMER_CPR, null));
            customer.setInsurance_card(sharedPreferences.getString(CUSTOMER_INSURANCE, null));
            customer.setBirthdate(sharedPreferences.getString(CUSTOMER_BIRTHDATE, null));
            customer.setGender(sharedPreferences.getInt(CUSTOMER_GENDER, 0));
            customer.setApproved(sharedPreferences.getInt(CUSTOMER_APPROVED, 0));
            customer.setAddress_id(sharedPreferences.getInt(CUSTOMER_ADDRESS_ID, 0));
            customer.setCountry_id(sharedPreferences.getInt(CUSTOMER_COUNTRY_ID, 0));
            customer.setVic_status(sharedPreferences.getInt(CUSTOMER_VIC_STATUS, 0));
            customer.setPoints(sharedPreferences.getInt(VIC_POINTS, 0));
            customer.setPoints_values(sharedPreferences.getFloat(VIC_POINTS_VALUE, 0));
            customer.setTel_code(sharedPreferences.getString(TEL_CODE, null));
            customer.setCustomer_group_id(sharedPreferences.getInt(CUSTOMER_GROUP, 0));
            customer.setPos_login(sharedPreferences.getInt(POS_LOGIN, 0));
            return customer;
        }
        return null;
    }

    /**
     * Returns null when the key was never written, because Gson gives null for an empty string.
     * After clearCustomerInfo or logout it returns a VIC parsed from the JSON of a new VIC()
     * instead.
     */
    public static VIC getVIC(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return new Gson().fromJson(sharedPreferences.getString(CUSTOMER_VIC, ""), VIC.class);
    }

    public static void setVIC(Context context, VIC vic) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        String json = new Gson().toJson(vic);
        // Uses commit, which writes to disk on the calling thread before returning. Most other
        // setters here use apply, which returns at once and writes in the background.
        sharedPreferences.edit().putString(CUSTOMER_VIC,
                json).commit();
    }


    /**
     * TypeToken is an anonymous subclass so that the full generic type ArrayList<Keyword> survives
     * erasure and Gson can build Keyword items. Returns null until setRecentSearch has stored
     * something.
     */
    public static ArrayList<Keyword> getRecentSearch(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Keyword>>() {
        }.getType();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return gson.fromJson(sharedPreferences.getString(SEARCH_RECENT, ""), type);
    }

    /**
     * Replaces the whole stored list with the given one. The caller must pass the full list,
     * including old entries it wants to keep.
     */
    public static void setRecentSearch(Context context, ArrayList<Keyword> data) {
        String json = new Gson().toJson(data);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        sharedPreferences.edit().putString(SEARCH_RECENT,
                json).apply();
    }

    /**
     * A whole Customer kept as one JSON string under its own key, apart from the per-field keys
     * used by setCustomerInfo. logout and clearCustomerInfo do not touch it, so it survives
     * sign-out.
     */
    public static Customer getSavedCustomer(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return new Gson().fromJson(sharedPreferences.getString(REMEMBER, ""), Customer.class);
    }

    public static void setSavedCustomer(Context context, Customer customer) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        String json = new Gson().toJson(customer);
        sharedPreferences.edit().putString(REMEMBER,
                json).commit();
    }

    /**
     * Returns null only if setMobileCountry was never called. After logout it returns the object
     * parsed from the JSON of an empty MobileCountry.
     */
    public static MobileCountry getMobileCountry(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return new Gson().fromJson(sharedPreferences.getString(CUSTOMER_MOBILE_COUNTRY, ""), MobileCountry.class);
    }

    public static void setMobileCountry(Context context, MobileCountry country) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        String json = new Gson().toJson(country);
        sharedPreferences.edit().putString(CUSTOMER_MOBILE_COUNTRY,
                json).commit();
    }

    /**
     * A list of strings under its own key, read with Gson and a TypeToken like the other lists.
     * Returns null when nothing was stored yet.
     */
    public static ArrayList<String> getImagesError(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(sharedPreferences.getString(IMAGE, ""), type);
    }

    /**
     * Overwrites the stored list as a whole and writes asynchronously with apply.
     */
    public static void setImagesError(Context context, ArrayList<String> data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        String json = new Gson().toJson(data);
        sharedPreferences.edit().putString(IMAGE,
                json).apply();
    }

    /**
     * A plain string read from the named store, null if never set.
     */
    public String getPayments() {
        if (context == null) return null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getString(PAYMENT, null);
    }

    /**
     * No null check on context here, unlike most instance setters.
     */
    public void setPayments(String src) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putString(PAYMENT, src);
        editor.apply();
    }

    /**
     * Counters default to 0 when absent. Each has its own key, so badge, cart and wishlist counts
     * are independent.
     */
    public static int getBadgeCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getInt(BADGE, 0);
    }

    /**
     * Stores the number as given. No range check is made, so negative values are kept as they are.
     */
    public static void setBadgeCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putInt(BADGE, count);
        editor.apply();
    }

    public static int getCartCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getInt(CART_COUNT, 0);
    }

    public static void setCartCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putInt(CART_COUNT, count);
        editor.apply();
    }

    public static int getWishCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getInt(WISH_COUNT, 0);
    }

    public static void setWishCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putInt(WISH_COUNT, count);
        editor.apply();
    }

    /**
     * The cart list is kept in full as JSON. It returns null, not an empty list, when nothing was
     * stored, so callers must handle null before iterating.
     */
    public static ArrayList<CartProduct> getProductsCart(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<CartProduct>>() {
        }.getType();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return gson.fromJson(sharedPreferences.getString(PRODUCT_CART, ""), type);
    }

    /**
     * Replaces the stored cart list. Changing one item means reading the list, changing it and
     * writing the whole list back.
     */
    public static void setProductsCart(Context context, ArrayList<CartProduct> data) {
        String json = new Gson().toJson(data);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        sharedPreferences.edit().putString(PRODUCT_CART,
                json).apply();
    }


    /**
     * A list of Customer objects as JSON under the users key. It is separate from the single
     * signed-in customer and from the REMEMBER entry, and logout leaves it in place.
     */
    public static ArrayList<Customer> getUsersLogin(Context context) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Customer>>() {
        }.getType();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return gson.fromJson(sharedPreferences.getString(USERS, ""), type);
    }

    public static void setUsersLogin(Context context, ArrayList<Customer> data) {
        String json = new Gson().toJson(data);
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        sharedPreferences.edit().putString(USERS,
                json).apply();
    }

    /**
     * An int flag that defaults to 0 when never set. The method does no check on the value, so any
     * int stored by enableVic is returned as is.
     */
    public static int getIsEnableVic(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getInt(VIC_CONTROL, 0);
    }

    public static void enableVic(Context context, int isEnable) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putInt(VIC_CONTROL, isEnable);
        editor.apply();
    }


    /**
     * Writes every customer field in one editor and one apply, so the fields appear together. VIC
     * data then goes through setVIC as a separate commit, so the two writes are not one atomic
     * change.
     */
    public void setCustomerInfo(Customer customer) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        // A null string from the customer's getters removes that key instead of storing null. This
        // is the case where getCustomerInfo afterwards returns null for a missing token.
        editor.putString(CUSTOMER_TOKEN, customer.getToken());
        editor.putInt(CUSTOMER_ID, customer.getId());
        editor.putString(CUSTOMER_FIRSTNAME, customer.getFirstname());
        editor.putString(CUSTOMER_LASTNAME, customer.getLastname());
        editor.putString(CUSTOMER_EMAIL, customer.getEmail());
        editor.putString(CUSTOMER_TELEPHONE, customer.getTelephone());
        editor.putString(CUSTOMER_PHOTO, customer.getPhoto());
        editor.putString(CUSTOMER_CPR, customer.getCpr());
        editor.putString(CUSTOMER_INSURANCE, customer.getInsurance_card());
        editor.putString(CUSTOMER_BIRTHDATE, customer.getBirthdate());
        editor.putInt(CUSTOMER_GENDER, customer.getGender());
        editor.putInt(CUSTOMER_APPROVED, customer.getApproved());
        editor.putInt(CUSTOMER_ADDRESS_ID, customer.getAddress_id());
        editor.putInt(CUSTOMER_COUNTRY_ID, customer.getCountry_id());
        editor.putInt(CUSTOMER_VIC_STATUS, customer.getVic_status());
        editor.putInt(VIC_POINTS, customer.getPoints());
        editor.putFloat(VIC_POINTS_VALUE, customer.getPoints_values());
        editor.putString(TEL_CODE, customer.getTel_code());
        editor.putInt(CUSTOMER_GROUP, customer.getCustomer_group_id());
        editor.putInt(POS_LOGIN, customer.getPos_login());
        editor.apply();
        // If getVic_data() returns null, Gson writes the text "null" and getVIC later returns
        // null.
        setVIC(context, customer.getVic_data());
    }

    /**
     * Overwrites each customer key with "" or 0 instead of removing it. This is why
     * getCustomerInfo still returns an object afterwards and getCustomerTokenBearer returns
     * "bearer " with nothing after it.
     */
    private void clearCustomerInfo() {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putString(CUSTOMER_TOKEN, "");
        editor.putInt(CUSTOMER_ID, 0);
        editor.putString(CUSTOMER_FIRSTNAME, "");
        editor.putString(CUSTOMER_LASTNAME, "");
        editor.putString(CUSTOMER_EMAIL, "");
        editor.putString(CUSTOMER_TELEPHONE, "");
        editor.putString(CUSTOMER_PHOTO, "");
        editor.putString(CUSTOMER_CPR, "");
        editor.putString(CUSTOMER_INSURANCE, "");
        editor.putString(CUSTOMER_BIRTHDATE, "");
        editor.putInt(CUSTOMER_GENDER, 0);
        editor.putInt(CUSTOMER_APPROVED, 0);
        editor.putInt(CUSTOMER_ADDRESS_ID, 0);
        editor.putInt(CUSTOMER_COUNTRY_ID, 0);
        editor.putInt(CUSTOMER_VIC_STATUS, 0);
        editor.putInt(VIC_POINTS, 0);
        editor.putFloat(VIC_POINTS_VALUE, 0);
        editor.putString(TEL_CODE, "");
        editor.putInt(CUSTOMER_GROUP, 0);
        editor.putInt(POS_LOGIN, 0);
        editor.apply();
        // Stores the JSON of a new VIC(), so getVIC returns an object and not null after sign-out.
        setVIC(context, new VIC());
    }

    /**
     * Returns null when the key is missing. After clearCustomerInfo it returns "", not null.
     */
    private String getCustomerToken() {
        if (context == null) return null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getString(CUSTOMER_TOKEN, null);
    }

    /**
     * Only touches the token key. The other customer fields and the login flag stay as they were.
     */
    public void setCustomerToken(String token) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putString(CUSTOMER_TOKEN, token);
        editor.apply();
    }

    /**
     * Defaults to "" when absent, unlike getCustomerToken, which defaults to null. The push token
     * is not part of clearCustomerInfo, so it stays through logout.
     */
    public String getCustomerPushNotificationToken() {
        if (context == null) return null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getString(CUSTOMER_PUSH_TOKEN, "");
    }

    public void setCustomerPushNotificationToken(String token) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putString(CUSTOMER_PUSH_TOKEN, token);
        editor.apply();
    }

    /**
     * Prefixes the stored token with "bearer ". A token "abc" gives "bearer abc", and a missing
     * token gives "". A cleared token "" gives "bearer ", because only null leads to the empty
     * result.
     */
    public String getCustomerTokenBearer() {
        if (context == null) return null;
        String customerToken = getCustomerToken();
        if (customerToken != null) return ("bearer " + customerToken);
        else return "";
    }

    /**
     * The login flag defaults to false. It is set only through setCustomerLogin and is not derived
     * from whether a token exists.
     */
    public boolean isCustomerLogin() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(CUSTOMER_LOGIN, false);
    }

    public void setCustomerLogin(boolean isLogin) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(CUSTOMER_LOGIN, isLogin);
        editor.apply();
    }

    /**
     * Defaults to false when the key was never written.
     */
    public boolean isFirst() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(CUSTOMER_FIRST, false);
    }

    public void setFirst(boolean isFirst) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(CUSTOMER_FIRST, isFirst);
        editor.apply();
    }

    /**
     * Defaults to false. This flag is separate from the login flag, and logout in this class does
     * not set it.
     */
    public boolean isLogoutDone() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(CUSTOMER_LOGOUT, false);
    }

    public void setLogoutDone(boolean done) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(CUSTOMER_LOGOUT, done);
        editor.apply();
    }

    /**
     * Reads true when absent. A fresh install therefore counts as complete until
     * setCustomerCompleteInfo(false) runs, which logout does.
     */
    public boolean isCustomerCompleteInfo() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(CUSTOMER_INFO, true);
    }

    public void setCustomerCompleteInfo(boolean isComplete) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(CUSTOMER_INFO, isComplete);
        editor.apply();
    }

    /**
     * A boolean under the lang key in the named store. It is apart from the language string
     * itself, which lives in the default store.
     */
    public boolean isLangChanged() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(LANG, false);
    }

    public void setLangChanged(boolean changed) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(LANG, changed);
        editor.apply();
    }

    /**
     * Returns the stored boolean as is, and false when it was never set. It reads the same key
     * that setCustomerSeenLangScreen writes.
     */
    public boolean isNotSeenLanguageYet() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(CUSTOMER_SEEN_LANG_SCREEN, false);
    }

    public void setCustomerSeenLangScreen(boolean seen) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(CUSTOMER_SEEN_LANG_SCREEN, seen);
        editor.apply();
    }

    /**
     * Defaults to false when never set.
     */
    public boolean getRemoteDialog() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(REMOTE_DIALOG, false);
    }

    public void setRemoteDialog(boolean show) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(REMOTE_DIALOG, show);
        editor.apply();
    }

    /**
     * Reads true until setOfferFirst runs. That method only ever writes false, and nothing in this
     * class sets the key back to true.
     */
    public boolean isOfferFirst() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(OFFER, true);
    }

    public void setOfferFirst() {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(OFFER, false);
        editor.apply();
    }

    /**
     * Clears counts first, then the customer fields and VIC. It then sets the login and
     * complete-info flags to false. Finally it replaces the saved mobile country with an empty
     * MobileCountry instead of removing it.
     */
    public void logout() {
        // Each step below opens its own editor and writes on its own, so the cleared state builds
        // up one write at a time and not in a single change.
        if (context == null) return;
        // Tools.clearCounts runs before the customer fields are cleared, so it is given the
        // context while the customer data is still present.
        Tools.clearCounts(context);
        clearCustomerInfo();
        // The language, currency, cart list, users list, REMEMBER entry and push token are not
        // touched by logout.
        setCustomerLogin(false);
        setCustomerCompleteInfo(false);
        Settings.setMobileCountry(context, new MobileCountry());
    }


    /**
     * Read from the default store with false as the fallback. No method in this class writes this
     * key.
     */
    public boolean get360Object() {
        if (context == null) return false;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CUSTOMER_360OBJECT, false);
    }

    /**
     * Package-private. It returns true when there is no context, but false when a context exists
     * and the key was never written.
     */
    boolean getVibrate() {
        if (context == null) return true;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(CUSTOMER_VIBRATE, false);
    }


    /**
     * Defaults to "en" both with no context and when the key is missing. A stored null is not
     * possible, because putString with null removes the key.
     */
    public String getLanguage() {
        if (context == null) return "en";
        return PreferenceManager.getDefaultSharedPreferences(context).getString(CUSTOMER_LANGUAGE, "en");
    }

    public void setLanguage(String language) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CUSTOMER_LANGUAGE, language);
        editor.apply();
    }

    /**
     * The stored value "-1" is mapped to "BHD". For example, stored "-1" gives "BHD", stored "USD"
     * gives "USD", and a missing key gives "BHD".
     */
    public String getCurrency() {
        if (context == null) return "BHD";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getString(CUSTOMER_CURRENCY, "BHD").equals("-1"))
            return "BHD";
        return sharedPreferences.getString(CUSTOMER_CURRENCY, "BHD");
    }

    public void setCurrency(String currency) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(CUSTOMER_CURRENCY, currency);
        editor.apply();
    }

    /**
     * When the customer is not signed in, the redirect is reset to 0 before the read. apply
     * updates the in-memory values at once, so the read on the next line already sees 0.
     */
    public int getRedirect() {
        if (context == null) return 0;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!isCustomerLogin()) setRedirect(0);
        return sharedPreferences.getInt(REDIRECT, 0);
    }

    public void setRedirect(int redirect) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(REDIRECT, redirect);
        editor.apply();
    }


    /**
     * Writes the address id to the default store. setCustomerInfo writes the same key name to the
     * named store, so the two values are kept apart and getCustomerAddressId reads only this one.
     */
    public void setCustomerAddressId(int id) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(CUSTOMER_ADDRESS_ID, id);
        editor.apply();
    }

    /**
     * Hands out the stored extras once, then overwrites them with "". The first call after
     * setRedirectExtras("x") returns "x" and the next returns "". It returns null only before
     * anything was ever stored.
     */
    public String getRedirectExtras() {
        if (context == null) return null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String extra = sharedPreferences.getString(REDIRECT_EXTRAS, null);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(REDIRECT_EXTRAS, "");
        editor.apply();
        return extra;
    }

    public void setRedirectExtras(String extras) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(REDIRECT_EXTRAS, extras);
        editor.apply();
    }

    /**
     * Reads the default store. It returns 0 unless setCustomerAddressId ran, even if
     * setCustomerInfo stored an address id in the named store.
     */
    public int getCustomerAddressId() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(CUSTOMER_ADDRESS_ID, 0);
    }

    /**
     * The order id lives in the default store and defaults to 0. It is not cleared by logout.
     */
    public int getOrderId() {
        if (context == null) return 0;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(CUSTOMER_ORDER_ID, 0);
    }

    public void setOrderId(int order_id) {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(CUSTOMER_ORDER_ID, order_id);
        editor.apply();
    }

    /**
     * Returns 0 until setVersionCode has run once. After that it returns the version code of the
     * build that last called it.
     */
    public int getVersionCode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(VERSION_CODE, 0);
    }

    /**
     * Always stores this build's BuildConfig.VERSION_CODE. The method takes no argument.
     */
    public void setVersionCode() {
        if (context == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The value comes from the build configuration at compile time, so after an app update the
        // stored number stays the old one until this runs again.
        editor.putInt(VERSION_CODE, BuildConfig.VERSION_CODE);
        editor.apply();
    }

    /**
     * Only a language string equal to "ar", ignoring case, counts as right-to-left. "AR" gives
     * true, and "en" or any other code gives false.
     */
    public boolean isRTL() {
        String lang = getLanguage();
        return (lang != null && lang.equalsIgnoreCase("ar"));
    }

    /**
     * A tooltip flag in the named store that defaults to false. logout leaves it unchanged.
     */
    public boolean isWishlistSeen() {
        if (context == null) return false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE);
        return sharedPreferences.getBoolean(TOOLTIP_WISHLIST_SCREEN, false);
    }

    public void setWishlistSeen(boolean seen) {
        if (context == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.sharedpreferences), MODE_PRIVATE).edit();
        editor.putBoolean(TOOLTIP_WISHLIST_SCREEN, seen);
        editor.apply();
    }


}
