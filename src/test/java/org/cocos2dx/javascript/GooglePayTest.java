/*
 * Tests billing against the in-memory PlayStore. Each test seeds the store, launches the game with
 * Game.start, calls GooglePay, and compares the recharge scripts the game receives.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.billing.PlayStore;

/** Billing, from AppActivity's start and as the game's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /**
     * The script the game is expected to get when a recharge fails.
     */
    private static final String FAIL = "window.rechargeManager.rechargeFail()";

    @Before
    public void emptyStore() {
        // PlayStore's data is static and shared by every client, so it is emptied before each
        // test.
        PlayStore.reset();
    }

    private static String ok(String sku) {
        return "window.rechargeManager.rechargeOk(\"" + sku + "\")";
    }

    @Test
    public void startConsumesAndAcknowledgesPaidPurchases() throws Exception {
        PlayStore.addPaid("60gems");
        Game.start();
        assertEquals(Collections.singletonList(ok("60gems")), Game.scripts());
        List<Boolean> acknowledged = new ArrayList<>();
        // Reads the store's purchase history to see whether the paid purchase was acknowledged.
        GooglePay.getInstace().mBillingClient.queryPurchaseHistoryAsync("inapp", (result, records) -> {
            for (PurchaseHistoryRecord record : records) {
                try {
                    acknowledged.add(new Purchase(record.getOriginalJson(), record.getSignature()).isAcknowledged());
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Lets the history callback run before its results are checked.
        Game.scripts();
        assertEquals(Collections.singletonList(true), acknowledged);
    }

    @Test
    public void rechargeListHoldsTheGemPacksTheStoreHas() throws Exception {
        PlayStore.addProduct("300gems", "$4.99");
        PlayStore.addProduct("60gems", "$0.99");
        PlayStore.addProduct("70gems", "$1.49");
        Game.start();
        // The expected list holds only 60gems and 300gems, in that order, and not 70gems. Each
        // entry is written as id, '*', price, '@'.
        GooglePay.querySkuDetailsAsync("");
        assertEquals(Collections.singletonList(
                "window.rechargeManager.responseRechargeList(\"60gems*$0.99@300gems*$4.99@\")"), Game.scripts());
    }

    @Test
    public void buyingGivesGemsOnlyWhenPaid() throws Exception {
        PlayStore.addProduct("120gems", "$1.99");
        Game.start();
        // With no outcome set, the store cancels the flow (code 1), so the game gets no script.
        GooglePay.GooglePay("120gems");
        assertEquals(Collections.emptyList(), Game.scripts());
        // Outcome 0 makes the next flow a paid purchase. The store then resets the outcome to
        // cancelled.
        PlayStore.setNextOutcome(0);
        GooglePay.GooglePay("120gems");
        assertEquals(Collections.singletonList(ok("120gems")), Game.scripts());
    }

    @Test
    public void unknownProductOrStoreErrorFailsTheRecharge() throws Exception {
        PlayStore.addProduct("120gems", "$1.99");
        Game.start();
        // The store answers 4 for a product not in its catalogue, and the game then gets the fail
        // script.
        GooglePay.GooglePay("999gems");
        assertEquals(Collections.singletonList(FAIL), Game.scripts());
        PlayStore.setNextOutcome(6);
        GooglePay.GooglePay("120gems");
        // The log keeps the first failure, so error 6 brings the total to two fails.
        assertEquals(List.of(FAIL, FAIL), Game.scripts());
    }
}
