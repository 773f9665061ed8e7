/*
 * Checks that ExitTask.run asks to end the process with status 0. A security manager catches the
 * exit request, so the test JVM keeps running.
 */
package com.zenbevio.rw;

import static org.junit.Assert.assertEquals;

import java.security.Permission;

import org.junit.Test;

public class ExitTaskTest {
    @Test
    public void endsTheProcessWithStatusZero() {
        // Holds -1 if no exit is attempted, so the assertion then fails.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the JVM.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            new ExitTask().run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
    }
}
