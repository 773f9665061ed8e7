// Stand-in for Google Play billing: purchase flow params, the product to buy; the class is its own builder.
package com.android.billingclient.api;

public class f {
    SkuDetails product;

    public static f b() {
        return new f();
    }

    public f b(SkuDetails product) {
        this.product = product;
        return this;
    }

    public f a() {
        return this;
    }
}
