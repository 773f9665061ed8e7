/*
 * Static exit hook that accepts a Context and performs no action.
 */
package com.zenbevio.rw;

import android.content.Context;

public class ExitHelper {
    // Intentionally does nothing.
    public static void handleExit(Context context) {
    }
}
