/*
 * Base for strategies that turn a request's URI parameters and headers into an HTTP entity;
 * toStringEntity encodes text as UTF-8.
 */
package com.evvodor.inland.gamesdk.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public abstract class RequestBody {
    public abstract HttpEntity createEntity(UriBuilder uri, MultiMap<String, String> headers);

    protected StringEntity toStringEntity(String postContent) {
        try {
            return new StringEntity(postContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null return means no body; buildPost and buildPut then send the request without an
        // entity.
        return null;
    }
}
