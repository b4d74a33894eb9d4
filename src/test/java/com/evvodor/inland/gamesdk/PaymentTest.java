/*
 * Drives the SDK's purchase flow from the example game: a quick-play login, a buy that opens a
 * channel list, then each channel's path from the server's order to the result event the game
 * records. Alipay answers on a thread of its own, so those tests poll with awaitEvent. UnionPay
 * answers through the game's activity result, and WeChat either through the server's payment page
 * in PurchaseActivity or through WXPayEntryActivity. InlandSDK.pendingRequest holds the order each
 * test checks against.
 */
package com.evvodor.inland.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.evvodor.inland.gamesdk.bean.PayRequest;
import com.evvodor.inland.gamesdk.example.ExampleGameActivity;
import com.evvodor.inland.gamesdk.web.JSPay;
import com.evvodor.inland.gamesdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;

public class PaymentTest extends SdkTestBase {

    /**
     * The static result fields outlive a test, so each is reset to its cancel answer; a test that
     * sets neither therefore gets a cancelled payment.
     */
    @After
    public void unpaid() {
        PayTask.resultStatus = "6001";
        PayActivity.payResult = "cancel";
    }

    /** A game whose player came in through quick play. */
    private ExampleGameActivity loggedInGame() {
        // Cleared preferences leave no saved account, so no auto-login starts and the sign-in
        // choice shows its quick-play button.
        SDKPreference.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        ExampleGameActivity game = startGame();
        click(follow(game, PassportBaseActivity.class), R.id.play);
        // Drops the login event so each test sees only its purchase events.
        game.events.clear();
        return game;
    }

    private AlertDialog buy(ExampleGameActivity game, long price) {
        game.buy(price, "g-1", "100 gems");
        // The latest dialog is the channel list that buy opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(AlertDialog channels, int which) {
        shadowOf(channels).clickOnItem(which);
        // Runs the order request and what it posts to the main thread; Alipay's own thread is
        // outside this, hence awaitEvent in its tests.
        settle();
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        // Registering this package name is what makes the channel list offer WeChat Pay.
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Lets UnionPay's plugin screen answer, and hands its answer back to the game as Android would. */
    private ShadowActivity.IntentForResult answerUnionPay(ExampleGameActivity game) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // The plugin is built from the intent the game started for a result; its result code and
        // intent then go back to the game, reaching UnionPayHandler's mapping of success, fail and
        // cancel.
        Activity plugin = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        return started;
    }

    @Test
    public void theChannelChoiceListsWeChatOnlyWhenItIsInstalled() {
        ExampleGameActivity game = loggedInGame();
        // Without WeChat the list holds only Alipay and UnionPay, so item 2 exists only after
        // installWeChat.
        assertEquals(2, shadowOf(buy(game, 600)).getItems().length);

        installWeChat();
        assertEquals(Arrays.asList("Alipay", "UnionPay", "WeChat Pay"),
                Arrays.asList(shadowOf(buy(game, 600)).getItems()));
    }

    @Test
    public void alipayPaysTheServersOrder() throws Exception {
        ExampleGameActivity game = loggedInGame();
        PayTask.resultStatus = "9000";
        choose(buy(game, 600), 0);
        awaitEvent(game.events);

        // The order fields come from the server; total_amount carries the price 600 given to buy,
        // and the order id is the one the paid event names.
        PayRequest.ChannelConfig order = InlandSDK.pendingRequest.getChConfig();
        assertEquals(PayRequest.PAYCHANNEL_ALIPAY, InlandSDK.pendingRequest.getPayType());
        assertEquals(Collections.singletonList("paid " + order.gumpOrderId + " g-1"), game.events);
        assertTrue(order.chPrepayId.startsWith("out_trade_no=" + order.gumpOrderId + "&total_amount=600"));
        assertEquals("ch100200-demo-app", order.chAppId);
        assertEquals("partner-demo-app", order.chWXPartnerId);
        assertEquals(32, order.chSecretKey.length());
    }

    @Test
    public void alipaysOtherAnswersAreCancelAndError() throws Exception {
        // AlipayHandler maps 6001 to -2 and any other status but 9000, such as 4000, to -1; the
        // game records these as cancelled and error.
        String[][] cases = {{"6001", "pay cancelled"}, {"4000", "pay error"}};
        for (String[] c : cases) {
            ExampleGameActivity game = loggedInGame();
            PayTask.resultStatus = c[0];
            choose(buy(game, 600), 0);
            awaitEvent(game.events);
            assertEquals(Collections.singletonList(c[1]), game.events);
        }
    }

    @Test
    public void unionPayGetsTheTransactionAndAnswersThroughTheGame() {
        ExampleGameActivity game = loggedInGame();
        PayActivity.payResult = "success";
        choose(buy(game, 600), 1);

        ShadowActivity.IntentForResult started = answerUnionPay(game);
        String orderId = InlandSDK.pendingRequest.getChConfig().gumpOrderId;
        // UnionPay gets the server's prepay id as its transaction number; mode "00" follows from
        // debug being off, as SdkTestBase sets it.
        assertEquals(InlandSDK.pendingRequest.getChConfig().chPrepayId, started.intent.getStringExtra("tn"));
        assertEquals("00", started.intent.getStringExtra("mode"));
        assertEquals(Collections.singletonList("paid " + orderId + " g-1"), game.events);
    }

    @Test
    public void unionPaysAnswersAndDebugMode() {
        String[][] cases = {{"cancel", "pay cancelled"}, {"fail", "pay error"}};
        for (String[] c : cases) {
            ExampleGameActivity game = loggedInGame();
            PayActivity.payResult = c[0];
            choose(buy(game, 600), 1);
            answerUnionPay(game);
            assertEquals(Collections.singletonList(c[1]), game.events);
        }

        ExampleGameActivity game = loggedInGame();
        // clickOnItem without settle lets background.runAll make the order while its main-thread
        // handling waits; switching debug on in between shows the mode is read only when UnionPay
        // starts, giving "01".
        shadowOf(buy(game, 600)).clickOnItem(1);
        background.runAll();
        // The order is made; the debug switch then picks UnionPay's test mode.
        InlandSDK.setIsDebugEnable(true);
        settle();
        assertEquals("01", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("mode"));
        // A result without an intent is not claimed as a payment answer.
        assertFalse(InlandSDK.onActivityResult(10, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void weChatPaysOnTheServersPageAndClosesThroughTheBridge() {
        installWeChat();
        ExampleGameActivity game = loggedInGame();
        choose(buy(game, 600), 2);

        PurchaseActivity purchase = follow(game, PurchaseActivity.class);
        WebView web = (WebView) purchase.findViewById(R.id.mycard_web);
        ShadowWebView shadowWeb = shadowOf(web);
        // The product "100 gems" is form-encoded, so its space becomes a plus.
        assertEquals("https://sdk-server.example/v1/pay/now_pay.do?appId=demo-app&userId=" + game.user.getUid()
                + "&product=100+gems&appOrderId=g-1&amount=600", shadowWeb.getLastLoadedUrl());
        assertEquals(PayRequest.PAYCHANNEL_WX, InlandSDK.pendingRequest.getPayType());

        WebViewClient client = shadowWeb.getWebViewClient();
        client.onPageStarted(web, "about:blank", null);
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.loading_prog).getVisibility());
        client.onPageFinished(web, "about:blank");
        assertEquals(View.GONE, purchase.findViewById(R.id.loading_prog).getVisibility());
        // A weixin: link is handed to the system as a view intent instead of being loaded in the
        // page.
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=p1");
        Intent weChat = shadowOf(purchase).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weChat.getAction());
        assertEquals("weixin://wap/pay?prepayid=p1", weChat.getDataString());
        client.shouldOverrideUrlLoading(web, "https://pay.example/next");
        assertEquals("https://pay.example/next", shadowWeb.getLastLoadedUrl());
        // The sdk bridge is added only once the page reaches the server's done.do address.
        assertNull(shadowWeb.getJavascriptInterface("sdk"));
        client.shouldOverrideUrlLoading(web, ApiConfig.getBaseUrl() + "/v1/pay/done.do");

        ((JSPay) shadowWeb.getJavascriptInterface("sdk")).closeWin("W77");
        // The order id given to closeWin, not the pending one, goes into the paid event, and the
        // purchase screen then finishes.
        assertEquals(Collections.singletonList("paid W77 g-1"), game.events);
        assertTrue(purchase.isFinishing());
    }

    @Test
    public void aRefusedOrUnansweredOrderIsAnError() {
        ExampleGameActivity game = loggedInGame();
        // A price of 0 gets no order from the server, and a stopped server gives no answer; each
        // ends in one error event, and both land in the same game's list.
        choose(buy(game, 0), 0);
        assertEquals(Collections.singletonList("pay error"), game.events);

        server.stop();
        choose(buy(game, 600), 0);
        assertEquals(Arrays.asList("pay error", "pay error"), game.events);
    }

    @Test
    public void weChatsPayResultReachesTheGame() {
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            ExampleGameActivity game = loggedInGame();
            // With WeChat not installed, item 1 is UnionPay; here it only leaves the pending order
            // whose id a successful WeChat answer carries.
            choose(buy(game, 600), 1);
            String orderId = InlandSDK.pendingRequest.getChConfig().gumpOrderId;

            PayResp resp = new PayResp();
            resp.errCode = code;
            resp.errStr = "code " + code;
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = game.getPackageName();
            args.targetClassName = WXPayEntryActivity.class.getName();
            args.bundle = new Bundle();
            resp.toBundle(args.bundle);
            // MMessageActV2.send starts the entry activity with the packed response; the test
            // takes that intent and adds the message token before building WXPayEntryActivity from
            // it.
            MMessageActV2.send(game, args);
            Intent fromWeChat = shadowOf(game).getNextStartedActivity();
            fromWeChat.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get();

            // Codes 0, -2 and -1 line up with paid, cancelled and error, and the entry activity
            // finishes in each case.
            String[] expected = {"paid " + orderId + " g-1", "pay cancelled", "pay error"};
            assertEquals(Collections.singletonList(expected[i]), game.events);
            assertTrue(entry.isFinishing());
        }
    }
}
