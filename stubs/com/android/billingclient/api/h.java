// Stand-in for Google Play billing: consume params, a purchase token; the class is its own builder.
package com.android.billingclient.api;

public class h {
    String token;

    public static h b() {
        return new h();
    }

    public h b(String token) {
        this.token = token;
        return this;
    }

    public h a() {
        return this;
    }
}
