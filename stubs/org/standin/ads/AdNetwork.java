// Stand-in for the ad network's SDK: shows nothing, logs what it is asked to show, and reports
// a reward video's outcome at once.
package org.standin.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdNetwork {
    private static final String TAG = "AdNetwork";
    private static String appId = "";

    public interface RewardListener {
        void onVideoComplete();

        void onReward();

        void onError(String message);
    }

    public static void init(Context context, String id) {
        appId = id;
        Log.i(TAG, "set up with app id " + id);
    }

    public static void showInterstitial(Activity activity, String placementId) {
        Log.i(TAG, "interstitial shown: " + placementId);
    }

    /** Plays to the end and earns the reward once set up with an app id and given a placement id. */
    public static void showRewardVideo(Activity activity, String placementId, RewardListener listener) {
        if (appId.isEmpty() || placementId.isEmpty()) {
            listener.onError("not set up or no placement id");
            return;
        }
        Log.i(TAG, "reward video played: " + placementId);
        listener.onVideoComplete();
        listener.onReward();
    }
}
