/*
 * Holds the SDK's version constants, server base URLs, request paths and JSON key names, along
 * with one mutable debug flag that picks the development or production environment. getBaseUrl and
 * getEnvCode both read debugEnabled each time they are called. Nothing caches their result, so
 * switching the flag through InlandSDK.setIsDebugEnable affects only later requests. ParamKeys
 * names are used both as request parameters and as fields read back from server responses.
 */
package com.evvodor.inland.gamesdk;

public class ApiConfig {

    /**
     * Public and non-final so it can be switched at runtime; getEnvCode and getBaseUrl read it on
     * every call.
     */
    public static boolean debugEnabled = false;

    public static final String VERSION_NAME = "1.0.5";
    public static final long VERSION_CODE = 6;

    public static final String BASE_URL_DEV = "https://dev.sdk-server.example";
    public static final String BASE_URL_PROD = "https://sdk-server.example";

    public static final String PATH_QUICK_REG = "/quick/reg.do";
    public static final String PATH_QUICK_LOGIN = "/quick/login.do";
    public static final String PATH_GUMP_REG = "/gump/reg.do";
    public static final String PATH_GUMP_LOGIN = "/gump/login.do";
    public static final String PATH_ORDER_GENERATE = "/v1/order/generate.do";
    public static final String PATH_NOW_PAY = "/v1/pay/now_pay.do";

    /**
     * Returns "01" in debug mode and "00" otherwise; InlandSDK passes this string to the UnionPay
     * handler as its environment code.
     */
    public static String getEnvCode(){
        if (debugEnabled) {
            return "01";
        } else {
            return "00";
        }
    }

    public static String getBaseUrl() {
        return debugEnabled ? BASE_URL_DEV : BASE_URL_PROD;
    }

    public final class ApiParams {

        public final class ParamKeys {
            public static final String KEY_APP_ID = "appId";
            public static final String KEY_APP_KEY = "appKey";
            public static final String KEY_CHANNEL = "channel";
            public static final String KEY_PRODUCT = "product";
            public static final String KEY_AMOUNT = "amount";
            public static final String KEY_USER_ID = "userId";
            public static final String KEY_APP_ORDER_ID = "appOrderId";
            public static final String KEY_PLAT = "plat";
            public static final String KEY_CODE = "code";
            public static final String KEY_DATA = "data";
            public static final String KEY_ORDER_ID = "orderId";
            public static final String KEY_CH_SECRET_KEY = "ch_secretKey";
            public static final String KEY_CH_APP_ID = "ch_appId";
            public static final String KEY_WX_PARTNER_ID = "wx_partnerId";
            public static final String KEY_CH_PREPAY_ID = "ch_prepayId";
        }

        /**
         * The response "code" value that InlandSDK compares against to decide whether order
         * generation succeeded.
         */
        public final class ResultCode {
            public static final int SUCCESS_CODE = 100000;
        }
    }
}
