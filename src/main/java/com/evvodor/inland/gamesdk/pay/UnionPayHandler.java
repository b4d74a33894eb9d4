package com.evvodor.inland.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.evvodor.inland.gamesdk.InlandSDK;
import com.unionpay.UPPayAssistEx;

/**
 * Hands a transaction number to UnionPay's payment plugin and turns the plugin's answer, which
 * comes back through the game's onActivityResult, into a purchase result.
 */
public class UnionPayHandler {

    public void startPay(Activity activity, String tn, String mode) {
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || data.getExtras() == null) {
            return false;
        }
        String payResult = data.getExtras().getString("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            InlandSDK.sendPurchaseResult(0, payResult);
        } else if ("fail".equalsIgnoreCase(payResult)) {
            InlandSDK.sendPurchaseResult(-1, payResult);
        } else if ("cancel".equalsIgnoreCase(payResult)) {
            InlandSDK.sendPurchaseResult(-2, payResult);
        } else {
            return false;
        }
        return true;
    }
}
