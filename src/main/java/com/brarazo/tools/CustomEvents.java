/*
 * Collects the string names of tracked events and their parameter keys in one place, and formats
 * the current time as a timestamp string for those events.
 */
package com.brarazo.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomEvents {
    /**
     * The first group names events and the rest name parameter keys; changing any value changes
     * the exact string every caller sends, so events or keys sent before and after the change will
     * no longer match.
     */
    public static final String START_CHECKOUT_EVENT = "begin_checkout",
                        SELECT_PAYMENT_EVENT = "Selectpayment",
                        SELECT_ADDRESS_EVENT = "Selectaddress",
                        SELECT_SHIPPING_EVENT = "Selectshipping",
                        START_PAYMENT = "StartPayment",
                        INVOICE_EVENT = "Invoice",
                        MEDICINE_ORDER_EVENT = "MedicineOrder",
                        CURRENCY = "currency",
                        CUSTOMER_ID = "CustomerID",
                        ADDRESS_ID = "AddressID",
                        SHIPPING_CODE = "ShippingCode",
                        PRODUCT_ID = "ProductID",
                        PAYMENT_CODE = "PaymentCode",
                        TOTAL_PRICE = "TotalPrice",
                        DATE_TIME = "DateCreated",
                        ORDER_ID = "OrderID",
                        CATEGORY_NAME = "item_category",
                        PRODUCT_ERROR = "ProductError",
                        OPEN_PN = "OpenPN",
                        RECIEVE_PN = "RecievePN",
                        APP_INDEX = "AppIndex",
                        MESSAGE_ID = "MessageID",
                        LINK = "Link",
                        PRODUCT_NAME = "item_name",
                        VIC_REQUEST = "VICRequest",
                        PRESCRIPTION_FORM = "PrescriptionForm",
                        PRESCRIPTION_REQUEST = "PrescriptionRequest",
                        PRESCRIPTION_BRANCH_LOCATE = "BranchLocate",
                        PRESCRIPTION_BRANCH_CALL = "BranchCall";

    /**
     * Formats the device's current time in its default time zone, giving a 19-character string of
     * the form year-month-day hours:minutes:seconds on a 24-hour clock.
     */
    public static String getDateTime(){
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.ENGLISH keeps the digits in ASCII whatever the device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return dateFormat.format(new Date());
    }
}
