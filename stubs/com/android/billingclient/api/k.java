// Stand-in for Google Play billing: listener for owned purchases.
package com.android.billingclient.api;

import java.util.List;

public interface k {
    void a(g billingResult, List<Purchase> purchases);
}
