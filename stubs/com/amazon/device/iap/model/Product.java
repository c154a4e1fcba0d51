/* Stand-in for Amazon Appstore in-app purchasing's Product: one item's catalogue data. */
package com.amazon.device.iap.model;

public final class Product {
    private final String mSku;
    private final String mProductType;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;

    public Product(String sku, String productType, String title, String description, String price) {
        mSku = sku;
        mProductType = productType;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * Gives the product type as a String, unlike the Amazon SDK's Product, whose getProductType
     * returns the ProductType enum.
     */
    public String getProductType() {
        return mProductType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
