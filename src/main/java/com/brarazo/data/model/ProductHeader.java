/*
 * Keeps a small part of a Product (ids, sku, name, alias, manufacturer and categories) that can be
 * parceled on its own. Outside code gets headers through the static generateProductHeaders
 * methods, which copy values out of existing products, or through CREATOR from a parcel.
 * ProductSwipeFilter reads headers to seed its filters.
 */
package com.brarazo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductHeader implements Parcelable {
    private int product_id;
    private String sku;
    private String name;
    private String manufacturer;
    private String product_alias;
    private int manufacturer_id;
    private ArrayList<CategoryProduct> categories;

    /**
     * Copies values at construction time. The categories list reference is the one
     * Product.getCategories returns, so later changes to that list show up in both objects.
     */
    private ProductHeader(Product product) {
        product_id = product.getProduct_id();
        sku = product.getSku();
        name = product.getName();
        manufacturer = product.getManufacturer();
        product_alias = product.getProduct_alias();
        manufacturer_id = product.getManufacturer_id();
        categories = product.getCategories();
    }

    /**
     * Read order matches writeToParcel, which differs from declaration order: product_alias and
     * manufacturer come before name.
     */
    private ProductHeader(Parcel in) {
        product_id = in.readInt();
        sku = in.readString();
        product_alias = in.readString();
        manufacturer = in.readString();
        name = in.readString();
        manufacturer_id = in.readInt();
        categories = in.createTypedArrayList(CategoryProduct.CREATOR);
    }

    public static final Creator<ProductHeader> CREATOR = new Creator<ProductHeader>() {
        @Override
        public ProductHeader createFromParcel(Parcel in) {
            return new ProductHeader(in);
        }

        @Override
        public ProductHeader[] newArray(int size) {
            return new ProductHeader[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(product_id);
        dest.writeString(sku);
        dest.writeString(product_alias);
        dest.writeString(manufacturer);
        dest.writeString(name);
        dest.writeInt(manufacturer_id);
        dest.writeTypedList(categories);
    }

    public ArrayList<CategoryProduct> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryProduct> categories) {
        this.categories = categories;
    }

    /**
     * Produces one header per product, in list order. An empty list gives an empty result, and a
     * null list throws on size().
     */
    public static ArrayList<ProductHeader> generateProductHeaders(ArrayList<Product> products) {
        ArrayList<ProductHeader> headers = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            headers.add(new ProductHeader(products.get(i)));
        }
        return headers;
    }

    /**
     * Wraps a single product in a one-element list for callers that expect a list.
     */
    public static ArrayList<ProductHeader> generateProductHeaders(Product product) {
        ArrayList<ProductHeader> headers = new ArrayList<>();
        headers.add(new ProductHeader(product));
        return headers;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Package-private; ProductSwipeFilter calls it from this package.
     */
    int getManufacturer_id() {
        return manufacturer_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
