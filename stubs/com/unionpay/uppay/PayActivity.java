/*
 * Stand-in for the screen of UnionPay's payment plugin. It pays nothing: it answers pay_result
 * "cancel" at once and closes. Only the tests change that answer, to follow the paid path.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** The pay_result every payment answers: success, fail or cancel. */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
