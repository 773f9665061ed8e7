/*
 * Launches the game and checks three things: the launcher is AppActivity in package
 * com.zenbevio.rw, the ad manager holds that same activity, and the billing client is ready.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start; run alone, it is the README's start command and prints the log. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsAppActivityAndHandsItToTheAdManager() throws Exception {
        // Prints every log line to standard output as it is written.
        ShadowLog.stream = System.out;
        Activity activity = Game.start();
        System.out.println("started " + activity.getComponentName().flattenToShortString());
        assertTrue(activity instanceof AppActivity);
        assertEquals("com.zenbevio.rw", activity.getPackageName());
        assertSame(activity, myAdManager.mainActivity());
        Game.scripts();
        assertTrue(GooglePay.getInstace().mBillingClient.isReady());
    }
}
