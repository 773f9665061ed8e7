package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.standin.billing.PlayStore;

/** Starts the game as Android does, on a device with the Play Store, and reads what the game's script was given. */
final class Game {
    @SuppressWarnings("unchecked")
    static Activity start() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending", PlayStore.class.getName());
        shadowOf(device.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(device.getPackageManager()).addIntentFilterForService(store, new IntentFilter(PlayStore.BIND));
        shadowOf(device).setComponentNameAndServiceForBindService(store, new PlayStore(device));
        // Cleared before the launch, so the activity's onCreate reaches GooglePay.getInstace()
        // without a previous test's instance.
        GooglePay.Instance = null;
        // Finds the launcher from the package's manifest, as Android does, rather than naming
        // AppActivity.
        Intent launch = device.getPackageManager().getLaunchIntentForPackage("com.zenbevio.rw");
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Lets billing's background calls and the main looper run, then gives the scripts sent so far. */
    static List<String> scripts() {
        // Runs 20 rounds of roughly 25 ms each, about half a second in total. In each round the
        // main looper runs whatever billing threads have posted.
        for (int turn = 0; turn < 20; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(25_000_000);
        }
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }
}
