/*
 * Checks the account query and Google Play purchases for a game whose meta-data picks pay channel
 * 2 with a public key. setUp logs in through the quiet channel login and keeps the onHandleLogin
 * arguments. It then waits out the operation cooldown, so each test's first call comes as a later
 * tap would. The BillingClient in use here offers completePurchase and cancelPurchase, and these
 * end the purchase that buyGems starts.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.support.beans.TradeInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameStart start;
    /**
     * Login arguments: index 2 is the token and index 3 the uid, and the account query must return
     * both.
     */
    private Object[] login;

    @Before
    public void setUp() throws Exception {
        start = new GameStart(GameStart.googlePlayGame(), "RELEASE");
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        login = start.next("onHandleLogin");
        start.waitCooldown();
    }

    @After
    public void tearDown() {
        start.stop();
    }

    @Test
    public void accountQueryAnswersTheLoggedInAccount() throws Exception {
        List<String> answer = new ArrayList<>();
        GamePlatform.Support.accountQuery((code, json) -> answer.add(code + " " + json));
        start.until(() -> !answer.isEmpty());
        assertTrue(answer.get(0), answer.get(0).startsWith("0 "));
        // The answer is the code, a space and the JSON, so substring(2) drops "0 ".
        JSONObject account = new JSONObject(answer.get(0).substring(2));
        assertEquals(login[3], account.getString("eglsUid"));
        assertEquals(login[2], account.getString("eglsToken"));
    }

    private void buyGems() {
        GamePlatform.Payment.gamePurchase(start.game, "0.99", "gem_1", "Gems", "cp-1", 0);
        start.open(GamePurchaseActivity.class);
        // Idling lets the purchase screen start billing before a test completes or cancels it.
        start.idle();
    }

    @Test
    public void paidGooglePlayPurchaseReachesTheGameWithItsRole() throws Exception {
        Bundle role = new Bundle();
        role.putString("serverId", "7");
        role.putString("roleId", "hero-1");
        role.putInt("roleLevel", 30);
        GamePlatform.Support.setRoleInfo(role);
        buyGems();
        BillingClient.completePurchase(Purchase.PurchaseState.PURCHASED);

        Object[] purchase = start.next("onHandlePurchase");
        assertEquals(0, purchase[1]);
        // A successful purchase carries an empty message at index 3 and the TradeInfo at index 2.
        assertEquals("", purchase[3]);
        TradeInfo trade = (TradeInfo) purchase[2];
        assertEquals("gem_1", trade.getProductId());
        assertEquals("hero-1", trade.getRoleId());
        assertEquals("7", trade.getServerId());
        // The server keeps each request body by path; the first notify must carry the order from
        // the TradeInfo followed by code=OK.
        String notify = new String(start.server.getReceived("/paycenter/google/notify").get(0).body, StandardCharsets.UTF_8);
        assertTrue(notify, notify.contains("eglsOrder=" + trade.getEglsOrderInfo() + "&code=OK"));
    }

    @Test
    public void cancelledGooglePlayPurchaseIsReportedCancelled() throws Exception {
        buyGems();
        BillingClient.cancelPurchase();
        // A cancelled purchase reports status 1 to the game.
        assertEquals(1, start.next("onHandlePurchase")[1]);
    }
}
