/*
 * Builds a RestRequest preset for the SDK's JSON API. The one-argument create picks the host and
 * delegates to the two-argument create. That method installs a query-string request body and the
 * default response parser. It also sets a form-encoded content type, a JSON Accept header, a gzip
 * Accept-Encoding header and the SDK version header.
 */
package com.evvodor.inland.gamesdk.http;

import android.content.Context;

import com.evvodor.inland.gamesdk.ApiConfig;
import com.evvodor.inland.gamesdk.util.LogUtil;

public class DefaultRestClient extends RestRequest {

    private static final String DEV_BASE_URL = "https://dev.sdkhost.example";

    public static String baseUrl = "https://api.sdkhost.example";

    protected DefaultRestClient(String url) {
        super(url);
    }

    public static DefaultRestClient create(Context context) {
        // This overwrites the public static baseUrl, so once debug is on, every later create call
        // in the process uses the dev host.
        if (ApiConfig.debugEnabled) {
            baseUrl = DEV_BASE_URL;
        }

        LogUtil.debug("DefaultRestclient", "baseUri:" + baseUrl);
        return create(context, baseUrl);
    }

    public static DefaultRestClient create(Context context, String baseUri) {
        DefaultRestClient client = new DefaultRestClient(baseUri);
        // gzipEnabled is static on RestRequest, so setting it here affects every request instance,
        // not just this client.
        gzipEnabled = true;
        client.requestBody(new StringRequestBody());
        client.entityDecoder(new DefaultResponseParser());
        client.contentType(ContentType.FORM_URLENCODED);
        client.accept(ContentType.TEXT_JSON);
        client.acceptEncoding("gzip");
        client.header("X-SDK-VER", ApiConfig.VERSION_NAME);
        return client;
    }
}
