/*
 * Holds the app's static helpers. The cart and wishlist counts live in Settings, and each change
 * is clamped, saved and then posted on the bus. The HTTP cache folder is deleted on demand. QR
 * bitmaps, digit and time conversions, keyboards, menus and ids are built fresh on each call.
 * getAppMenuLeft fixes the section order that MainActivity indexes, and getAppMenuHome is that
 * list shifted by one. Saved accounts use ids 0 and -1 as fixed markers, which getUsers filters
 * out and removeUser therefore drops when it saves.
 */
package com.brarazo.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.brarazo.BuildConfig;
import com.brarazo.R;
import com.brarazo.data.model.AppMenu;
import com.brarazo.data.model.Customer;
import com.brarazo.data.model.PaymentMethod;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers shared by the screens.
 */
public final class Tools {

    /** The app-wide key sent with the catalogue calls. */
    private static final String PUBLIC_KEY = "brarazo-tv";
    /**
     * The requested edge in pixels. ZXing returns a larger matrix when the code needs more modules
     * than fit, so CreateImage reads the size back from the matrix.
     */
    private static final int QR_SIZE = 400;
    private static final Random RANDOM = new Random();
    /**
     * Set on the first getDeviceID call and kept only in this static field, so a new process makes
     * a new id.
     */
    private static String deviceId;

    private Tools() {
    }

    public static double getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getPublicKey() {
        return PUBLIC_KEY;
    }

    /** Changes the stored cart count by count and tells the screens. */
    public static void addToCart(Context context, boolean add, int count) {
        // Subtracts when add is false and clamps at zero: a stored 2 minus a count of 5 gives
        // max(0, -3) = 0.
        int total = Math.max(0, Settings.getCartCount(context) + (add ? count : -count));
        Settings.setCartCount(context, total);
        // The posted total is the clamped value just saved, so the listeners and Settings agree.
        BusProvider.getInstance().post(new Events.CartNumber(total));
    }

    /** Changes the stored wishlist count by count and tells the screens. */
    public static void addToWish(Context context, boolean add, int count) {
        int total = Math.max(0, Settings.getWishCount(context) + (add ? count : -count));
        Settings.setWishCount(context, total);
        BusProvider.getInstance().post(new Events.WishNumber(total));
    }

    /** Drops the HTTP cache of CacheWebService, so the next screens load afresh (e.g. in a new language). */
    public static void clearCache(Context context) {
        deleteRecursive(new File(context.getCacheDir(), "http"));
    }

    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        // Children are deleted first because File.delete removes a directory only when it is
        // empty.
        file.delete();
    }

    /**
     * Sets both counts to zero and posts both events, so the badges reset without reading the old
     * values.
     */
    public static void clearCounts(Context context) {
        Settings.setCartCount(context, 0);
        Settings.setWishCount(context, 0);
        BusProvider.getInstance().post(new Events.CartNumber(0));
        BusProvider.getInstance().post(new Events.WishNumber(0));
    }

    /** A QR code of content; label names it in errors. */
    public static Bitmap CreateImage(String content, String label) throws WriterException {
        // Empty input is turned into a WriterException carrying label, instead of being left for
        // the encoder to reject.
        if (content == null || content.isEmpty()) throw new WriterException(label + ": nothing to encode");
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A row-major buffer: pixel (x, y) sits at y * width + x, so with a width of 400, (3, 2)
        // is index 803.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the buffer has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Replaces Arabic-Indic and Persian digits with ASCII digits. */
    public static String arabicToDecimal(String number) {
        // null is passed back as null.
        if (number == null) return null;
        char[] chars = number.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch >= '\u0660' && ch <= '\u0669') chars[i] = (char) (ch - '\u0660' + '0');
            else if (ch >= '\u06f0' && ch <= '\u06f9') chars[i] = (char) (ch - '\u06f0' + '0');
        }
        return new String(chars);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and that case counts as offline.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which also counts as offline.
        return info != null && info.isConnected();
    }

    public static ArrayList<String> getEnglishKeyboard(Context context) {
        // A new mutable list on each call, so callers may edit it. It holds 26 letters and then
        // the digits 1 to 9 and 0, in key order.
        return new ArrayList<>(Arrays.asList(
                "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
                "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
    }

    public static ArrayList<String> getArabicKeyboard(Context context) {
        // A new mutable list on each call, with 36 keys, the same count as the English layout.
        return new ArrayList<>(Arrays.asList(
                "ا", "ب", "ت", "ث", "ج", "ح", "خ", "د", "ذ", "ر", "ز", "س", "ش", "ص",
                "ض", "ط", "ظ", "ع", "غ", "ف", "ق", "ك", "ل", "م", "ن", "ه", "و", "ي",
                "ة", "ى", "ء", "أ", "إ", "آ", "ؤ", "ئ"));
    }

    /**
     * The sections of the left menu, in the order MainActivity opens them. Index 7 is the profile,
     * which the menu's header also reports.
     */
    public static List<AppMenu> getAppMenuLeft(Context context, int selected) {
        // This order is the index space of MainActivity.createSection, from 0 (home) to 9
        // (branches), so inserting or moving an entry shifts every section after it.
        List<AppMenu> menu = new ArrayList<>();
        menu.add(new AppMenu(context.getString(R.string.Home), R.drawable.ic_placeholder_image));
        menu.add(new AppMenu(context.getString(R.string.shopByCategory), R.drawable.ic_search_category));
        menu.add(new AppMenu(context.getString(R.string.shopByBrand), R.drawable.ic_search_brand));
        menu.add(new AppMenu(context.getString(R.string.medicine), R.drawable.ic_medicine_icon));
        menu.add(new AppMenu(context.getString(R.string.offers_best), R.drawable.ic_flag));
        menu.add(new AppMenu(context.getString(R.string.top_selling), R.drawable.ic_search_product));
        menu.add(new AppMenu(context.getString(R.string.search), R.drawable.ic_search));
        menu.add(new AppMenu(context.getString(R.string.profile), R.drawable.ic_user_default));
        menu.add(new AppMenu(context.getString(R.string.notifications), R.drawable.ic_notification_small));
        menu.add(new AppMenu(context.getString(R.string.branches), R.drawable.ic_pin_map));
        return menu;
    }

    /** The tiles of the home screen: every section but home itself, so tile i is section i + 1. */
    public static List<AppMenu> getAppMenuHome(Context context, int selected) {
        List<AppMenu> menu = getAppMenuLeft(context, selected);
        // Removing index 0 from the fresh list drops home and leaves nine tiles, without touching
        // any other caller's list.
        menu.remove(0);
        return menu;
    }

    /** The saved accounts, without the fixed "link new user" (0) and guest (-1) entries. */
    public static ArrayList<Customer> getUsers(Context context) {
        ArrayList<Customer> saved = Settings.getUsersLogin(context);
        // null means nothing is stored, and it is passed on as null rather than as an empty list.
        if (saved == null) return null;
        ArrayList<Customer> users = new ArrayList<>();
        for (Customer customer : saved) {
            // Null ids are skipped as well, which lets removeUser call equals on every id it gets.
            if (customer.getId() != null && customer.getId() != 0 && customer.getId() != -1) users.add(customer);
        }
        return users;
    }

    public static Customer getDefaultCustomer(Context context) {
        Customer customer = new Customer();
        // Id 0 marks this entry so that getUsers filters it out.
        customer.setId(0);
        customer.setFirstname(context.getString(R.string.link_new_user));
        customer.setLastname("");
        return customer;
    }

    public static Customer getGuestCustomer(Context context) {
        Customer customer = new Customer();
        // Id -1 marks the guest entry so that getUsers filters it out.
        customer.setId(-1);
        customer.setFirstname(context.getString(R.string.loginAsGuest));
        customer.setLastname("");
        return customer;
    }

    public static void removeUser(Context context, Customer customer) {
        ArrayList<Customer> users = getUsers(context);
        if (users == null) return;
        // Walks backwards so that a removal does not shift the entries still to be checked. Every
        // match is removed, duplicates included.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getId().equals(customer.getId())) users.remove(i);
        }
        // Writes back the filtered list, so stored entries with id null, 0 or -1 are not kept
        // either.
        Settings.setUsersLogin(context, users);
    }

    /** The Benefit Pay transfer, offered beside the server's payment methods. */
    public static PaymentMethod getBenefitApp(Context context) {
        // Built locally on each call, with the empty titles and image set explicitly.
        PaymentMethod method = new PaymentMethod();
        method.setId("benefit-app");
        method.setCode("benefit");
        method.setTitle("Benefit Pay");
        method.setTitle_1("");
        method.setTitle_2("");
        method.setTerms(context.getString(R.string.co_benefit_transfer));
        method.setImage("");
        return method;
    }

    public static CharSequence handleText(String text) {
        // null gives an empty string and never reaches the converter.
        return text == null ? "" : TextTransformer.fromHtml(text);
    }

    public static CharSequence handlePlainText(String text) {
        // Converted to a String and trimmed, so spans are dropped and any leading or trailing
        // whitespace goes.
        return text == null ? "" : TextTransformer.fromHtml(text).toString().trim();
    }

    /** "yyyy-MM-dd HH:mm:ss" as a relative time such as "5 minutes ago"; other text unchanged. */
    public static CharSequence convertTime(String dateTime) {
        try {
            // The text must match this pattern in the English locale. Anything that does not parse
            // goes to the catch and comes back unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
            // The minimum resolution is one minute, so spans shorter than that are not shown in
            // seconds.
            return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /** A random number from min to max, both included. */
    public static int generateRandom(int min, int max) {
        // nextInt needs a positive bound, so min must not exceed max. For example, (100, 999)
        // gives nextInt(900), which is 0 to 899, plus 100.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static String getCurrentDateTimeRandom() {
        // Fourteen timestamp digits plus three random ones make 17 characters. Two calls in the
        // same second differ only in the random part, which can repeat.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date()) + generateRandom(100, 999);
    }

    public static synchronized String getDeviceID() {
        // synchronized makes the null check and the assignment atomic, so concurrent first calls
        // share one id.
        if (deviceId == null) deviceId = UUID.randomUUID().toString();
        return deviceId;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void logMessage(String tag, String message) {
        // Writes only when the build sets LOG.
        if (BuildConfig.LOG) Log.d(tag, message);
    }
}
