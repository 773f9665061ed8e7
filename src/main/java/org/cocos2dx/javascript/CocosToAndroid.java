/*
 * Static bridge between a script layer and myAdManager. Entry methods log, forward to the ad
 * manager singleton where needed, and return "1" or "". Callback methods build a script call
 * string and queue it on the GL thread of the activity from myAdManager.mainActivity().
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosToAndroid {
    /**
     * Package-visible, so other classes in this package can read the value that init stores.
     */
    static String _appid = "";
    private static String _rewardId = "";

    public static String init(String param) {
        Log.d("stalk", "------初始化" + param);
        _appid = param;
        myAdManager.getInstance().initAd();
        return "1";
    }

    public static String showInterstitialAd(String param) {
        Log.d("stalk", "------显示插页视频");
        myAdManager.getInstance().showInterstitialAd(param);
        return "1";
    }

    public static String showBanner(String param) {
        Log.d("stalk", "------显示插页");
        return "1";
    }

    public static String hideBanner() {
        Log.d("stalk", "------隐藏横幅");
        return "";
    }

    public static String showRewardAd(String param) {
        myAdManager.getInstance().showRewardAd(param);
        return "1";
    }

    public static String requestRewardVideo(String param) {
        Log.d("stalk", "------请求奖励广告");
        return "";
    }

    /**
     * Appends funcName unescaped, so it must be a valid script identifier; "onSuccessVideo" yields
     * "ylhSdk.onSuccessVideo();".
     */
    public static String getAdCallString(String funcName) {
        return "ylhSdk." + funcName + "();";
    }

    public static void rewardAdSuccessCallback() {
        Log.d("stalk", "------ CocosToAndroid成功回调");
        sendData(getAdCallString("onSuccessVideo"));

    }

    public static void rewardAdplayVideoOKCallback() {
        Log.d("stalk", "------ onplayVideoOK");
        sendData(getAdCallString("onplayVideoOK"));

    }

    public static void rewardAdFailCallback() {
        sendData(getAdCallString("onCancelVideo"));

    }

    private static void sendData(final String code) {
            // Cocos2d-x expects evalString to run on the GL thread, so the code is posted there
            // rather than run on the caller's thread.
            myAdManager.mainActivity().runOnGLThread(new Runnable() {
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(code);
                } catch (Error error) {
                    Log.d("stalk", "------ sendData:" + code + "失败");
                }
            }
        });

    }
}
