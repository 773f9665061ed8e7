// Stand-in for Google Play billing: listener for acknowledge answers.
package com.android.billingclient.api;

public interface b_2 {
    void a(g billingResult);
}
