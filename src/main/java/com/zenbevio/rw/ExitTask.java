/*
 * Runnable that ends the whole JVM process with status zero.
 */
package com.zenbevio.rw;

final class ExitTask implements Runnable {
    ExitTask() {
    }

    public void run() {
        System.exit(0);
    }
}
