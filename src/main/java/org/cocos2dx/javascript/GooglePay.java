package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;

public class GooglePay {
    public static GooglePay Instance;
    private static Activity appActivity;
    // 通过购买请求，监听购买结果
    public l purchasesUpdatedListener = null;
    // Google Play 结算客户端
    public c_2 mBillingClient = null;

    //handler回调使用。
    private Handler handler = new Handler();

    private final int consumeImmediately = 0;
    private final int consumeDelay = 1;

    private boolean s_isConnectGooglePlay = false;

    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();


    public GooglePay() {
    }


    public static void GooglePay(String productId) {
            Log.e("TAG", "GooglePay: " + productId);
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appActivity);
                List<String> skuList = new ArrayList();
                skuList.add(productId);
                // 商品类型
                m.a_2 queryProductDetailsParams = m.c();
                queryProductDetailsParams.b(skuList).c("inapp");
                getInstace().mBillingClient.h(queryProductDetailsParams.a(), new n() {
                    @Override
                    public void a(g billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.b() == 0) {
                                if (skuDetailsList.size() > 0) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        Log.i("TAG", "Sku=" + skuDetails.c() + "," + "price=" + skuDetails.b());
                                        f flowParams = f.b().b(skuDetails).a();
                                         // Activity线程
                                        int responseCode = getInstace().mBillingClient
                                                .d(appActivity, flowParams).b();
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
                                Log.i("TAG", "Get SkuDetails Failed,Msg=" + billingResult.a());
                                OnPayFail();
                            }
                    }
                });
    }



    static public void OnPayFail(){
        Cocos2dxHelper.runOnGLThread(new java.lang.Runnable() {
            @Override
            public void run() {
                String js = "window.rechargeManager.rechargeFail()";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
    private void acknowledgePurchase(Purchase purchase) {
        a_2 acknowledgePurchaseParams =
                a_2.b()
                        .b(purchase.c())
                        .a();
        b_2 acknowledgePurchaseResponseListener = new b_2() {
            @Override
            public void a(g billingResult) {
                if (billingResult.b() == 0) {
                    Log.i("TAG", "Acknowledge purchase success");
                } else {
                    Log.i("TAG", "Acknowledge purchase failed,code=" + billingResult.b() + "," + "\nerrorMsg=" + billingResult.a());
                }
            }
        };
        getInstace().mBillingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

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
        h consumeParams =
                h.b()
                        .b(purchase.c())
                        .a();

        i consumeResponseListener = new i() {
            @Override
            public void a(g billingResult, String s) {
                if (billingResult.b() == 0) {
                    Log.e("TAG", "onConsumeResponse: "+s );
                    Cocos2dxHelper.runOnGLThread(new java.lang.Runnable() {
                        @Override
                        public void run() {
                            Log.i("TAG", "Get SkuDetails Failed,Msg=" + billingResult.a());
                            for (String text : purchase.e()) {
                                Log.e("TAG", "充值item: "+text );
                                String js = "window.rechargeManager.rechargeOk(\"" + text + "\")";
                                Cocos2dxJavascriptJavaBridge.evalString(js);
                            }
                        }
                    });

                }
            }
        };
        mBillingClient.b(consumeParams, consumeResponseListener);
    }


    private void queryAndConsumePurchase() {
        getInstace().mBillingClient.f("inapp", new j() {
            @Override
            public void a(g billingResult, List<PurchaseHistoryRecord> purchasesHistoryList) {
                if (billingResult.b() != 0) {
                    return;
                }
                if (purchasesHistoryList == null) {
                    return;
                }
                for (PurchaseHistoryRecord history : purchasesHistoryList) {
                    try {
                        Purchase purchase = new Purchase(history.a(), history.c());
                        if (purchase.b() == 1) {
                            // 消耗商品
                            handlePurchase(purchase);
                            // 确认商品
                            if (!purchase.f()) {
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
        m.a_2 queryProductDetailsParams = m.c();
        queryProductDetailsParams.b(skuList).c("inapp");
        // 调用此接口并传入SkuDetailsResponseListener实例匿名内部类，待查询结束自动回调这个匿名内部类中的方法
        getInstace().mBillingClient.h(queryProductDetailsParams.a(),
                new n() {
                    @Override
                    public void a(g billingResult, List<SkuDetails> skuDetailsList) {
                        if (billingResult.b() == -1) {
                            Log.e("TAG", "skuDetailsList:未连接 " );
                            getInstace().s_isConnectGooglePlay = false;
                            return;
                        }
                        if (billingResult.b() == 0) {
                            Log.e("TAG", "skuDetailsList:ResponseCode.OK "+skuDetailsList );
                            String skuDetailsText = "";
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if(!getInstace().skuDetailsMap.containsKey(skuDetails.c())) {
                                    getInstace().skuDetailsMap.put(skuDetails.c(), skuDetails);
                                }
                                Log.e("TAG", "skuDetails: " + skuDetails.b());
                                skuDetailsText += skuDetails.c() + "*" + skuDetails.b() + "@";
                            }
                            Log.e("TAG", "skuDetailsList:发送的文本> "+skuDetailsText );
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

    private void startConnection() {
        Log.e("TAG", "startConnection: 连接" );
        mBillingClient.i(new e_2() {
            @Override
            public void a(g billingResult) {
                Log.e("TAG", "startConnection: 连接成功111: "+billingResult.b() );
                if (billingResult.b() == 0) {
                    Log.e("TAG", "startConnection: 连接成功: " );
                    s_isConnectGooglePlay = true;

                    queryAndConsumePurchase();
                }

            }

            @Override
            public void b() {
                Log.e("TAG", "startConnection: 连接失败: " );
                s_isConnectGooglePlay = false;
                // 断开后重新连接
                startConnection();
            }
        });
    }


    public void initBillingClient(AppActivity activity) {

        appActivity = activity;
        if (purchasesUpdatedListener == null) {
            purchasesUpdatedListener = new l() {
                // 购买完成或者取消等等操作的监听器,拿到支付的结果以及商品的信息 当商品购买完成后会在这里返回,在这里做商品发放等功能.
                @Override
                public void a(g billingResult, List<Purchase> purchases) {
                    if (billingResult.b() == 0
                            && purchases != null) {
                        Log.e("TAG", "购买成功 " );
                        for (Purchase purchase : purchases) {
                            Log.e("TAG", "消耗商品 " );

                            handlePurchase(purchase);
                        }
                        queryPurchases();

                    } else if (billingResult.b() == 1) {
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
            mBillingClient = c_2.e(appActivity).c(purchasesUpdatedListener).b().a();
        }

        startConnection();
    }

    public void queryPurchases() {
        if (!getInstace().mBillingClient.c()) {
            Log.e("TAG", "queryPurchases: BillingClient is not ready");
        }
        getInstace().mBillingClient.g("inapp", new k() {
            @Override
            public void a(g billingResult, List<Purchase> purchases) {
            }
        });
    }

}
