// Stand-in for Google Play billing: acknowledge params, a purchase token; the class is its own builder.
package com.android.billingclient.api;

public class a_2 {
    String token;

    public static a_2 b() {
        return new a_2();
    }

    public a_2 b(String token) {
        this.token = token;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
