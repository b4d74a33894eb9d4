/*
 * Bridge object exposed to a WebView's JavaScript for payment pages.
 */
package com.evvodor.inland.gamesdk.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evvodor.inland.gamesdk.InlandSDK;
import com.evvodor.inland.gamesdk.bean.PayRequest;

public class JSPay {

    private Activity currentActivity;

    public JSPay(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Attaches the order id from the page to the pending request and reports result code 0 with a
     * completion message. It then closes the hosting activity.
     */
    @JavascriptInterface
    public void closeWin(String gumpOrderId) {
        PayRequest.ChannelConfig config = new PayRequest.ChannelConfig();
        config.gumpOrderId = gumpOrderId;
        InlandSDK.pendingRequest.setChConfig(config);
        InlandSDK.sendPurchaseResult(0, "支付完成");
        currentActivity.finish();
    }
}
