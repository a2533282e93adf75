/*
 * Collects fixed values shared across the app: server base URLs, numeric result and status codes,
 * HTTP status numbers, request codes and screen identifiers, visibility modes, progress thresholds
 * and log labels. Everything is static and read straight from the class without an instance. The
 * final int fields are compile-time constants, while the String fields declared without final are
 * ordinary static variables that any code can reassign for every reader.
 */
package com.brarazo.app;

import android.view.View;

public class Constants {

    /**
     * The value ends with a query parameter and an equals sign, so a file name appended to it
     * becomes that parameter's value. The field is not final and can be reassigned at runtime.
     */
    public static String APP_BASE_IMAGE_URL = "https://api.shop-app.example/images?file=";
    public static String APP_BASE_UPLOAD_URL = "https://www.shop-app.example/system/storage/upload";

    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";

    public static final String VERIFIED = "verify";
    public static final String UPDATED = "update";

    /**
     * Each code in this block has its own distinct value, so a switch on a returned code can tell
     * them apart.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_MOBILE_EXIST = 1;
    public static final int CODE_EMAIL_EXIST = 2;
    public static final int CODE_DATABASE_ERROR = 3;
    public static final int CODE_ACCOUNT_NOT_ACTIVATE = 4;
    public static final int CODE_WRONG_PASSWORD_USERNAME = 5;
    public static final int CODE_DETERMINE_ACCOUNT_TYPE = 7;
    public static final int CODE_USER_DOESNOT_EXIST = 8;
    public static final int CODE_CODE_DOESNOT_MATCH = 9;
    public static final int CODE_ERROR_SENDING_MSG = 10;
    public static final int CODE_REQUEST_ALREADY_EXIST = 11;
    public static final int CODE_REQUEST_DOESNOT_EXIST = 12;

    /**
     * Shares the value 1 with INTENT_EDIT_MOBILE, WISHLIST_SCREEN and
     * CategoryProductsViewPagerFragment, so codes from different groups cannot be told apart if
     * stored in the same variable.
     */
    public static final int INTENT_CART = 1;

    public static final int CODE = 1010;

    /**
     * Verification Status
     */
    public static final int ERROR_NOT_FOUND = 0;
    public static final int ERROR_ACTIVE = 1;
    public static final int ERROR_PENDING = 2;
    public static final int ERROR_INVALID = 3;
    public static final int ERROR_DELETED = 4;
    public static final int ERROR_EXIST = 5;
    public static final int ERROR_DEACTIVATED = 6;

    /**
     * Standard HTTP status codes, for comparison with a response status.
     */
    public static final int RESPONSE_CODE_BAD_REQUEST = 400;
    public static final int RESPONSE_CODE_UNAUTHORIZED = 401;
    public static final int RESPONSE_CODE_FORBIDDEN = 403;
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_METHOD_NOT_ALLOWED = 405;
    public static final int RESPONSE_CODE_SERVER_ERROR = 500;
    public static final int RESPONSE_CODE_NOT_IMPLEMENTED = 501;
    public static final int RESPONSE_CODE_BAD_GATEWAY = 502;
    public static final int RESPONSE_CODE_SERVICE_UNAVAILABLE = 503;
    public static final int RESPONSE_CODE_TIME_OUT = 504;

    public static final String SMS_TYPE = "firebase";

    /**
     * Visibility modes
     */
    public static final int CONTROLS_VISIBLE = View.VISIBLE;
    public static final int CONTROLS_HIDE = View.GONE;

    /**
     * Quartil
     */
    public static final int FIRST_QUARTIL = 25;
    public static final int MIDPOINT = 50;
    public static final int THIRD_QUARTIL = 75;
    public static final int COMPLETE = 95;
    public static final int ENDED = 100;


    public static final int TV_RESOLUTION = 90;

    public static final int INTENT_EDIT_MOBILE = 1;
    public static final int INTENT_EDIT_EMAIL = 2;
    public static final int INTENT_SCAN = 3;
    public static final int INTENT_UPDATED = 4;

    public static final int TEN_PORCENT = 10;

    /**
     * Screen identifiers in this group run from 1 to 6 with no repeats, but they overlap the view
     * pager fragment values below, which also run from 1 to 5.
     */
    public static final int BRAND_GRID_SCREEN = 2;
    public static final int CATEGORY_GRID_SCREEN = 3;
    public static final int MEDICINE_GRID_SCREEN = 4;
    public static final int OFFERS_GRID_SCREEN = 5;
    public static final int TOPSELLING_GRID_SCREEN = 6;
    public static final int WISHLIST_SCREEN = 1;

    public static final int CategoryProductsViewPagerFragment = 1;
    public static final int MedicineProductsViewPagerFragment = 3;
    public static final int OffersViewPagerFragment = 4;
    public static final int TopSellingViewPagerFragment = 5;
    public static final int BrandProductsViewPagerFragment = 2;

    /**
     * These two values, 6 and 7, do not clash with the fragment identifiers above, which stop at
     * 5.
     */
    public static final int CategoryProductsListActivity = 7;
    public static final int BrandProductsListActivity = 6;

    public static final String DEVELOPER_MAIL = "developers@shop-app.example";
    public static final String CALL = "  5550 0100";

    public static final int ITEM_COUNTS = 15;
    public static final int ITEM_COUNTS_OFFERS = 100;

    public static String QR_ADD_NEW_ADD = "add_new_address";
    public static String QR_ADD_NEW_PRESCRIPTION = "add_new_prescription";

    /**
     * Like the URLs above, these labels are not final, so an assignment anywhere changes the text
     * every later reader gets.
     */
    public static String LOG_ADDRESS_ADD = "Add Address";
    public static String LOG_ADDRESS_EDIT = "Edit Address";
    public static String LOG_ADDRESS_DELETE = "Delete Address";
    public static String LOG_ADDRESS_SELECT = "Select Address";
    public static String LOG_SAVE_CHECKOUT = "Save Checkout";
    public static String LOG_UPDATE_PROFILE = "Update Profile";
    public static String LOG_ORDER_COUPON_ADD = "Add Coupon";
    public static String LOG_ORDER_COUPON_REMOVE = "Remove Coupon";
    public static String LOG_ORDER_REDEEM = "Redeem";
    public static String LOG_ORDER_SAVE_LAT_LNG = "Update Location";
    public static String LOG_ORDER_COMMENT = "Order Comment";
    public static String LOG_PAYMENT_CONFIRM = "Confirm migs";
    public static String LOG_PAYMENT_SELECT = "Select Payment";
    public static String LOG_PAYMENT_STATUS = "Payment Status";
    public static String LOG_PLACE_ORDER = "Place Order";
    public static String LOG_SHIPPING_SELECT = "Select Shipping";
    public static String LOG_LOGIN = "Login";
    public static String LOG_LOGOUT = "Logout";
    public static String LOG_REGISTER = "Register";
    public static String LOG_CONTACT_US = "Contact Us";
    public static String LOG_Cart = "Cart";
    public static String LOG_REQUEST_VIC = "Request VIC";
    public static String LOG_REQUEST_PRESCRIPTION = "Request Prescription";
    public static String LOG_REFILL_PRESCRIPTION = "Refill Prescription";
}
