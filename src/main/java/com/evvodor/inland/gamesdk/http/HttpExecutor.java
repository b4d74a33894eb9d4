/*
 * Sends one HTTP request with Apache HttpClient and turns the reply into an HttpApiResponse.
 * execute creates a fresh client and builds a method-specific request through createRequest and
 * the build methods. applyHeaders copies the header multimap onto that request, and for POST and
 * PUT the RequestBody adds an entity. The response headers, the body parsed by the given
 * ResponseParser and the status code are then copied in. Exceptions are not rethrown. They are
 * recorded as a negative cache max age, and the connection manager is shut down in every case.
 */
package com.evvodor.inland.gamesdk.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpExecutor {

    public static final int CONNECT_TIMEOUT_MS = 15000;// 15 seconds.

    public static final int SOCKET_TIMEOUT_MS = 10000;// 10 seconds.

    public ApiResponse execute(UriBuilder uri, HttpMethod method, MultiMap<String, String> headers, RequestBody entity, ResponseParser<?> entityDecoder) {
        // Each call gets a new client, and the finally block shuts its connection manager down, so
        // no connection is reused between calls.
        client = createHttpClient();
        HttpUriRequest request = createRequest(uri, method, headers, entity);
        HttpApiResponse rsp = new HttpApiResponse();
        try {
            HttpResponse rawResponse = client.execute(request);

            // 1. set header
            for (Header h : rawResponse.getAllHeaders()) {
                // setHeader is used per header, so repeated response headers with the same name
                // may keep only one value, depending on HttpApiResponse.
                rsp.setHeader(h.getName(), h.getValue());
            }
            // 2. set body
            HttpEntity rspEntity = rawResponse.getEntity();
            if (rspEntity != null) {
                // The entity is parsed only when the response has a body.
                rsp.setBody(entityDecoder.parse(rspEntity));
                // The URL is recorded only together with a body, so a response without an entity
                // leaves it unset.
                rsp.setUrl(request.getURI().toString());
            }
            // 3. set statuscode
            rsp.setStatusCode(rawResponse.getStatusLine().getStatusCode());

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Each catch writes its own negative value into the cache max age, which distinguishes
            // protocol errors, I/O errors and any other exception.
            rsp.setCacheMaxAge(-100);
        } catch (IOException e) {
            e.printStackTrace();
            rsp.setCacheMaxAge(-200);
        } catch (Exception e) {
            e.printStackTrace();
            rsp.setCacheMaxAge(-300);
        } finally {
            try {
                // Because the manager is closed here, a later call to shutdown acts on a manager
                // that is already shut down.
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rsp;
    }

    /**
     * Holds only the client of the latest execute, which is the one shutdown closes.
     */
    private DefaultHttpClient client;

    public DefaultHttpClient createHttpClient() {
        BasicHttpParams connParams = new BasicHttpParams();
        // The request fails with an IOException, caught above, after 15 s without a connection or
        // 10 s without data while reading.
        HttpConnectionParams.setConnectionTimeout(connParams, CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(connParams, SOCKET_TIMEOUT_MS);

        return new DefaultHttpClient(connParams);
    }

    public HttpUriRequest createRequest(UriBuilder uri, HttpMethod method, MultiMap<String, String> headers, RequestBody entity) {
        // GET, DELETE and OPTIONS are built from getFullUri. POST and PUT use getPathUri and take
        // a body from the RequestBody.
        switch (method) {
        case GET:
            return buildGet(uri, headers);
        case POST:
            return buildPost(uri, headers, entity);
        case PUT:
            return buildPut(uri, headers, entity);
        case DELETE:
            return buildDelete(uri, headers);
        case OPTIONS:
            return buildOptions(uri, headers);
        default:
            return null;
        }
    }

    public HttpUriRequest buildGet(UriBuilder uri, MultiMap<String, String> headers) {
        HttpGet request = new HttpGet(uri.getFullUri());
        applyHeaders(request, headers);

        return request;
    }

    public HttpUriRequest buildPost(UriBuilder uri, MultiMap<String, String> headers, RequestBody entity) {
        // The RequestBody receives the UriBuilder and headers and builds the entity from them;
        // when it returns null, the request is sent without a body.
        HttpPost request = new HttpPost(uri.getPathUri());
        applyHeaders(request, headers);

        if (entity != null) {
            HttpEntity body = entity.createEntity(uri, headers);
            if (body != null)
                request.setEntity(body);
        }

        return request;
    }

    public HttpUriRequest buildPut(UriBuilder uri, MultiMap<String, String> headers, RequestBody entity) {
        HttpPut request = new HttpPut(uri.getPathUri());
        applyHeaders(request, headers);

        if (entity != null) {
            HttpEntity body = entity.createEntity(uri, headers);
            if (body != null)
                request.setEntity(body);
        }

        return request;
    }

    public HttpUriRequest buildDelete(UriBuilder uri, MultiMap<String, String> headers) {
        HttpDelete request = new HttpDelete(uri.getFullUri());
        applyHeaders(request, headers);

        return request;
    }

    public HttpUriRequest buildOptions(UriBuilder uri, MultiMap<String, String> headers) {
        HttpOptions request = new HttpOptions(uri.getFullUri());
        applyHeaders(request, headers);

        return request;
    }

    private void applyHeaders(HttpUriRequest request, MultiMap<String, String> headers) {
        if (headers == null || headers.size() <= 0)
            return;

        // addHeader is used rather than setHeader, so each value becomes its own header line; two
        // Accept values give two Accept headers.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String name = entry.getKey();
            for (String value : entry.getValue()) {
                request.addHeader(name, value);
            }
        }
    }

    /**
     * This does nothing before the first execute, because client is still null.
     */
    public void shutdown() {
        if (client != null) {
            try {
                ClientConnectionManager pool = client.getConnectionManager();
                if (pool != null) {
                    pool.shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Specifies which HTTP method to be sent to the remote endpoint.
     */
    public enum HttpMethod {
        GET, POST, PUT, DELETE, OPTIONS
    }
}
