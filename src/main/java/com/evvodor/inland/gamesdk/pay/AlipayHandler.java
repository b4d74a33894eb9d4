package com.evvodor.inland.gamesdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.evvodor.inland.gamesdk.InlandSDK;
import com.evvodor.inland.gamesdk.bean.PayRequest;

import java.util.Map;

/**
 * Pays an order through Alipay's app pay with the order string the server prepared, and reports
 * the result on the main thread.
 */
public class AlipayHandler {

    private Activity activity;

    public AlipayHandler(Activity activity) {
        this.activity = activity;
    }

    public void pay(final PayRequest payRequest) {
        // payV2 blocks until the payment ends, so it must not run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(payRequest.getChConfig().chPrepayId, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000: paid, 6001: cancelled by the user, anything else: failed.
                        String resultStatus = result.get("resultStatus");
                        int code = "9000".equals(resultStatus) ? 0 : "6001".equals(resultStatus) ? -2 : -1;
                        InlandSDK.sendPurchaseResult(code, result.get("memo"));
                    }
                });
            }
        }).start();
    }
}
