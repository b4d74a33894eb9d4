package com.evvodor.inland.gamesdk.http;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Base for fluent request builders. Headers collect in one multi-map that is sent with every
 * request built from this target; subclasses decide how execute produces the response.
 */
public abstract class RequestBuilder implements RequestSpec {

    // The URI of the target.
    UriBuilder target;
    // The headers that we will send with all requests to this target.
    MultiMap<String, String> headers = new MultiValueMap<String, String>();

    protected RequestBuilder(URI uri) {
        // The URI is wrapped so path segments and parameters can be added after construction.
        target = new UriBuilder(uri);
    }

    /**
     * Sets the value of the Content-Type header on requests.
     * 
     * @param contentType
     *            The content type value.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec contentType(ContentType contentType) {
        // Delegates to the String overload, so both forms replace any earlier Content-Type.
        return this.contentType(contentType.getValue());
    }

    /**
     * Sets the value of the Content-Type header on requests.
     * 
     * @param contentType
     *            The content type value.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec contentType(String contentType) {
        // set replaces the whole value list, so only the last Content-Type given is kept.
        headers.set("Content-Type", contentType);
        return this;
    }

    /**
     * Adds to the list of content types that this target will specify in the
     * "Accept" header.
     * 
     * @param acceptTypes
     *            The content types to accept.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec accept(ContentType... acceptTypes) {
        for (ContentType type : acceptTypes) {
            // addIfAbsent skips a value already listed, so repeated calls do not duplicate Accept
            // entries; order of first addition is kept.
            headers.addIfAbsent("Accept", type.getValue());
        }
        return this;
    }

    /**
     * Adds to the list of content types that this target will specify in the
     * "Accept" header.
     * 
     * @param acceptTypes
     *            The content types to accept.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec accept(String... acceptTypes) {
        for (String type : acceptTypes) {
            // Same dedup rule as the ContentType overload; an empty array adds nothing.
            headers.addIfAbsent("Accept", type);
        }
        return this;
    }

    /**
     * Sets the value of the Content-Language header for this target.
     * 
     * @param contentLang
     *            The language header.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec contentLanguage(String contentLang) {
        // Replaces any earlier Content-Language value.
        headers.set("Content-Language", contentLang);
        return this;
    }

    /**
     * Adds to the list of accept-languages that this target will send.
     * 
     * @param langs
     *            The languages that this client will accept.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec acceptLanguage(String... langs) {
        for (String lang : langs) {
            // Each distinct language becomes its own Accept-Language header value, in the order
            // first given.
            headers.addIfAbsent("Accept-Language", lang);
        }
        return this;
    }

    /**
     * Sets the value of the Content-Encoding header that requests will send.
     * 
     * @param encoding
     *            The encoding header.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec contentEncoding(String encoding) {
        // Replaces any earlier Content-Encoding value.
        headers.set("Content-Encoding", encoding);
        return this;
    }

    /**
     * Adds to the list of encodings that this target will specify in the
     * "Accept-Encoding" header.
     * 
     * @param encodings
     *            The values of the encodings that this client accepts.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec acceptEncoding(String... encodings) {
        for (String encoding : encodings) {
            // Duplicate encodings are dropped, so calling acceptEncoding("gzip") twice still sends
            // one value.
            headers.addIfAbsent("Accept-Encoding", encoding);
        }
        return this;
    }

    /**
     * Sets the If-Match or If-None-Match header for requests to this target
     * with the specified ETag value.
     * 
     * @param etag
     *            The etag to add as a match header.
     * @param reverseMatch
     *            If <code>true</code> then the If-None-Match header will be
     *            added. Otherwise the If-Match header is added.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec ifMatch(String etag, boolean reverseMatch) {
        // Only the chosen header is set; setting If-Match does not remove an If-None-Match set
        // earlier, or the other way round.
        String header = (reverseMatch) ? "If-None-Match" : "If-Match";
        headers.set(header, etag);
        return this;
    }

    /**
     * Sets the If-Modified-Since or If-Unmodified-Since header on requests for
     * this target.
     * 
     * @param value
     *            The date to reference to compare the modified behavior.
     * @param reverseCompare
     *            If <code>true</code> then the If-Unmodified-Since header is
     *            added. Otherwise the If-Modified-Since header is added.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec ifModifiedSince(Date value, boolean reverseCompare) {
        // The formatter comes from DateFormats on each call rather than a shared field.
        SimpleDateFormat dateFormat = DateFormats.getHttpFormat();
        String headerName = (reverseCompare) ? "If-Unmodified-Since" : "If-Modified-Since";
        // A null date fails in format before any header is changed.
        headers.set(headerName, dateFormat.format(value));
        return this;
    }

    /**
     * Adds a cookie to send in the request header.
     * 
     * @param cookie
     *            The cookie to add.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec cookie(Cookie cookie) {
        // Each distinct cookie string is a separate Cookie header value; an identical cookie added
        // twice is sent once.
        headers.addIfAbsent("Cookie", cookie.getName() + "=" + cookie.getValue());
        return this;
    }

    /**
     * Adds a header to requests in this builder. Each value that is not yet
     * present for the header is added to the list of header values.
     * 
     * @param name
     *            The name of the header.
     * @param values
     *            The values to assign to the header.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec header(String name, Object... values) {
        // A null array is rejected up front; a null element inside it still fails at toString.
        if (values == null)
            throw new IllegalArgumentException();

        // Values are stored by their toString form, so distinct objects with equal text count as
        // the same value.
        for (Object value : values)
            headers.addIfAbsent(name, value.toString());

        return this;
    }

    /**
     * Adds headers in the specified map to each request sent by this client.
     * Keys in this map represent the name of the header. The list of values
     * for a header replaces any list already set for that header.
     * 
     * @param headers
     *            The headers to add.
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec headers(MultiMap<String, String> headers) {
        // putAll replaces each incoming header's whole list instead of merging values; headers not
        // in the argument are kept.
        this.headers.putAll(headers);
        return this;
    }

    /**
     * Removes any headers that have been set for requests.
     * 
     * @return This object for an expression builder style.
     */
    @Override
    public RequestSpec clearHeaders() {
        // Also drops headers added by factory methods, such as the defaults in
        // DefaultRestClient.create.
        headers.clear();
        return this;
    }

    @Override
    public MultiMap<String, String> getHeaders() {
        // Returns the live map, so changes by the caller affect later requests.
        return headers;
    }

    @Override
    public URI getUri() {
        // Both URI getters read the current state of the builder, including segments and params
        // added later.
        return target.getUri();
    }

    @Override
    public URI getPathUri() {
        return target.getPathUri();
    }

    @Override
    public abstract ApiResponse execute();
}
