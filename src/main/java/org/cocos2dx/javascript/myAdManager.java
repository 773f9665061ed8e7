/*
 * Forwards the game's ad requests to the ad network, passing the activity held in a static field,
 * and turns the reward video's listener events into CocosToAndroid callbacks. setMainActivity must
 * run before any ad call, because every call reads that field. AppActivity.onCreate makes that
 * call.
 */
package org.cocos2dx.javascript;

import org.standin.ads.AdNetwork;

public class myAdManager {
    private static final myAdManager instance = new myAdManager();
    /**
     * Static and shared by all callers; null until setMainActivity runs.
     */
    private static AppActivity activity;

    public static myAdManager getInstance() {
        return instance;
    }

    public static AppActivity mainActivity() {
        return activity;
    }

    static void setMainActivity(AppActivity appActivity) {
        activity = appActivity;
    }

    public void initAd() {
        // Reads CocosToAndroid._appid only when called, so that value has to be set before this
        // runs.
        AdNetwork.init(activity, CocosToAndroid._appid);
    }

    public void showInterstitialAd(String placementId) {
        AdNetwork.showInterstitial(activity, placementId);
    }

    /** Hands the reward video's outcome to CocosToAndroid's callbacks, which tell the game. */
    public void showRewardAd(String placementId) {
        AdNetwork.showRewardVideo(activity, placementId, new AdNetwork.RewardListener() {
            @Override
            public void onVideoComplete() {
                CocosToAndroid.rewardAdplayVideoOKCallback();
            }

            @Override
            public void onReward() {
                CocosToAndroid.rewardAdSuccessCallback();
            }

            @Override
            public void onError(String message) {
                CocosToAndroid.rewardAdFailCallback();
            }
        });
    }
}
