/*
 * Drives the three web-pay routes through GamePlatform.Payment.gamePurchase after a light login.
 * buy starts a purchase with a route flag, waits for GamePurchaseActivity to finish, and returns
 * the GameBrowserAcitivity that it opened. pageCallsBack plays the order page by calling the JS
 * object registered as EglsBrowserCallback. The test then reads the onHandlePurchase result: index
 * 1 is the status, index 2 the TradeInfo and index 3 the message. A second test checks that a
 * currency set through GamePlatform.Config ends up in the MyCard order URL.
 */
package com.velvorix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velvorix.platform.components.GamePlatform;
import com.velvorix.platform.payment.GamePurchaseActivity;
import com.velvorix.support.activities.GameBrowserAcitivity;
import com.velvorix.support.beans.TradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyCard (flag 1), EC (2) and EB (3): the order opens in the browser, whose page ends the purchase. */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    private GameStart start;

    @Before
    public void setUp() throws Exception {
        start = new GameStart();
        GamePlatform.Account.channelLoginLightly(start.game, "0");
        // setUp waits for the login callback here, so each test starts with a session and its
        // next("onHandlePurchase") calls read purchase results.
        start.next("onHandleLogin");
    }

    @After
    public void tearDown() {
        // The currency is static config, so clearing it keeps TWD from the currency test out of
        // the route test.
        GamePlatform.Config.setUseCurrency("");
        start.stop();
    }

    /** Buys with this route flag and returns the browser the order opened in. */
    private GameBrowserAcitivity buy(int flag) {
        GamePlatform.Payment.gamePurchase(start.game, "30", "gem.30", "30 gems", "cp-" + flag, flag);
        GamePurchaseActivity purchase = start.open(GamePurchaseActivity.class);
        // Running the main looper lets GamePurchaseActivity finish and start the browser before
        // the assertions.
        start.idle();
        assertTrue(purchase.isFinishing());
        return start.open(GameBrowserAcitivity.class);
    }

    /** The order page calls back through the browser's JS bridge: action 2/3/4 = MyCard/EC/EB, code 200 = paid. */
    private void pageCallsBack(GameBrowserAcitivity browser, int action, int code) {
        // Robolectric returns the object registered under EglsBrowserCallback, which is the
        // browser activity itself, so the cast holds; the JSON is built as e.g.
        // {"action":2,"code":200}.
        WebView page = browser.findViewById(com.velvorix.support.R.id.wv_browser);
        ((GameBrowserAcitivity) shadowOf(page).getJavascriptInterface("EglsBrowserCallback"))
                .onCallback("{\"action\":" + action + ",\"code\":" + code + "}");
        // The page's callback closes the browser whether the code means paid or not; both 200 and
        // 202 pass through here.
        assertTrue(browser.isFinishing());
    }

    private String pageUrl(GameBrowserAcitivity browser) {
        // This reads the URL the WebView actually loaded; the EC case below reads the "url" intent
        // extra instead.
        return shadowOf((WebView) browser.findViewById(com.velvorix.support.R.id.wv_browser)).getLastLoadedUrl();
    }

    @Test
    public void eachWebPayRouteOpensItsOrderAndEndsThroughThePage() throws Exception {
        // All three routes point at the stub server's paycenter/result page and differ only in
        // their query.
        String result = "http://" + start.server.getHost() + "/paycenter/result?";

        GameBrowserAcitivity myCard = buy(1);
        // MyCard and EB orders start with OrderId=VX, while EC uses MerchantTradeNo.
        assertTrue(pageUrl(myCard).startsWith(result + "OrderId=VX"));
        pageCallsBack(myCard, 2, 200);
        Object[] paid = start.next("onHandlePurchase");
        // Status 0 marks a paid result, and index 2 holds the TradeInfo of the product bought,
        // gem.30.
        assertEquals(0, paid[1]);
        assertEquals("gem.30", ((TradeInfo) paid[2]).getProductId());

        GameBrowserAcitivity ec = buy(2);
        String ecOrder = ec.getIntent().getStringExtra("url");
        assertTrue(ecOrder.startsWith(result + "MerchantTradeNo=VX"));
        // The EC URL ends with the product id and amount passed to gamePurchase ("gem.30", "30").
        assertTrue(ecOrder.endsWith("&ProductId=gem.30&Amount=30"));
        pageCallsBack(ec, 3, 200);
        paid = start.next("onHandlePurchase");
        assertEquals(0, paid[1]);
        // The order number in the TradeInfo appears inside the EC URL, which ties the callback to
        // that order.
        assertTrue(ecOrder.contains(((TradeInfo) paid[2]).getEglsOrderInfo()));

        GameBrowserAcitivity eb = buy(3);
        assertTrue(pageUrl(eb).startsWith(result + "OrderId=VX"));
        pageCallsBack(eb, 4, 202);
        Object[] failed = start.next("onHandlePurchase");
        // Code 202 is not 200, so EB reports status 2 with the code in the message.
        assertEquals(2, failed[1]);
        assertEquals("Web Pay Code Error(202)", failed[3]);
    }

    @Test
    public void myCardOrderIsInTheCurrencyTheGameSet() throws Exception {
        GamePlatform.Config.setUseCurrency("TWD");
        // With TWD set, the MyCard order URL ends with &Currency=TWD.
        assertTrue(pageUrl(buy(1)).endsWith("&Currency=TWD"));
    }
}
