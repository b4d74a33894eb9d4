/*
 * Static entry point for the game-facing payment flow: the game calls initializeSDK with appId and
 * appKey (and optionally plat), then purchase with an Activity, a request and a callback. purchase
 * shows a channel picker, sets the chosen channel on the request and, if the request validates,
 * hands it to requestOrder. requestOrder either opens PurchaseActivity for WeChat or posts to the
 * order-generate endpoint and starts the Alipay or UnionPay handler with the returned channel
 * config. The static fields purchaseCallback, pendingRequest, payHandler and wxAppId carry state
 * to sendPurchaseResult, onActivityResult and the WeChat entry activity. Each purchase overwrites
 * them, so one purchase is tracked at a time.
 */
package com.evvodor.inland.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.evvodor.inland.gamesdk.ApiConfig.ApiParams.ParamKeys;
import com.evvodor.inland.gamesdk.bean.PayRequest;
import com.evvodor.inland.gamesdk.callback.PurchaseCallback;
import com.evvodor.inland.gamesdk.http.ApiResponse;
import com.evvodor.inland.gamesdk.http.DefaultRestClient;
import com.evvodor.inland.gamesdk.pay.AlipayHandler;
import com.evvodor.inland.gamesdk.pay.UnionPayHandler;
import com.evvodor.inland.gamesdk.util.DeviceUtil;
import com.evvodor.inland.gamesdk.util.LoadingTask;
import com.evvodor.inland.gamesdk.util.LogUtil;
import com.evvodor.inland.gamesdk.util.ResourceUtil;

import org.json.JSONObject;

public class InlandSDK {

    private static final String LOG_TAG = "InlandPay";

    /**
     * Null until initializeSDK runs; requestOrder and PurchaseActivity read appId and appKey as
     * they are, so initialize before calling purchase.
     */
    private static String appId;
    private static String appKey;
    /**
     * Default sent as the "plat" parameter unless the three-argument initializeSDK replaces it.
     */
    private static String plat = "1000";
    /**
     * Read by PassportBaseActivity, PurchaseActivity and WXPayEntryBaseActivity to lock their
     * screen orientation.
     */
    public static boolean screenLandscape = true;
    /**
     * Set from "ch_appId" in a successful order response; WXPayEntryBaseActivity builds its WeChat
     * API instance with it.
     */
    public static String wxAppId;

    /**
     * The request currently being paid; sendPurchaseResult reads its channel config and ext order,
     * and onActivityResult reads its pay type.
     */
    public static PayRequest pendingRequest;
    /**
     * Replaced by each purchase call and used later by sendPurchaseResult to report the outcome.
     */
    private static PurchaseCallback purchaseCallback = null;
    /**
     * Kept only for UnionPay so that onActivityResult can forward the host activity's result to
     * it.
     */
    private static UnionPayHandler payHandler;

    private InlandSDK() {

    }

    public static String getVersion() {
        return ApiConfig.VERSION_NAME;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getPlat() {
        return plat;
    }

    public static void setScreenLandscape(boolean screenLandscape) {
        InlandSDK.screenLandscape = screenLandscape;
    }

    /**
     * Switches the base URL and environment code for every request made after this call.
     */
    public static void setIsDebugEnable(boolean enable) {
        ApiConfig.debugEnabled = enable;
    }

    public static void initializeSDK(String appId, String appKey) {
        InlandSDK.appId = appId;
        InlandSDK.appKey = appKey;
    }

    /**
     * Sets appId and appKey through the two-argument form, then overrides plat.
     */
    public static void initializeSDK(String appId, String appKey, String plat) {
        InlandSDK.initializeSDK(appId, appKey);
        InlandSDK.plat = plat;
    }

    public static void purchase(final Activity context, final PayRequest payRequest,
                                final PurchaseCallback callback) {
        purchaseCallback = callback;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The list without WeChat is shown when DeviceUtil reports WeChat missing, so position 2
        // exists only in the first list.
        String[] strings = null;
        if (DeviceUtil.isWeChatInstalled(context)) {
            strings = ResourceUtil.getStringArray(context, "payment_channel");
        }else{
            strings = ResourceUtil.getStringArray(context, "payment_channel_without_wx");
        }

        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item position maps to a channel: 0 Alipay, 1 UnionPay, 2 WeChat. Any other
                // position leaves the request's pay type unchanged.
                switch (which) {
                    case 0:
                        payRequest.setPayType(PayRequest.PAYCHANNEL_ALIPAY);
                        break;
                    case 1:
                        payRequest.setPayType(PayRequest.PAYCHANNEL_UNION);
                        break;
                    case 2:
                        // the third entry only exists in the list that includes WeChat
                        if(DeviceUtil.isWeChatInstalled(context)){
                            payRequest.setPayType(PayRequest.PAYCHANNEL_WX);
                        }
                        break;
                }

                // If validation fails, the dialog simply closes and the callback receives nothing.
                if(payRequest.validate()){
                    requestOrder(context, payRequest, callback);
                }

            }
        });
        builder.show();

    }

    /**
     * Handles only Alipay and UnionPay, because WeChat returns from requestOrder before any server
     * call. UnionPay reads chPrepayId, so the channel config must already be set on the request.
     */
    private static void startChannelPayment(Activity activity, PayRequest payRequest) {
        switch (payRequest.getPayType()) {
            case PayRequest.PAYCHANNEL_ALIPAY:
                new AlipayHandler(activity).pay(payRequest);
                break;
            case PayRequest.PAYCHANNEL_UNION:
                payHandler = new UnionPayHandler();
                payHandler.startPay(activity, payRequest.getChConfig().chPrepayId, ApiConfig.getEnvCode());
                break;
        }
    }

    private static void requestOrder(final Activity context, final PayRequest request,
                                     final PurchaseCallback callback) {
        // WeChat skips the native order call: the request details travel as extras to
        // PurchaseActivity, whose loadPayUrl reads these exact keys to build the payment page URL.
        if (request.getPayType() == PayRequest.PAYCHANNEL_WX) {
            Intent intent = new Intent(context, PurchaseActivity.class);
            intent.putExtra("userId", request.getGumpUid());
            intent.putExtra("amount", request.getPrice());
            intent.putExtra("appOrderId", request.getExtOrder());
            intent.putExtra("product", request.getProduct());
            context.startActivity(intent);
            // Stored so that the result later delivered by WXPayEntryBaseActivity through
            // sendPurchaseResult refers to this request.
            pendingRequest = request;
            return;
        }

        // Posts appId, appKey, plat, channel, user, ext order, amount and product to the generate
        // path while a "loading" indicator is shown; onPostExecute turns the reply into a channel
        // config.
        new LoadingTask<ApiResponse>(context, "loading") {
            @Override
            protected ApiResponse doInBackground(Void... params) {
                // The path is passed without its leading slash, e.g. "/v1/order/generate.do"
                // becomes "v1/order/generate.do".
                return DefaultRestClient.create(context)
                        .addPathSegment(ApiConfig.PATH_ORDER_GENERATE.substring(1))
                        .addParam(ParamKeys.KEY_APP_ID, appId)
                        .addParam(ParamKeys.KEY_APP_KEY, appKey)
                        .addParam(ParamKeys.KEY_PLAT, getPlat())
                        .addParam(ParamKeys.KEY_CHANNEL, request.getPayType())
                        .addParam(ParamKeys.KEY_USER_ID, request.getGumpUid())
                        .addParam(ParamKeys.KEY_APP_ORDER_ID, request.getExtOrder())
                        .addParam(ParamKeys.KEY_AMOUNT, request.getPrice())
                        .addParam(ParamKeys.KEY_PRODUCT, request.getProduct())
                        .post();
            }

            @Override
            protected void onPostExecute(ApiResponse response) {
                LogUtil.debug(LOG_TAG, "gen order response:" + response.getBody());
                // The body is cast to JSONObject; a null body goes to the else branch and reports
                // an error through the callback.
                JSONObject obj = (JSONObject) response.getBody();
                if (obj != null) {
                    int code = obj.optInt(ParamKeys.KEY_CODE);
                    // Only 100000 counts as success. Any other code, including a missing one that
                    // optInt reads as 0, ends in onPurchaseError with a message-less Exception.
                    if (code == ApiConfig.ApiParams.ResultCode.SUCCESS_CODE) {
                        // Fields missing from data come back from optString as empty strings
                        // rather than null.
                        JSONObject data = obj.optJSONObject(ParamKeys.KEY_DATA);
                        PayRequest.ChannelConfig channelConfig = new PayRequest.ChannelConfig();
                        channelConfig.gumpOrderId = data.optString(ParamKeys.KEY_ORDER_ID);
                        channelConfig.chAppId = data.optString(ParamKeys.KEY_CH_APP_ID);
                        channelConfig.chSecretKey = data.optString(ParamKeys.KEY_CH_SECRET_KEY);
                        channelConfig.chWXPartnerId = data.optString(ParamKeys.KEY_WX_PARTNER_ID);
                        channelConfig.chPrepayId = data.optString(ParamKeys.KEY_CH_PREPAY_ID);
                        request.setChConfig(channelConfig);
                        // pendingRequest is assigned before the channel handler starts, so result
                        // paths that run afterwards find this request.
                        pendingRequest = request;
                        startChannelPayment(context, request);
                        wxAppId = channelConfig.chAppId;
                    } else {
                        if (callback != null) {
                            callback.onPurchaseError(new Exception());
                        }
                    }
                } else if (callback != null) {
                    callback.onPurchaseError(new Exception());
                }
                super.onPostExecute(response);
            }
        }.execute();
    }

    /**
     * Uses WeChat result codes: 0 reports success with the stored gumpOrderId and the game's ext
     * order, -2 reports cancel, and -1 reports an error wrapping errmsg. Any other code produces
     * no callback.
     */
    public static void sendPurchaseResult(int errcode, String errmsg) {
        switch (errcode) {
            case 0:
                //success
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseSuccess(pendingRequest.getChConfig().gumpOrderId, pendingRequest.getExtOrder());
                }
                break;
            case -2:
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseCanceled();
                }
                break;
            case -1:
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseError(new InlandSDKException(errmsg));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The host activity should call this from its own onActivityResult. It forwards the result and
     * returns the handler's answer only when the pending request is UnionPay and a handler exists;
     * otherwise it returns false.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingRequest != null && pendingRequest.getPayType() == PayRequest.PAYCHANNEL_UNION && payHandler != null) {
            return payHandler.onActivityResult(requestCode,resultCode,data);
        }
        return false;
    }

}
