/*
 * Stand-in for the entry of UnionPay's payment plugin, which is served by no registry and pays
 * through UnionPay's own app and servers. Like the plugin, it opens the plugin's screen for a
 * result that comes back to the calling activity's onActivityResult; that screen is the stand-in
 * PayActivity beside it, which pays nothing.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, 10);
        // 0: the plugin is there.
        return 0;
    }
}
