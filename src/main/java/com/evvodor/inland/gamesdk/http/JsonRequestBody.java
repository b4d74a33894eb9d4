/*
 * Sends the URI's parameter map as a JSON object, serialized into a UTF-8 string entity.
 */
package com.evvodor.inland.gamesdk.http;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class JsonRequestBody extends RequestBody {

    @Override
    public HttpEntity createEntity(UriBuilder uri, MultiMap<String, String> headers) {
        Map<String, Object> params = uri.getParams();
        JSONObject json = new JSONObject(params);
        return toStringEntity(json.toString());
    }
}
