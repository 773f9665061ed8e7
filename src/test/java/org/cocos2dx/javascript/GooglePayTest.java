package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.c_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Billing, from AppActivity's start and as the game's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private static final String FAIL = "window.rechargeManager.rechargeFail()";

    @Before
    public void emptyStore() {
        c_2.reset();
    }

    private static String ok(String sku) {
        return "window.rechargeManager.rechargeOk(\"" + sku + "\")";
    }

    @Test
    public void startConsumesAndAcknowledgesPaidPurchases() throws Exception {
        c_2.addPaid("60gems");
        Game.start();
        assertEquals(Collections.singletonList(ok("60gems")), Game.scripts());
        List<Boolean> acknowledged = new ArrayList<>();
        GooglePay.getInstace().mBillingClient.f("inapp", (result, records) -> {
            for (PurchaseHistoryRecord record : records) {
                try {
                    acknowledged.add(new Purchase(record.a(), record.c()).f());
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(Collections.singletonList(true), acknowledged);
    }

    @Test
    public void rechargeListHoldsTheGemPacksTheStoreHas() throws Exception {
        c_2.addProduct("300gems", "$4.99");
        c_2.addProduct("60gems", "$0.99");
        c_2.addProduct("70gems", "$1.49");
        Game.start();
        GooglePay.querySkuDetailsAsync("");
        assertEquals(Collections.singletonList(
                "window.rechargeManager.responseRechargeList(\"60gems*$0.99@300gems*$4.99@\")"), Game.scripts());
    }

    @Test
    public void buyingGivesGemsOnlyWhenPaid() throws Exception {
        c_2.addProduct("120gems", "$1.99");
        Game.start();
        GooglePay.GooglePay("120gems");
        assertEquals(Collections.emptyList(), Game.scripts());
        c_2.setNextOutcome(0);
        GooglePay.GooglePay("120gems");
        assertEquals(Collections.singletonList(ok("120gems")), Game.scripts());
    }

    @Test
    public void unknownProductOrStoreErrorFailsTheRecharge() throws Exception {
        c_2.addProduct("120gems", "$1.99");
        Game.start();
        GooglePay.GooglePay("999gems");
        assertEquals(Collections.singletonList(FAIL), Game.scripts());
        c_2.setNextOutcome(6);
        GooglePay.GooglePay("120gems");
        assertEquals(List.of(FAIL, FAIL), Game.scripts());
    }
}
