package com.evvodor.inland.gamesdk.http;

import java.net.URI;
import java.util.Date;

import org.apache.http.cookie.Cookie;

/**
 * Fluent contract for describing request headers and target. Each setter returns the spec so calls
 * can be chained.
 */
public interface RequestSpec {

    /**
     * Sets the value of the Content-Type header on requests.
     * 
     * @param contentType
     *            The content type value.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec contentType(ContentType contentType);

    /**
     * Sets the value of the Content-Type header on requests.
     * 
     * @param contentType
     *            The content type value.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec contentType(String contentType);

    /**
     * Adds to the list of content types that this target will specify in the
     * "Accept" header.
     * 
     * @param acceptTypes
     *            The content types to accept.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec accept(ContentType... acceptTypes);

    /**
     * Adds to the list of content types that this target will specify in the
     * "Accept" header.
     * 
     * @param acceptTypes
     *            The content types to accept.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec accept(String... acceptTypes);

    /**
     * Sets the value of the Content-Language header for this target.
     * 
     * @param contentLang
     *            The language header.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec contentLanguage(String contentLang);

    /**
     * Adds to the list of accept-languages that this target will send.
     * 
     * @param langs
     *            The languages that this client will accept.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec acceptLanguage(String... langs);

    /**
     * Sets the value of the Content-Encoding header that requests will send.
     * 
     * @param encoding
     *            The encoding header.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec contentEncoding(String encoding);

    /**
     * Adds to the list of encodings that this target will specify in the
     * "Accept-Encoding" header.
     * 
     * @param encodings
     *            The values of the encodings that this client accepts.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec acceptEncoding(String... encodings);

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
    public abstract RequestSpec ifMatch(String etag, boolean reverseMatch);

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
    public abstract RequestSpec ifModifiedSince(Date value, boolean reverseCompare);

    /**
     * Adds a cookie to send in the request header.
     * 
     * @param cookie
     *            The cookie to add.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec cookie(Cookie cookie);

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
    public abstract RequestSpec header(String name, Object... values);

    /**
     * Adds headers in the specified map to each request sent by this client.
     * Keys in this map represent the name of the header. The list of values
     * for a header replaces any list already set for that header.
     * 
     * @param headers
     *            The headers to add.
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec headers(MultiMap<String, String> headers);

    /**
     * Removes any headers that have been set for requests.
     * 
     * @return This object for an expression builder style.
     */
    public abstract RequestSpec clearHeaders();

    /**
     * The headers that will be sent with each request built from this spec.
     */
    public abstract MultiMap<String, String> getHeaders();

    /**
     * The full target URI of the request.
     */
    public abstract URI getUri();

    /**
     * The target URI as given by getPathUri; HttpExecutor uses this form for POST and PUT, where
     * parameters go in the body.
     */
    public abstract URI getPathUri();
    
    /**
     * Returns the response for this spec. In RestRequest this is only the result of the last sent
     * request and is null before any send.
     */
    public abstract ApiResponse execute();
    
    
}
