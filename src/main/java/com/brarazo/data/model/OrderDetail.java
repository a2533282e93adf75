/*
 * Holds the full record of one order and moves it between Android components as a Parcel: store,
 * customer, payment and shipping addresses, methods, currency, totals, products, history and point
 * values. The private Parcel constructor and writeToParcel form one fixed format. writeToParcel
 * appends the values in a set order, the constructor reads them back in that same order, and
 * CREATOR is the entry point that calls the constructor. Final fields are set only by that
 * constructor and have only getters, while the other fields also have setters. Some fields that
 * have setters are never written to the parcel, so their values do not survive a round trip.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDetail implements Parcelable {


    /**
     * Final fields like this one get their values only in the Parcel constructor. The class has no
     * setters for them, so they cannot change once an instance is built.
     */
    private final int order_id;

    private final int invoice_no;

    private final String invoice_prefix;

    private final String weight;

    /**
     * Neither written by writeToParcel nor read by the constructor. After a parcel round trip this
     * is 0 and time_slots is null, whatever setDelivery_time_status and setTime_slots stored
     * before.
     */
    private int delivery_time_status;

    private ArrayList<String> time_slots;


    private final int store_id;

    private final String store_name;

    private final String store_url;

    private final int customer_id;

    private final int customer_group_id;

    private String firstname;

    private String lastname;

    private String email;


    /**
     * payment_form and payment_form2 are written as nested Parcelables, with the flags passed
     * through. A null form is written as a null marker and read back as null.
     */
    private final PaymentForm payment_form;

    private final PaymentForm payment_form2;

    private final String telephone;

    private final String fax;

    private final String payment_firstname;

    private final String payment_lastname;

    private final String payment_company;

    private final String payment_address_1;

    private final String payment_address_2;

    private final String payment_city;

    private final String payment_postcode;

    private final String payment_country;

    private final int payment_country_id;

    private final String payment_zone;

    private final int payment_zone_id;

    private final String payment_address_format;

    private final String payment_method;

    private final String payment_code;

    private final String shipping_firstname;

    private final String shipping_lastname;

    private final String shipping_company;

    private final String shipping_address_1;

    private final String shipping_address_2;

    private final String shipping_city;

    private final String shipping_postcode;

    private final String shipping_country;

    private final int shipping_country_id;

    private final String shipping_zone;

    private final int shipping_zone_id;

    private final String shipping_address_format;

    private final String shipping_method;

    private final String shipping_code;

    private final String shipping_cost;

    private final String shipping_title;

    private final int shipping_address_id;

    /**
     * shipping_lat and shipping_lng are also left out of the parcel. A copy rebuilt through
     * CREATOR has 0.0 for both, even if the setters were called on the source object.
     */
    private double shipping_lat;

    private double shipping_lng;

    private final int payment_address_id;


    private final int order_status_id;

    private final int affiliate_id;

    private final String commission;

    private final int marketing_id;

    private final String track_code;

    private final int language_id;

    private final int currency_id;

    private final String currency_code;

    private final String currency_value;

    private final String ip;

    private final String forwarded_ip;

    private final String accept_language;

    private final String date_modified;

    private final String payment_zone_code;

    private final String payment_iso_code_2;

    private final String payment_iso_code_3;

    private final String shipping_zone_code;

    private final String shipping_iso_code_2;

    private final String shipping_iso_code_3;

    /**
     * Written with writeTypedList and rebuilt with createTypedArrayList(Total.CREATOR). The
     * element count goes first, and a null list comes back as null rather than as an empty list.
     */
    private final ArrayList<Total> totals;

    private final PaymentMethod paymentMethod;


    private String comment;

    private String total;

    private String date_added;

    /**
     * These five shipping detail strings have setters and, unlike the coordinates, are part of the
     * parcel. They are written after date_added and just before products.
     */
    private String shipping_block_no;
    private String shipping_road_no;
    private String shipping_house_villa_no;
    private String shipping_floor_no;
    private String shipping_apartment_no;

    /**
     * Not parceled. After a round trip getHistories returns null even if setHistories stored a
     * list.
     */
    private ArrayList<OrderHistory> histories;

    private ArrayList<Product> products;

    /**
     * The three point values come last in the parcel: redeem and minimum as ints, reward as a
     * float. The read calls must use exactly these types, because the parcel stores no type tags
     * for primitive values.
     */
    private int vic_redeem_points;
    private float vic_reward_points;
    private int vic_minimum_points;


    public ArrayList<OrderHistory> getHistories() {
        return histories;
    }


    /**
     * Reads each value in the order writeToParcel wrote it. For example, order_id is the first int
     * and invoice_no the second, so swapping those two reads would silently exchange the values,
     * and reading a string where an int was written shifts every later field. Any field added to
     * the parcel needs a matching read at the same position here and in writeToParcel.
     */
    private OrderDetail(Parcel in) {
        order_id = in.readInt();
        invoice_no = in.readInt();
        invoice_prefix = in.readString();
        weight = in.readString();
        store_id = in.readInt();
        store_name = in.readString();
        store_url = in.readString();
        customer_id = in.readInt();
        customer_group_id = in.readInt();
        telephone = in.readString();
        fax = in.readString();
        payment_firstname = in.readString();
        payment_lastname = in.readString();
        payment_company = in.readString();
        payment_address_1 = in.readString();
        payment_address_2 = in.readString();
        payment_city = in.readString();
        payment_postcode = in.readString();
        payment_country = in.readString();
        payment_country_id = in.readInt();
        payment_zone = in.readString();
        payment_zone_id = in.readInt();
        payment_address_format = in.readString();
        payment_method = in.readString();
        payment_code = in.readString();
        shipping_firstname = in.readString();
        shipping_lastname = in.readString();
        shipping_company = in.readString();
        shipping_address_1 = in.readString();
        shipping_address_2 = in.readString();
        shipping_city = in.readString();
        shipping_postcode = in.readString();
        shipping_country = in.readString();
        shipping_country_id = in.readInt();
        shipping_zone = in.readString();
        shipping_zone_id = in.readInt();
        shipping_address_format = in.readString();
        shipping_method = in.readString();
        shipping_code = in.readString();
        shipping_cost = in.readString();
        shipping_title = in.readString();
        shipping_address_id = in.readInt();
        payment_address_id = in.readInt();
        order_status_id = in.readInt();
        affiliate_id = in.readInt();
        commission = in.readString();
        marketing_id = in.readInt();
        track_code = in.readString();
        language_id = in.readInt();
        currency_id = in.readInt();
        currency_code = in.readString();
        currency_value = in.readString();
        ip = in.readString();
        forwarded_ip = in.readString();
        accept_language = in.readString();
        date_modified = in.readString();
        payment_zone_code = in.readString();
        payment_iso_code_2 = in.readString();
        payment_iso_code_3 = in.readString();
        shipping_zone_code = in.readString();
        shipping_iso_code_2 = in.readString();
        shipping_iso_code_3 = in.readString();
        // Must come right after shipping_iso_code_3, because writeTypedList(totals) follows that
        // string in writeToParcel.
        totals = in.createTypedArrayList(Total.CREATOR);
        // Each nested object is read with its own class's loader so the class name stored in the
        // parcel can be resolved. The three reads run in the order paymentMethod, payment_form,
        // payment_form2, the same order in which they are written.
        paymentMethod = in.readParcelable(PaymentMethod.class.getClassLoader());
        payment_form = in.readParcelable(PaymentForm.class.getClassLoader());
        payment_form2 = in.readParcelable(PaymentForm.class.getClassLoader());
        // firstname, lastname, email, comment, total and date_added are non-final strings. They
        // are read after the nested objects, matching their late position in writeToParcel.
        firstname = in.readString();
        lastname = in.readString();
        email = in.readString();
        comment = in.readString();
        total = in.readString();
        date_added = in.readString();
        shipping_block_no = in.readString();
        shipping_road_no = in.readString();
        shipping_house_villa_no = in.readString();
        shipping_floor_no = in.readString();
        shipping_apartment_no = in.readString();
        // products is the second typed list and sits between the shipping detail strings and the
        // point values. A null list written by the sender comes back as null.
        products = in.createTypedArrayList(Product.CREATOR);
        vic_redeem_points = in.readInt();
        vic_reward_points = in.readFloat();
        vic_minimum_points = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order_id);
        dest.writeInt(invoice_no);
        dest.writeString(invoice_prefix);
        dest.writeString(weight);
        dest.writeInt(store_id);
        dest.writeString(store_name);
        dest.writeString(store_url);
        dest.writeInt(customer_id);
        dest.writeInt(customer_group_id);
        dest.writeString(telephone);
        dest.writeString(fax);
        dest.writeString(payment_firstname);
        dest.writeString(payment_lastname);
        dest.writeString(payment_company);
        dest.writeString(payment_address_1);
        dest.writeString(payment_address_2);
        dest.writeString(payment_city);
        dest.writeString(payment_postcode);
        dest.writeString(payment_country);
        dest.writeInt(payment_country_id);
        dest.writeString(payment_zone);
        dest.writeInt(payment_zone_id);
        dest.writeString(payment_address_format);
        dest.writeString(payment_method);
        dest.writeString(payment_code);
        dest.writeString(shipping_firstname);
        dest.writeString(shipping_lastname);
        dest.writeString(shipping_company);
        dest.writeString(shipping_address_1);
        dest.writeString(shipping_address_2);
        dest.writeString(shipping_city);
        dest.writeString(shipping_postcode);
        dest.writeString(shipping_country);
        dest.writeInt(shipping_country_id);
        dest.writeString(shipping_zone);
        dest.writeInt(shipping_zone_id);
        dest.writeString(shipping_address_format);
        dest.writeString(shipping_method);
        dest.writeString(shipping_code);
        dest.writeString(shipping_cost);
        dest.writeString(shipping_title);
        dest.writeInt(shipping_address_id);
        dest.writeInt(payment_address_id);
        dest.writeInt(order_status_id);
        dest.writeInt(affiliate_id);
        dest.writeString(commission);
        dest.writeInt(marketing_id);
        dest.writeString(track_code);
        dest.writeInt(language_id);
        dest.writeInt(currency_id);
        dest.writeString(currency_code);
        dest.writeString(currency_value);
        dest.writeString(ip);
        dest.writeString(forwarded_ip);
        dest.writeString(accept_language);
        dest.writeString(date_modified);
        dest.writeString(payment_zone_code);
        dest.writeString(payment_iso_code_2);
        dest.writeString(payment_iso_code_3);
        dest.writeString(shipping_zone_code);
        dest.writeString(shipping_iso_code_2);
        dest.writeString(shipping_iso_code_3);
        dest.writeTypedList(totals);
        dest.writeParcelable(paymentMethod, flags);
        dest.writeParcelable(payment_form, flags);
        dest.writeParcelable(payment_form2, flags);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(email);
        dest.writeString(comment);
        dest.writeString(total);
        dest.writeString(date_added);
        dest.writeString(shipping_block_no);
        dest.writeString(shipping_road_no);
        dest.writeString(shipping_house_villa_no);
        dest.writeString(shipping_floor_no);
        dest.writeString(shipping_apartment_no);
        dest.writeTypedList(products);
        dest.writeInt(vic_redeem_points);
        dest.writeFloat(vic_reward_points);
        dest.writeInt(vic_minimum_points);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that the parcel would need to flag.
        return 0;
    }

    /**
     * Android uses this field to rebuild an OrderDetail from a parcel. The only declared
     * constructor is private, so code outside the class gets new instances through this object.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new OrderDetail[size];
        }
    };

    /**
     * shipping_cost is kept as a String, like total and currency_value, so callers must parse it
     * themselves before doing any math.
     */
    public String getShipping_cost() {
        return shipping_cost;
    }

    public double getShipping_lat() {
        return shipping_lat;
    }

    /**
     * The value lives only in this instance, because the coordinates are not parceled.
     */
    public void setShipping_lat(double shipping_lat) {
        this.shipping_lat = shipping_lat;
    }

    public double getShipping_lng() {
        return shipping_lng;
    }

    public void setShipping_lng(double shipping_lng) {
        this.shipping_lng = shipping_lng;
    }

    public String getShipping_title() {
        return shipping_title;
    }

    public int getShipping_address_id() {
        return shipping_address_id;
    }

    public PaymentForm getPayment_form() {
        return payment_form;
    }

    public PaymentForm getPayment_form2() {
        return payment_form2;
    }

    /**
     * Returns the list held by this instance, not a copy. It can be null after unparceling if the
     * sender's list was null.
     */
    public ArrayList<Total> getTotals() {
        return totals;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPayment_firstname() {
        return payment_firstname;
    }

    public String getPayment_lastname() {
        return payment_lastname;
    }

    public String getPayment_address_1() {
        return payment_address_1;
    }

    public String getPayment_address_2() {
        return payment_address_2;
    }

    public String getPayment_city() {
        return payment_city;
    }

    public String getPayment_postcode() {
        return payment_postcode;
    }

    public String getPayment_country() {
        return payment_country;
    }

    public String getPayment_zone() {
        return payment_zone;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getShipping_firstname() {
        return shipping_firstname;
    }

    public String getShipping_lastname() {
        return shipping_lastname;
    }

    public String getShipping_address_1() {
        return shipping_address_1;
    }

    public String getShipping_address_2() {
        return shipping_address_2;
    }

    public String getShipping_city() {
        return shipping_city;
    }

    public String getShipping_postcode() {
        return shipping_postcode;
    }

    public String getShipping_country() {
        return shipping_country;
    }

    public String getShipping_zone() {
        return shipping_zone;
    }

    public String getShipping_method() {
        return shipping_method;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * Stores the given list reference directly, and this list is carried through the parcel.
     */
    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public String getTrack_code() {
        return track_code;
    }

    /**
     * Static accessor that returns the same CREATOR object the parcel machinery uses.
     */
    public static Creator<OrderDetail> getCREATOR() {
        return CREATOR;
    }

    public int getInvoice_no() {
        return invoice_no;
    }

    public String getInvoice_prefix() {
        return invoice_prefix;
    }

    public int getDelivery_time_status() {
        return delivery_time_status;
    }

    /**
     * Returns null until setTime_slots runs on this same instance, because time slots never come
     * from the parcel.
     */
    public ArrayList<String> getTime_slots() {
        return time_slots;
    }

    public String getWeight() {
        return weight;
    }

    public int getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_url() {
        return store_url;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public int getCustomer_group_id() {
        return customer_group_id;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFax() {
        return fax;
    }

    public String getPayment_company() {
        return payment_company;
    }

    public int getPayment_country_id() {
        return payment_country_id;
    }

    public int getPayment_zone_id() {
        return payment_zone_id;
    }

    public String getPayment_address_format() {
        return payment_address_format;
    }

    public String getShipping_company() {
        return shipping_company;
    }

    public int getShipping_country_id() {
        return shipping_country_id;
    }

    public int getShipping_zone_id() {
        return shipping_zone_id;
    }

    public String getShipping_address_format() {
        return shipping_address_format;
    }

    public int getPayment_address_id() {
        return payment_address_id;
    }

    public int getOrder_status_id() {
        return order_status_id;
    }

    public int getAffiliate_id() {
        return affiliate_id;
    }

    public String getCommission() {
        return commission;
    }

    public int getMarketing_id() {
        return marketing_id;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public int getCurrency_id() {
        return currency_id;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getCurrency_value() {
        return currency_value;
    }

    public String getIp() {
        return ip;
    }

    public String getForwarded_ip() {
        return forwarded_ip;
    }

    public String getAccept_language() {
        return accept_language;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public String getPayment_zone_code() {
        return payment_zone_code;
    }

    public String getPayment_iso_code_2() {
        return payment_iso_code_2;
    }

    public String getPayment_iso_code_3() {
        return payment_iso_code_3;
    }

    public String getShipping_zone_code() {
        return shipping_zone_code;
    }

    public String getShipping_iso_code_2() {
        return shipping_iso_code_2;
    }

    public String getShipping_iso_code_3() {
        return shipping_iso_code_3;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public String getShipping_block_no() {
        return shipping_block_no;
    }

    public void setShipping_block_no(String shipping_block_no) {
        this.shipping_block_no = shipping_block_no;
    }

    public String getShipping_road_no() {
        return shipping_road_no;
    }

    public void setShipping_road_no(String shipping_road_no) {
        this.shipping_road_no = shipping_road_no;
    }

    public String getShipping_house_villa_no() {
        return shipping_house_villa_no;
    }

    public void setShipping_house_villa_no(String shipping_house_villa_no) {
        this.shipping_house_villa_no = shipping_house_villa_no;
    }

    public String getShipping_floor_no() {
        return shipping_floor_no;
    }

    public void setShipping_floor_no(String shipping_floor_no) {
        this.shipping_floor_no = shipping_floor_no;
    }

    public String getShipping_apartment_no() {
        return shipping_apartment_no;
    }

    public void setShipping_apartment_no(String shipping_apartment_no) {
        this.shipping_apartment_no = shipping_apartment_no;
    }

    /**
     * Stores the list reference without copying it. The list is dropped when the object is
     * parceled.
     */
    public void setHistories(ArrayList<OrderHistory> histories) {
        this.histories = histories;
    }

    public void setDelivery_time_status(int delivery_time_status) {
        this.delivery_time_status = delivery_time_status;
    }

    public void setTime_slots(ArrayList<String> time_slots) {
        this.time_slots = time_slots;
    }

    public int getVic_redeem_points() {
        return vic_redeem_points;
    }

    /**
     * Values set here travel through the parcel, unlike delivery_time_status and the coordinates.
     */
    public void setVic_redeem_points(int vic_redeem_points) {
        this.vic_redeem_points = vic_redeem_points;
    }

    public float getVic_reward_points() {
        return vic_reward_points;
    }

    public void setVic_reward_points(float vic_reward_points) {
        this.vic_reward_points = vic_reward_points;
    }

    public int getVic_minimum_points() {
        return vic_minimum_points;
    }

    public void setVic_minimum_points(int vic_minimum_points) {
        this.vic_minimum_points = vic_minimum_points;
    }
}
