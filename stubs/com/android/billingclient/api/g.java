// Stand-in for Google Play billing: the result of a call, a response code (0 OK, 1 cancelled, -1 not connected, 8 not owned) and a message.
package com.android.billingclient.api;

public class g {
    private final int code;
    private final String message;

    g(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
