/*
 * Holds app-wide state in one shared object: catalogue lists, the current order, prescription,
 * members, country, delivery details and a set of flags that one screen sets and another reads.
 * Every member is a plain field with a getter and setter, and nothing here loads, copies or checks
 * a value, so each value exists only after some caller has set it, and object and list fields read
 * null until then. Setters keep the reference they are given and getters hand back that same
 * reference, so a list changed through one getter is changed for every other reader. No method
 * clears anything, so flags and lists keep their last value until a caller overwrites them.
 */
package com.brarazo.app;

import com.brarazo.data.model.Brand;
import com.brarazo.data.model.Country;
import com.brarazo.data.model.DataIntent;
import com.brarazo.data.model.HorizontalImage;
import com.brarazo.data.model.MediaObject;
import com.brarazo.data.model.Members;
import com.brarazo.data.model.Order;
import com.brarazo.data.model.OrderDetail;
import com.brarazo.data.model.Page;
import com.brarazo.data.model.Prescription;
import com.brarazo.data.model.Product;
import com.brarazo.data.model.ProductHeader;
import com.brarazo.data.model.SuperCategory;

import io.github.sporklibrary.annotations.ComponentScope;

import java.util.ArrayList;

/**
 * The Spork singleton component scope makes injection hand out one shared instance, which is what
 * lets separate screens exchange data through these fields.
 */
@ComponentScope(ComponentScope.Scope.SINGLETON)
public final class Cache {

    private DataIntent intent;
    private Prescription prescription;
    private ArrayList<Brand> allBrands;
    /**
     * The four brand lists (allBrands, brands, mainBrands, brandsSwipe) are independent fields, so
     * setting one leaves the others as they were.
     */
    private ArrayList<Brand> brands;
    private ArrayList<Brand> mainBrands;
    private Country country;
    private ArrayList<Country> countries;
    private Order order;
    private Members members;
    private ArrayList<Members> membersList;
    private ArrayList<Brand> brandsSwipe;
    private Page page;
    private ArrayList<Product> offers;
    private OrderDetail orderDetail;
    private ArrayList<SuperCategory> categories;

    private ArrayList<HorizontalImage> mainCategories;
    private ArrayList<ProductHeader> productsList;

    /**
     * Holds a plain long rather than an object, so it reads 0 until set, and it is unrelated to
     * productObject below.
     */
    private long product;
    private boolean isPrescriptionUpdated;

    /**
     * Delivery date, time and ETA are kept as the strings passed in, with no parsing or format
     * check.
     */
    private String deliveryDate;
    private String deliveryTime;
    private String ETA;
    private String whatsapp_no;
    private String whatsapp_no_ar;

    /**
     * Starts as an empty string rather than null, so getCode returns a non-null value until a
     * caller sets null.
     */
    private String code = "";
    /**
     * Any int is accepted, and the value is 0 until a caller sets another.
     */
    private int ScanFlag = 0;
    private boolean IsMember = false;
    private boolean IsCartDeleted = false;
    private boolean IsCustomerUpdated = false;
    private boolean SuccessOrder = false;
    private boolean isUpdateApp = false;
    private boolean isScanner = false;
    /**
     * The only flag that starts true, so isPopUp returns true until a caller sets it false.
     */
    private boolean popUp = true;
    private MediaObject productObject;


    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public ArrayList<Brand> getBrandsSwipe() {
        return brandsSwipe;
    }

    public void setBrandsSwipe(ArrayList<Brand> brandsSwipe) {
        this.brandsSwipe = brandsSwipe;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Reads the IsMember flag alone, which is separate from the members and membersList fields, so
     * storing members does not change it.
     */
    public boolean isMember() {
        return IsMember;
    }

    /**
     * Writes the flag only; no member data is stored or cleared here.
     */
    public void setMember(boolean member) {
        IsMember = member;
    }

    public int getScanFlag() {
        return ScanFlag;
    }

    public void setScanFlag(int scanFlag) {
        ScanFlag = scanFlag;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<Brand> brands) {
        this.brands = brands;
    }

    public ArrayList<Brand> getAllBrands() {
        return allBrands;
    }

    public void setAllBrands(ArrayList<Brand> allBrands) {
        this.allBrands = allBrands;
    }

    public ArrayList<SuperCategory> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SuperCategory> categories) {
        this.categories = categories;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isScanner() {
        return isScanner;
    }

    public void setScanner(boolean scanner) {
        isScanner = scanner;
    }

    public DataIntent getIntent() {
        return intent;
    }

    public void setIntent(DataIntent intent) {
        this.intent = intent;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public Prescription getPrescription() {
        return prescription;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public ArrayList<Product> getOffers() {
        return offers;
    }

    public void setOffers(ArrayList<Product> offers) {
        this.offers = offers;
    }

    public boolean isSuccessOrder() {
        return SuccessOrder;
    }

    public void setSuccessOrder(boolean successOrder) {
        SuccessOrder = successOrder;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public long getProduct() {
        return product;
    }

    public void setProduct(long product) {
        this.product = product;
    }

    /**
     * Stays true after being set until a caller resets it, since no method in this class clears
     * it.
     */
    public boolean isCartDeleted() {
        return IsCartDeleted;
    }

    public void setCartDeleted(boolean cartDeleted) {
        IsCartDeleted = cartDeleted;
    }

    public Members getMembers() {
        return members;
    }

    public void setMembers(Members members) {
        this.members = members;
    }

    /**
     * Separate from the prescription field, so storing a new Prescription does not set this flag;
     * callers must set both.
     */
    public boolean isPrescriptionUpdated() {
        return isPrescriptionUpdated;
    }

    public void setPrescriptionUpdated(boolean prescriptionUpdated) {
        isPrescriptionUpdated = prescriptionUpdated;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes what every
     * later caller sees.
     */
    public ArrayList<Members> getMembersList() {
        return membersList;
    }

    public void setMembersList(ArrayList<Members> membersList) {
        this.membersList = membersList;
    }

    public boolean isCustomerUpdated() {
        return IsCustomerUpdated;
    }

    public void setCustomerUpdated(boolean customerUpdated) {
        IsCustomerUpdated = customerUpdated;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public boolean isUpdateApp() {
        return isUpdateApp;
    }

    public void setUpdateApp(boolean updateApp) {
        isUpdateApp = updateApp;
    }

    public ArrayList<HorizontalImage> getMainCategories() {
        return mainCategories;
    }

    public void setMainCategories(ArrayList<HorizontalImage> mainCategories) {
        this.mainCategories = mainCategories;
    }

    public ArrayList<ProductHeader> getProductsList() {
        return productsList;
    }

    public void setProductsList(ArrayList<ProductHeader> productsList) {
        this.productsList = productsList;
    }

    public ArrayList<Brand> getMainBrands() {
        return mainBrands;
    }

    public void setMainBrands(ArrayList<Brand> mainBrands) {
        this.mainBrands = mainBrands;
    }

    public String getWhatsapp_no() {
        return whatsapp_no;
    }

    public void setWhatsapp_no(String whatsapp_no) {
        this.whatsapp_no = whatsapp_no;
    }

    public String getWhatsapp_no_ar() {
        return whatsapp_no_ar;
    }

    public void setWhatsapp_no_ar(String whatsapp_no_ar) {
        this.whatsapp_no_ar = whatsapp_no_ar;
    }

    public boolean isPopUp() {
        return popUp;
    }

    public void setPopUp(boolean popUp) {
        this.popUp = popUp;
    }

    /**
     * A MediaObject kept apart from the long product value; setting one does not change the other.
     */
    public MediaObject getProductObject() {
        return productObject;
    }

    public void setProductObject(MediaObject productObject) {
        this.productObject = productObject;
    }
}
