// Stand-in for the Play Store's billing service, which the billing library binds to: an in-memory store that
// every client shares. A purchase flow is cancelled unless a test's own call (setNextOutcome, addPaid) says so.
package org.standin.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends Binder {
    public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    private static final Map<String, String> catalogue = new HashMap<>();
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static final Set<String> owned = new LinkedHashSet<>();
    private static int nextOutcome = 1;

    private final Context device;

    public PlayStore(Context device) {
        this.device = device;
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

    /** A paid purchase: owned, neither consumed nor acknowledged, with a token of its own, which is returned. */
    public static String addPaid(String productId) throws JSONException {
        String token = UUID.randomUUID().toString();
        purchases.put(token, new JSONObject().put("productId", productId).put("purchaseToken", token)
                .put("purchaseState", 0).put("acknowledged", false));
        owned.add(token);
        return token;
    }

    /** Answers the billing service's calls: an interface token, API version and package, then each call's own. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        data.readInt();
        data.readString();
        reply.writeNoException();
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        try {
            switch (code) {
                case 1: // is billing supported
                    reply.writeInt(0);
                    return true;
                case 901: // product details
                    data.readString();
                    data.readInt();
                    ArrayList<String> details = new ArrayList<>();
                    for (String id : Bundle.CREATOR.createFromParcel(data).getStringArrayList("ITEM_ID_LIST")) {
                        if (catalogue.containsKey(id)) {
                            details.add(new JSONObject().put("productId", id).put("type", "inapp")
                                    .put("price", catalogue.get(id)).toString());
                        }
                    }
                    answer.putStringArrayList("DETAILS_LIST", details);
                    break;
                case 8: // buy intent
                    buy(data.readString(), answer);
                    break;
                case 12: // consume
                    answer.putInt("RESPONSE_CODE", owned.remove(data.readString()) ? 0 : 8);
                    break;
                case 902: // acknowledge
                    JSONObject purchase = purchases.get(data.readString());
                    if (purchase != null) {
                        purchase.put("acknowledged", true);
                    }
                    answer.putInt("RESPONSE_CODE", purchase != null ? 0 : 8);
                    break;
                case 9: // purchase history
                    putPurchases(purchases.keySet(), answer);
                    break;
                case 11: // owned purchases
                    putPurchases(owned, answer);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    /** The flow's outcome reaches the app as the Play Store's purchases-updated broadcast. */
    private void buy(String productId, Bundle answer) throws JSONException {
        if (!catalogue.containsKey(productId)) {
            answer.putInt("RESPONSE_CODE", 4);
            return;
        }
        answer.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(device, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        Bundle outcome = new Bundle();
        outcome.putInt("RESPONSE_CODE", nextOutcome);
        if (nextOutcome == 0) {
            putPurchases(List.of(addPaid(productId)), outcome);
        }
        nextOutcome = 1;
        Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED")
                .setPackage(device.getPackageName()).putExtras(outcome);
        // Sent at once with no purchase screen. The Play Store reports only after the user
        // finishes the flow.
        new Handler(Looper.getMainLooper()).post(() -> device.sendBroadcast(updated));
    }

    private static void putPurchases(Collection<String> tokens, Bundle answer) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> json = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String token : tokens) {
            ids.add(purchases.get(token).optString("productId"));
            json.add(purchases.get(token).toString());
            // Every signature is empty, whereas the Play Store signs each purchase's data.
            signatures.add("");
        }
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", json);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    }
}
