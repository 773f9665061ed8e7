// Stand-in for Google Play billing: a product of the store's catalogue, its id and price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String id;
    private final String price;

    SkuDetails(String id, String price) {
        this.id = id;
        this.price = price;
    }

    public String c() {
        return id;
    }

    public String b() {
        return price;
    }
}
