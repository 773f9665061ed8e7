// Stand-in for Google Play billing: the client, over an in-memory store that every client shares, as they
// share the Play Store. No purchase is paid unless a test's own call (setNextOutcome, addPaid) says so.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class c_2 {
    private static final Map<String, String> catalogue = new HashMap<>();
    private static final Map<String, Map<String, Object>> purchases = new LinkedHashMap<>();
    private static final Set<String> owned = new LinkedHashSet<>();
    private static int nextOutcome = 1;

    private final l listener;
    private boolean connected;

    private c_2(l listener) {
        this.listener = listener;
    }

    /** Test call: empties the store. */
    public static void reset() {
        catalogue.clear();
        purchases.clear();
        owned.clear();
        nextOutcome = 1;
    }

    /** Test call: puts a product and its price in the catalogue. */
    public static void addProduct(String id, String price) {
        catalogue.put(id, price);
    }

    /** Test call: the outcome of the next purchase flow, 0 paid or an error code; else it is cancelled (1). */
    public static void setNextOutcome(int code) {
        nextOutcome = code;
    }

    /** A paid purchase: owned, not consumed nor acknowledged, with a token of its own, which is returned. */
    public static String addPaid(String productId) {
        String token = UUID.randomUUID().toString();
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("productId", productId);
        purchase.put("purchaseToken", token);
        purchase.put("purchaseState", 1);
        purchase.put("acknowledged", false);
        purchases.put(token, purchase);
        owned.add(token);
        return token;
    }

    private static JSONObject json(String token) {
        return new JSONObject(purchases.get(token));
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private l listener;

        public Builder c(l listener) {
            this.listener = listener;
            return this;
        }

        public Builder b() {
            return this;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }

    public void i(e_2 state) {
        connected = true;
        state.a(new g(0, ""));
    }

    public boolean c() {
        return connected;
    }

    public void h(m query, n answer) {
        if (!connected) {
            answer.a(new g(-1, "not connected"), new ArrayList<>());
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String id : query.ids) {
            if (catalogue.containsKey(id)) {
                details.add(new SkuDetails(id, catalogue.get(id)));
            }
        }
        answer.a(new g(0, ""), details);
    }

    /** Launches the flow; the purchases listener hears its outcome once the main looper runs. */
    public g d(Activity activity, f params) {
        int outcome = nextOutcome;
        nextOutcome = 1;
        String productId = params.product.c();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (outcome == 0) {
                listener.a(new g(0, ""), Collections.singletonList(new Purchase(json(addPaid(productId)))));
            } else {
                listener.a(new g(outcome, outcome == 1 ? "cancelled" : "failed"), null);
            }
        });
        return new g(0, "");
    }

    public void b(h params, i answer) {
        boolean wasOwned = owned.remove(params.token);
        answer.a(new g(wasOwned ? 0 : 8, wasOwned ? "" : "not owned"), params.token);
    }

    public void a(a_2 params, b_2 answer) {
        Map<String, Object> purchase = purchases.get(params.token);
        if (purchase != null) {
            purchase.put("acknowledged", true);
        }
        answer.a(new g(purchase != null ? 0 : 8, purchase != null ? "" : "unknown purchase"));
    }

    public void f(String type, j answer) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String token : purchases.keySet()) {
            records.add(new PurchaseHistoryRecord(json(token).toString(), ""));
        }
        answer.a(new g(0, ""), records);
    }

    public void g(String type, k answer) {
        List<Purchase> list = new ArrayList<>();
        for (String token : owned) {
            list.add(new Purchase(json(token)));
        }
        answer.a(new g(0, ""), list);
    }
}
