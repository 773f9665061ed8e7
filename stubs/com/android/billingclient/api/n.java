// Stand-in for Google Play billing: listener for product details.
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void a(g billingResult, List<SkuDetails> details);
}
