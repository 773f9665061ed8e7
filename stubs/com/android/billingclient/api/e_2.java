// Stand-in for Google Play billing: listener for connection state.
package com.android.billingclient.api;

public interface e_2 {
    void a(g billingResult);

    void b();
}
