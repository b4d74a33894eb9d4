/*
 * Sends the URI's parameters as a query-string body, logging them at debug level first.
 */
package com.evvodor.inland.gamesdk.http;

import android.util.Log;

import org.apache.http.HttpEntity;

public class StringRequestBody extends RequestBody {

    @Override
    public HttpEntity createEntity(UriBuilder uri, MultiMap<String, String> headers) {
        String params = uri.buildQueryString();
        Log.d("RequestEntityImplString", "params str:" + params);
        return toStringEntity(params);
    }
}
