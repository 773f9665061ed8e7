// Stand-in for Google Play billing: listener for consume answers.
package com.android.billingclient.api;

public interface i {
    void a(g billingResult, String purchaseToken);
}
