package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The ad calls, as the game's script makes them. */
@RunWith(RobolectricTestRunner.class)
public class CocosToAndroidTest {
    @Before
    public void start() throws Exception {
        // Each test starts from a freshly launched activity, so myAdManager holds a live activity.
        Game.start();
    }

    private static boolean adNetworkLogged(String message) {
        return ShadowLog.getLogsForTag("AdNetwork").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void rewardAdPlaysAndRewardsOnceInitialised() {
        assertEquals("1", CocosToAndroid.init("app-1"));
        assertTrue(adNetworkLogged("set up with app id app-1"));
        CocosToAndroid.showRewardAd("reward-1");
        assertEquals(Arrays.asList("ylhSdk.onplayVideoOK();", "ylhSdk.onSuccessVideo();"), Game.scripts());
    }

    @Test
    public void rewardAdWithoutPlacementIsCancelled() {
        CocosToAndroid.init("app-1");
        CocosToAndroid.showRewardAd("");
        assertEquals(Collections.singletonList("ylhSdk.onCancelVideo();"), Game.scripts());
    }

    @Test
    public void interstitialReachesTheAdNetwork() {
        assertEquals("1", CocosToAndroid.showInterstitialAd("inter-1"));
        assertTrue(adNetworkLogged("interstitial shown: inter-1"));
    }

    @Test
    public void bannerAndRequestCallsAnswerAsWritten() {
        assertEquals("1", CocosToAndroid.showBanner(""));
        assertEquals("", CocosToAndroid.hideBanner());
        // The expected return values are fixed exactly as these calls give them, including the
        // empty strings.
        assertEquals("", CocosToAndroid.requestRewardVideo(""));
    }
}
