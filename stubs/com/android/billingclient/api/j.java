// Stand-in for Google Play billing: listener for purchase history.
package com.android.billingclient.api;

import java.util.List;

public interface j {
    void a(g billingResult, List<PurchaseHistoryRecord> records);
}
