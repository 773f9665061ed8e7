// Stand-in for Google Play billing: listener for purchase flow outcomes.
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g billingResult, List<Purchase> purchases);
}
