// Stand-in for Google Play billing: a purchase read from the store's JSON.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final JSONObject json;

    public Purchase(String json, String signature) throws JSONException {
        this(new JSONObject(json));
    }

    Purchase(JSONObject json) {
        this.json = json;
    }

    public String c() {
        return json.optString("purchaseToken");
    }

    /** 1 when purchased. */
    public int b() {
        return json.optInt("purchaseState");
    }

    public List<String> e() {
        return Collections.singletonList(json.optString("productId"));
    }

    public boolean f() {
        return json.optBoolean("acknowledged");
    }
}
