// Stand-in for Google Play billing: a purchase of the history, its JSON and signature.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String json;
    private final String signature;

    PurchaseHistoryRecord(String json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String a() {
        return json;
    }

    public String c() {
        return signature;
    }
}
