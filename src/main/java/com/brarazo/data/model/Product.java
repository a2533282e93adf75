/*
 * Holds one catalog product's data (identity, prices kept as strings, cart, wishlist and like
 * flags, stock, manufacturer, tax, offer and media fields) and passes it between Android
 * components by implementing Parcelable. The Parcel constructor and writeToParcel must walk the
 * same fields in the same order, because a parcel stores values with no field names. CREATOR calls
 * that constructor when the framework rebuilds an object. Most members are plain accessors.
 * isProductHasSpecial and getDescription add small checks, and getLoadingObject turns an instance
 * into a placeholder marked by the LOADING name.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Product implements Parcelable {
    /**
     * loading_product
     */
    public static final String LOADING = "loading_product";
    /**
     * Boxed so it can be null; for this reason parceling writes a presence byte before the value.
     */
    private Long id;
    private int product_id;
    private String name;
    private String description, sku, image;
    /**
     * These values are kept as strings as received; isProductHasSpecial compares special as text,
     * not as a number.
     */
    private String price, weight, total, price_symbol;
    private String special;
    private String special_end;
    /**
     * is_cart, is_wish, is_recent and is_liked are stored as ints and parceled with writeInt, so
     * any value set here survives a round trip unchanged.
     */
    private int is_cart;
    private int is_wish;
    private int is_recent;
    private int quantity;
    private int stock_count;
    private int cart_id;
    private int likes;
    private String model;
    private int decimal_places;
    private String errorMessage;
    private boolean isBahrain;
    private Checkout checkout_status;
    private int points;
    private int total_points;
    private OtcDetails otcDetails;
    /**
     * category
     */
    private ArrayList<CategoryProduct> categories;
    private SubCategory subCategory;
    private String image_popup;
    private String leaflet;
    private int is_liked;
    private String manufacturer_country;
    private String manufacturer_flag;
    private String manufacturer_image;
    private String manufacturer;
    private int manufacturer_id;
    private int reviews_count;
    private int views;
    private int shared;
    private int count;
    private int tax_class_id;
    private boolean isShare;
    private String product_alias;
    private String tax_message;


    private boolean has_offer;
    private String offer_desc;
    private String offer_label;
    private String prescription_quantity;
    private String offer_title;
    private String offer_name;

    private int pom;
    private float rating;
    private ArrayList<Image> images;
    private ArrayList<Filter> filters;
    private ArrayList<KeyValue> display;
    private String image_detail;
    private boolean selected;
    private String video;
    /**
     * The constructors below fill only one or two fields, and every other field keeps its Java
     * default (0, false, null). getDescription is the only getter that replaces a null.
     */
    public Product() {
    }
    public Product(int product_id) {
        this.product_id = product_id;
    }
    public Product(int product_id, String name) {
        this.product_id = product_id;
        this.name = name;
    }
    public Product(String sku) {
        this.sku = sku;
    }

    /**
     * Rebuilds a product from a parcel written by writeToParcel. Reads must follow the write order
     * exactly: a Parcel has no field names, so reading one field out of turn shifts every later
     * value and can pair the wrong types.
     */
    protected Product(Parcel in) {
        // A zero byte means writeToParcel saw a null id and wrote no long after it; reading a long
        // unconditionally would consume the next field instead.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        product_id = in.readInt();
        name = in.readString();
        description = in.readString();
        sku = in.readString();
        image = in.readString();
        // image_popup is read right after image, matching its position in writeToParcel, even
        // though it is declared further down the class.
        image_popup = in.readString();
        price = in.readString();
        weight = in.readString();
        total = in.readString();
        price_symbol = in.readString();
        special = in.readString();
        special_end = in.readString();
        is_cart = in.readInt();
        is_wish = in.readInt();
        is_recent = in.readInt();
        quantity = in.readInt();
        stock_count = in.readInt();
        cart_id = in.readInt();
        likes = in.readInt();
        model = in.readString();
        decimal_places = in.readInt();
        errorMessage = in.readString();
        // Booleans travel as single bytes; any non-zero byte reads back as true.
        isBahrain = in.readByte() != 0;
        // The class loader lets the parcel instantiate Checkout; a null written by writeParcelable
        // comes back as null.
        checkout_status = in.readParcelable(Checkout.class.getClassLoader());
        points = in.readInt();
        total_points = in.readInt();
        // subCategory comes before categories here and in writeToParcel, the reverse of their
        // declaration order.
        subCategory = in.readParcelable(SubCategory.class.getClassLoader());
        // Typed lists are rebuilt through each element type's CREATOR; a list written as null
        // comes back null, not empty.
        categories = in.createTypedArrayList(CategoryProduct.CREATOR);
        leaflet = in.readString();
        is_liked = in.readInt();
        manufacturer_country = in.readString();
        manufacturer_flag = in.readString();
        manufacturer_image = in.readString();
        manufacturer = in.readString();
        manufacturer_id = in.readInt();
        reviews_count = in.readInt();
        views = in.readInt();
        shared = in.readInt();
        count = in.readInt();
        tax_class_id = in.readInt();
        isShare = in.readByte() != 0;
        product_alias = in.readString();
        tax_message = in.readString();
        // rating is a float and must be read with readFloat at exactly this position to match the
        // writeFloat call.
        rating = in.readFloat();
        images = in.createTypedArrayList(Image.CREATOR);
        filters = in.createTypedArrayList(Filter.CREATOR);
        display = in.createTypedArrayList(KeyValue.CREATOR);
        image_detail = in.readString();
        selected = in.readByte() != 0;
        video = in.readString();
    }

    /**
     * The framework uses this to rebuild products from parcels and to allocate arrays of them, as
     * the Parcelable contract requires.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public OtcDetails getOtcDetails() {
        return otcDetails;
    }

    public String getModel() {
        return model;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Unlike setShare(boolean), this overload can only switch sharing on.
     */
    public void setShare() {
        isShare = true;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isBahrain() {
        return isBahrain;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getManufacturer_id() {
        return manufacturer_id;
    }

    public Checkout getCheckout_status() {
        return checkout_status;
    }

    public ArrayList<KeyValue> getDisplay() {
        return display;
    }

    public String getLeaflet() {
        return leaflet;
    }

    public String getManufacturer_country() {
        return manufacturer_country;
    }

    public String getManufacturer_flag() {
        return manufacturer_flag;
    }

    public void setIs_recent(int is_recent) {
        this.is_recent = is_recent;
    }

    public String getManufacturer_image() {
        return manufacturer_image;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public float getRating() {
        return rating;
    }

    public int getViews() {
        return views;
    }

    public int getReviews_count() {
        return reviews_count;
    }

    public int getDecimal_places() {
        return decimal_places;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public void setIs_liked(int is_liked) {
        this.is_liked = is_liked;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPoints() {
        return points;
    }

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setIs_cart(int is_cart) {
        this.is_cart = is_cart;
    }

    public void setIs_wish(int is_wish) {
        this.is_wish = is_wish;
    }

    public String getSpecial_end() {
        return special_end;
    }

    public String getSpecial() {
        return special;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getImage_popup() {
        return image_popup;
    }

    public int getTotal_points() {
        return total_points;
    }

    public String getPrice_symbol() {
        return price_symbol;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        // Maps null to an empty string so callers can use the result without a null check; the
        // field itself stays null.
        if (description == null) return "";
        return description;
    }

    public String getProduct_alias() {
        return product_alias;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStock_count() {
        return stock_count;
    }

    public ArrayList<CategoryProduct> getCategories() {
        return categories;
    }

    /**
     * Mutates and returns this same instance rather than a copy. name becomes LOADING and
     * subCategory the given value, and other fields stay as they are. Example: new
     * Product().getLoadingObject(sc) yields a product whose getName() equals LOADING and whose
     * getSubCategory() returns sc.
     */
    public Product getLoadingObject(SubCategory subCategory) {
        this.setName(LOADING);
        this.setSubCategory(subCategory);
        return this;
    }

    public int getCount() {
        return count;
    }

    public int getCart_id() {
        return cart_id;
    }

    public SubCategory getSubCategory() {
        return subCategory;
    }

    /**
     * Private, so from outside the class subCategory is set only through getLoadingObject or by
     * rebuilding from a parcel.
     */
    private void setSubCategory(SubCategory subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Reports a special price when special is non-null and is not one of the six literal zero
     * spellings from "0" to "0.00000". The test is textual: "0.00" gives false, but "0.000000" and
     * " 0" give true, as does any non-zero text such as "4.500".
     */
    public boolean isProductHasSpecial() {
        return (special != null && !special.equals("0") && !special.equals("0.0") && !special.equals("0.00") && !special.equals("0.000") && !special.equals("0.0000") && !special.equals("0.00000"));

    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage_popup(String image_popup) {
        this.image_popup = image_popup;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setPrice_symbol(String price_symbol) {
        this.price_symbol = price_symbol;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setSpecial_end(String special_end) {
        this.special_end = special_end;
    }

    public int getIs_cart() {
        return is_cart;
    }

    public int getIs_wish() {
        return is_wish;
    }

    public int getIs_recent() {
        return is_recent;
    }

    public void setStock_count(int stock_count) {
        this.stock_count = stock_count;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDecimal_places(int decimal_places) {
        this.decimal_places = decimal_places;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setBahrain(boolean bahrain) {
        isBahrain = bahrain;
    }

    public void setCheckout_status(Checkout checkout_status) {
        this.checkout_status = checkout_status;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public void setOtcDetails(OtcDetails otcDetails) {
        this.otcDetails = otcDetails;
    }

    public void setCategories(ArrayList<CategoryProduct> categories) {
        this.categories = categories;
    }

    public void setLeaflet(String leaflet) {
        this.leaflet = leaflet;
    }

    public void setManufacturer_country(String manufacturer_country) {
        this.manufacturer_country = manufacturer_country;
    }

    public void setManufacturer_flag(String manufacturer_flag) {
        this.manufacturer_flag = manufacturer_flag;
    }

    public void setManufacturer_image(String manufacturer_image) {
        this.manufacturer_image = manufacturer_image;
    }

    public String getOffer_title() {
        return offer_title;
    }

    public void setOffer_title(String offer_title) {
        this.offer_title = offer_title;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturer_id(int manufacturer_id) {
        this.manufacturer_id = manufacturer_id;
    }

    public void setReviews_count(int reviews_count) {
        this.reviews_count = reviews_count;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }

    public void setDisplay(ArrayList<KeyValue> display) {
        this.display = display;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public void setOffer_name(String offer_name) {
        this.offer_name = offer_name;
    }

    /**
     * Static accessor that returns the same CREATOR instance.
     */
    public static Creator<Product> getCREATOR() {
        return CREATOR;
    }

    public boolean isHas_offer() {
        return has_offer;
    }

    public void setHas_offer(boolean has_offer) {
        this.has_offer = has_offer;
    }


    public String getOffer_desc() {
        return offer_desc;
    }

    public void setOffer_desc(String offer_desc) {
        this.offer_desc = offer_desc;
    }

    public String getOffer_label() {
        return offer_label;
    }

    public void setOffer_label(String offer_label) {
        this.offer_label = offer_label;
    }

    public String getPrescription_quantity() {
        return prescription_quantity;
    }

    public void setPrescription_quantity(String prescription_quantity) {
        this.prescription_quantity = prescription_quantity;
    }

    public int getTax_class_id() {
        return tax_class_id;
    }

    public void setTax_class_id(int tax_class_id) {
        this.tax_class_id = tax_class_id;
    }

    public String getTax_message() {
        return tax_message;
    }

    public void setTax_message(String tax_message) {
        this.tax_message = tax_message;
    }

    public int getPom() {
        return pom;
    }

    public void setPom(int pom) {
        this.pom = pom;
    }

    public String getImage_detail() {
        return image_detail;
    }

    public void setImage_detail(String image_detail) {
        this.image_detail = image_detail;
    }

    public static String getLOADING() {
        return LOADING;
    }


    /**
     * Zero means no parcel contents need special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them. Adding, removing or
     * moving a write here needs the same change there, or every following field is read wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence byte for the nullable id: a 0 alone for null, or a 1 followed by the long.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeInt(product_id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(sku);
        dest.writeString(image);
        dest.writeString(image_popup);
        dest.writeString(price);
        dest.writeString(weight);
        dest.writeString(total);
        dest.writeString(price_symbol);
        dest.writeString(special);
        dest.writeString(special_end);
        dest.writeInt(is_cart);
        dest.writeInt(is_wish);
        dest.writeInt(is_recent);
        dest.writeInt(quantity);
        dest.writeInt(stock_count);
        dest.writeInt(cart_id);
        dest.writeInt(likes);
        dest.writeString(model);
        dest.writeInt(decimal_places);
        dest.writeString(errorMessage);
        dest.writeByte((byte) (isBahrain ? 1 : 0));
        // flags is passed on to nested parcelables; writeParcelable also records the class so the
        // reader can recreate it.
        dest.writeParcelable(checkout_status, flags);
        dest.writeInt(points);
        dest.writeInt(total_points);
        dest.writeParcelable(subCategory, flags);
        // writeTypedList accepts null and marks it, so createTypedArrayList on the reading side
        // returns null.
        dest.writeTypedList(categories);
        dest.writeString(leaflet);
        dest.writeInt(is_liked);
        dest.writeString(manufacturer_country);
        dest.writeString(manufacturer_flag);
        dest.writeString(manufacturer_image);
        dest.writeString(manufacturer);
        dest.writeInt(manufacturer_id);
        dest.writeInt(reviews_count);
        dest.writeInt(views);
        dest.writeInt(shared);
        dest.writeInt(count);
        dest.writeInt(tax_class_id);
        dest.writeByte((byte) (isShare ? 1 : 0));
        dest.writeString(product_alias);
        dest.writeString(tax_message);
        dest.writeFloat(rating);
        dest.writeTypedList(images);
        dest.writeTypedList(filters);
        dest.writeTypedList(display);
        dest.writeString(image_detail);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(video);
    }
}
