/*
 * Connects a Cocos JavaScript game to Google Play Billing for one-time in-app products. One shared
 * instance holds the BillingClient. initBillingClient builds that client with a purchase listener
 * and connects it, and the client reconnects whenever the service drops. After each successful
 * connection, past purchases are replayed through consume and acknowledge. Static entry points
 * called from script look up product prices and launch a purchase for one product id. Results go
 * back to window.rechargeManager on the GL thread. initBillingClient must run before those entry
 * points, because mBillingClient stays null until then.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

public class GooglePay {
    /**
     * Lazily created shared instance; the static methods reach the client, the flag and the price
     * cache only through getInstace().
     */
    public static GooglePay Instance;
    /**
     * Set by initBillingClient; used as the host activity when the purchase UI is launched.
     */
    private static Activity appActivity;
    // 通过购买请求，监听购买结果
    public PurchasesUpdatedListener purchasesUpdatedListener = null;
    // Google Play 结算客户端
    public BillingClient mBillingClient = null;

    //handler回调使用。
    private Handler handler = new Handler();

    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;

    /**
     * Becomes true when billing setup returns OK, and false on a service disconnect or when the
     * price query answers -1.
     */
    private boolean s_isConnectGooglePlay = false;

    /**
     * Caches SkuDetails by product id from querySkuDetailsAsync; the first entry stored for an id
     * is kept and later results for that id are ignored.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();


    public GooglePay() {
    }


    /**
     * Static entry point sharing the class name: it looks up the details of one product id, then
     * opens the Play purchase screen for each detail returned. The purchase outcome arrives later
     * in onPurchasesUpdated; this method only reports failures to look up or launch.
     */
    public static void GooglePay(String productId) {
            Log.e("TAG", "GooglePay: " + productId);
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appActivity);
                List<String> skuList = new ArrayList();
                skuList.add(productId);
                // 商品类型
                SkuDetailsParams.Builder queryProductDetailsParams = SkuDetailsParams.newBuilder();
                queryProductDetailsParams.setSkusList(skuList).setType("inapp");
                getInstace().mBillingClient.querySkuDetailsAsync(queryProductDetailsParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // 0 is the library's OK response code; any other code is reported as a
                            // payment failure.
                            if (billingResult.getResponseCode() == 0) {
                                // An OK response with an empty list means no in-app product
                                // matched the id, so it is also treated as a failure.
                                if (skuDetailsList.size() > 0) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        Log.i("TAG", "Sku=" + skuDetails.getSku() + "," + "price=" + skuDetails.getPrice());
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                         // Activity线程
                                        int responseCode = getInstace().mBillingClient
                                                .launchBillingFlow(appActivity, flowParams).getResponseCode();
                                        // This code only says whether the purchase screen opened;
                                        // whether the user paid is delivered separately to
                                        // purchasesUpdatedListener.
                                        if (responseCode == 0) {
                                            // 启动成功
                                            Log.i("TAG", "成功启动google支付");
                                        } else {
                                            // 启动失败
                                            Log.i("TAG", "LaunchBillingFlow Fail,code=" +
                                                    responseCode);
                                            OnPayFail();
                                        }
                                    }
                                } else {
                                    Log.i("TAG", "skuDetailsList is empty." );
                                    OnPayFail();
                                }
                            } else {
                                Log.i("TAG", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                                OnPayFail();
                            }
                    }
                });
    }



    /**
     * Tells the script a payment failed by evaluating rechargeFail on the GL thread, where the
     * JavaScript engine runs. It is called from billing callbacks, which are not on that thread.
     */
    static public void OnPayFail(){
        Cocos2dxHelper.runOnGLThread(new java.lang.Runnable() {
            @Override
            public void run() {
                String js = "window.rechargeManager.rechargeFail()";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
    /**
     * Acknowledges one purchase by its token. The result is only logged, with no retry and no
     * message to the script.
     */
    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    Log.i("TAG", "Acknowledge purchase success");
                } else {
                    Log.i("TAG", "Acknowledge purchase failed,code=" + billingResult.getResponseCode() + "," + "\nerrorMsg=" + billingResult.getDebugMessage());
                }
            }
        };
        getInstace().mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /**
     * Creates the shared instance on first use. There is no locking, so this relies on being
     * called from one thread at a time.
     */
    public static GooglePay getInstace() {
        if (Instance == null) {
            Instance = new GooglePay();
        }
        return Instance;
    }

    /**
     * 消耗物品(非订阅型商品)
     */
    private void handlePurchase(Purchase purchase) {
        // Consumes a purchase by its token so the same product can be bought again. Only after
        // Play confirms the consume is the item granted to the script. If the consume fails,
        // nothing is reported.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == 0) {
                    Log.e("TAG", "onConsumeResponse: "+s );
                    Cocos2dxHelper.runOnGLThread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "Get SkuDetails Failed,Msg=" + billingResult.getDebugMessage());
                            // One purchase may carry several product ids, and each one gets its
                            // own rechargeOk call.
                            for (String text : purchase.getSkus()) {
                                Log.e("TAG", "充值item: "+text );
                                // For example, a purchase of "60gems" evaluates
                                // window.rechargeManager.rechargeOk("60gems").
                                String js = "window.rechargeManager.rechargeOk(\"" + text + "\")";
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        }
                    });

                }
            }
        };
        mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
    }


    /**
     * Runs after each successful connection. It fetches in-app purchase history and rebuilds each
     * record into a Purchase. Records in the purchased state are consumed, and those not yet
     * acknowledged are also acknowledged.
     */
    private void queryAndConsumePurchase() {
        getInstace().mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
                // A failed query or a null list ends the replay silently.
                if (billingResult.getResponseCode() != 0) {
                    return;
                }
                if (purchasesHistoryList == null) {
                    return;
                }
                for (PurchaseHistoryRecord history : purchasesHistoryList) {
                    try {
                        // Rebuilding from the record's JSON and signature can throw JSONException.
                        // A bad record is skipped and the loop goes on to the next one.
                        Purchase purchase = new Purchase(history.getOriginalJson(), history.getSignature());
                        // 1 is the purchased state; pending and unknown purchases are left alone.
                        if (purchase.getPurchaseState() == 1) {
                            // 消耗商品
                            handlePurchase(purchase);
                            // 确认商品
                            if (!purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase);
                            }
                        }
                    } catch (JSONException ex) {
                        // report error
                        ex.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Fetches prices for a fixed list of six gem product ids and sends them to the script as one
     * string.
     */
    public static void querySkuDetailsAsync(String productIds) {
        Log.e("TAG", "GooglePay:querySkuDetailsAsync in" );

        List<String> skuList = new ArrayList();

        skuList.add("60gems");
        skuList.add("120gems");
        skuList.add("300gems");
        skuList.add("680gems");
        skuList.add("1280gems");
        skuList.add("3880gems");

        // 创建 skuList 列表，将所有的pid 列表赋给skuList，参数 SkuType 为 SkuType.INAPP, 用来区分一次性消耗型商品和订阅型商品
        SkuDetailsParams.Builder queryProductDetailsParams = SkuDetailsParams.newBuilder();
        queryProductDetailsParams.setSkusList(skuList).setType("inapp");
        // 调用此接口并传入SkuDetailsResponseListener实例匿名内部类，待查询结束自动回调这个匿名内部类中的方法
        getInstace().mBillingClient.querySkuDetailsAsync(queryProductDetailsParams.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // -1 means the billing service is disconnected. The flag is cleared and
                        // the script gets no reply.
                        if (billingResult.getResponseCode() == -1) {
                            Log.e("TAG", "skuDetailsList:未连接 " );
                            getInstace().s_isConnectGooglePlay = false;
                            return;
                        }
                        // Codes other than 0 and -1 also produce no reply to the script.
                        if (billingResult.getResponseCode() == 0) {
                            Log.e("TAG", "skuDetailsList:ResponseCode.OK "+skuDetailsList );
                            String skuDetailsText = "";
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // The cache is filled here, but the prices sent to the script are
                                // always taken from this response.
                                if(!getInstace().skuDetailsMap.containsKey(skuDetails.getSku())) {
                                    getInstace().skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                                }
                                Log.e("TAG", "skuDetails: " + skuDetails.getPrice());
                                // Each product adds id*price@. For example, 60gems at $0.99 and
                                // 120gems at $1.99 give "60gems*$0.99@120gems*$1.99@", trailing @
                                // included; an empty list sends "".
                                skuDetailsText += skuDetails.getSku() + "*" + skuDetails.getPrice() + "@";
                            }
                            Log.e("TAG", "skuDetailsList:发送的文本> "+skuDetailsText );
                            // The anonymous Runnable can only capture an effectively final
                            // variable, so the built text is copied into one.
                            String finalSkuDetailsText = skuDetailsText;
                            Cocos2dxHelper.runOnGLThread(new java.lang.Runnable() {
                                @Override
                                public void run() {
                                    String js = "window.rechargeManager.responseRechargeList(\"" + finalSkuDetailsText + "\")";
                                    Cocos2dxJavascriptJavaBridge.evalString(js);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Starts the connection asynchronously. A successful setup sets the flag and replays purchase
     * history. A disconnect calls this method again at once, with no delay or limit.
     */
    private void startConnection() {
        Log.e("TAG", "startConnection: 连接" );
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e("TAG", "startConnection: 连接成功111: "+billingResult.getResponseCode() );
                // A non-OK setup result is only logged; no retry starts from here, and the flag
                // keeps its old value.
                if (billingResult.getResponseCode() == 0) {
                    Log.e("TAG", "startConnection: 连接成功: " );
                    s_isConnectGooglePlay = true;

                    queryAndConsumePurchase();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("TAG", "startConnection: 连接失败: " );
                s_isConnectGooglePlay = false;
                // 断开后重新连接
                startConnection();
            }
        });
    }


    /**
     * Stores the activity, then builds the purchase listener and the client only if they do not
     * exist yet. Repeated calls therefore reuse the first client, but each call starts a new
     * connection.
     */
    public void initBillingClient(AppActivity activity) {

        appActivity = activity;
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = new PurchasesUpdatedListener() {
                // 购买完成或者取消等等操作的监听器,拿到支付的结果以及商品的信息 当商品购买完成后会在这里返回,在这里做商品发放等功能.
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // A successful purchase batch consumes every purchase, so items are granted
                    // through handlePurchase, then asks for owned purchases.
                    if (billingResult.getResponseCode() == 0
                            && purchases != null) {
                        Log.e("TAG", "购买成功 " );
                        for (Purchase purchase : purchases) {
                            Log.e("TAG", "消耗商品 " );

                            handlePurchase(purchase);
                        }
                        queryPurchases();

                    } else if (billingResult.getResponseCode() == 1) {
                        // Handle an error caused by a user cancelling the purchase flow.
                        Log.e("TAG", "购买取消 " );
                    } else {
                        // Handle any other error codes.
                        OnPayFail();
                    }
                }
            };
        }
        if (mBillingClient == null) {
            // The client delivers every purchase result to purchasesUpdatedListener. The library
            // will not build a client unless enablePendingPurchases has been called.
            mBillingClient = BillingClient.newBuilder(appActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }

        // Connecting is asynchronous; calls made before setup finishes reach a client that is not
        // ready yet.
        startConnection();
    }

    /**
     * Starts an asynchronous query for the in-app purchases the user currently owns; it is called
     * after each successful purchase batch.
     */
    public void queryPurchases() {
        if (!getInstace().mBillingClient.isReady()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }
        getInstace().mBillingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
            }
        });
    }

}
