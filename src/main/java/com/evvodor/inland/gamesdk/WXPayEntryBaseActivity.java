/*
 * Receives the WeChat payment result. onCreate and onNewIntent pass the intent to a WeChat API
 * instance built with InlandSDK.wxAppId, which calls back onResp. For pay responses, the error
 * code and string go to InlandSDK.sendPurchaseResult, which reports them to the stored purchase
 * callback. The activity finishes after any response, and onReq ignores requests.
 */
package com.evvodor.inland.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryBaseActivity extends Activity implements IWXAPIEventHandler {
    
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI wxApi;
    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setRequestedOrientation(InlandSDK.screenLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	        Log.d(TAG, "wxAppId:" + InlandSDK.wxAppId);
	        // Uses whatever InlandSDK.wxAppId holds at this moment; it is set only after a
	        // successful order response supplied "ch_appId".
	        wxApi = WXAPIFactory.createWXAPI(this, InlandSDK.wxAppId);
	        wxApi.handleIntent(getIntent(), this);
	    }

	    @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        // Keeps getIntent current when an existing instance is reused for a new result.
	        setIntent(intent);
	        wxApi.handleIntent(intent, this);
	    }

	    @Override
	    public void onResp(BaseResp resp) {
            Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
            if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            	InlandSDK.sendPurchaseResult(resp.errCode, resp.errStr);
            }
            // Finishes for every response type, not only pay responses.
            finish();
	    }

	    @Override
	    public void onReq(BaseReq req) {
	    }
	}
