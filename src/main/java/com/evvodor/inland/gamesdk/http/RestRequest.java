/*
 * A chainable REST request that collects headers, path segments and parameters on a shared target.
 * get, post, put and delete each send at once through a new HttpExecutor, passing the body
 * provider and response parser. Each stores the resulting ApiResponse, which execute then returns.
 * The overrides return RestRequest, so builder calls keep chaining with the REST methods. Headers
 * and parameters persist between calls, so a second send repeats them unless they are cleared.
 */
package com.evvodor.inland.gamesdk.http;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

public class RestRequest extends RequestBuilder {
    // The body provider that will create the body content.
    RequestBody bodyProvider = new StringRequestBody();
    // An entity decoder to parse the entity of responses from the server.
    ResponseParser<?> entityDecoder = new DefaultResponseParser();

    /**
     * Replaced on every send, so close reaches only the most recent executor.
     */
    HttpExecutor executor;

    /**
     * Null until the first get, post, put or delete call.
     */
    ApiResponse response;

    public static RestRequest create(String baseUri) {
        return new RestRequest(baseUri);
    }

    public static RestRequest create(URI baseUri) {
        return new RestRequest(baseUri);
    }

    protected RestRequest(String baseUri) {
        super(URI.create(baseUri));
    }

    protected RestRequest(URI baseUri) {
        super(baseUri);
    }

    /**
     * A static field, so a change made through any instance, such as DefaultRestClient.create, is
     * seen by all instances.
     */
    public static boolean gzipEnabled = false;

    public RestRequest addPathSegment(String segment) {
        target.addPathSegment(segment);
        return this;
    }

    /**
     * Parameters accumulate on the target; GET and DELETE use them through the full URI, while
     * POST and PUT pass them to the body provider.
     */
    public RestRequest addParam(String name, Object value) {
        target.addParam(name, value);
        return this;
    }

    /**
     * The request is sent right here; execute only returns the stored result, so calling execute
     * alone never sends anything.
     */
    public ApiResponse get() {
        send(HttpExecutor.HttpMethod.GET);
        return execute();
    }

    public ApiResponse post() {
        send(HttpExecutor.HttpMethod.POST);
        return execute();
    }

    public ApiResponse put() {
        send(HttpExecutor.HttpMethod.PUT);
        return execute();
    }

    public ApiResponse delete() {
        send(HttpExecutor.HttpMethod.DELETE);
        return execute();
    }

    private void send(HttpExecutor.HttpMethod method) {
        executor = new HttpExecutor();
        response = executor.execute(target, method, headers, bodyProvider, entityDecoder);
    }

    @Override
    public ApiResponse execute() {
        return this.response;
    }

    public RestRequest contentType(ContentType contentType) {
        // Every RequestBuilder setter returns this, so casting the result back to RestRequest
        // holds for these overrides.
        return (RestRequest) super.contentType(contentType);
    }

    public RestRequest contentType(String contentType) {
        return (RestRequest) super.contentType(contentType);
    }

    public RestRequest accept(ContentType... acceptTypes) {
        return (RestRequest) super.accept(acceptTypes);
    }

    public RestRequest accept(String... acceptTypes) {
        return (RestRequest) super.accept(acceptTypes);
    }

    public RestRequest contentLanguage(String contentLang) {
        return (RestRequest) super.contentLanguage(contentLang);
    }

    public RestRequest acceptLanguage(String... langs) {
        return (RestRequest) super.acceptLanguage(langs);
    }

    public RestRequest contentEncoding(String encoding) {
        return (RestRequest) super.contentEncoding(encoding);
    }

    public RestRequest acceptEncoding(String... encodings) {
        return (RestRequest) super.acceptEncoding(encodings);
    }

    public RestRequest ifMatch(String etag, boolean reverseMatch) {
        return (RestRequest) super.ifMatch(etag, reverseMatch);
    }

    public RestRequest ifModifiedSince(Date value, boolean reverseCompare) {
        return (RestRequest) super.ifModifiedSince(value, reverseCompare);
    }

    public RestRequest cookie(Cookie cookie) {
        return (RestRequest) super.cookie(cookie);
    }

    public RestRequest header(String name, Object... values) {
        return (RestRequest) super.header(name, values);
    }

    public RestRequest headers(MultiMap<String, String> headers) {
        return (RestRequest) super.headers(headers);
    }

    public RestRequest clearHeaders() {
        return (RestRequest) super.clearHeaders();
    }

    /**
     * Replaces the default StringRequestBody; only POST and PUT ask the provider for an entity.
     */
    public RestRequest requestBody(RequestBody entityBuilder) {
        this.bodyProvider = entityBuilder;
        return this;
    }

    public RestRequest entityDecoder(ResponseParser<?> entityDecoder) {
        this.entityDecoder = entityDecoder;
        return this;
    }

    /**
     * Shuts down the connection manager of the latest executor's client, if any send has run.
     */
    public void close() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    
}
