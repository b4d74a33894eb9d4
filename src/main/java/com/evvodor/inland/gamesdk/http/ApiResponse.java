package com.evvodor.inland.gamesdk.http;

/**
 * What a request gives back: the parsed body, the status, the headers and the header values read
 * from them. A transport failure is marked by a negative cache max age.
 */
public abstract class ApiResponse {
    public abstract String getUrl();

    public abstract Object getBody();

    public abstract int getStatusCode();

    public abstract MultiMap<String, Object> getHeaders();

    public abstract int getCacheMaxAge();

    public abstract String getContentType();

    public abstract String getContentEncoding();

    public abstract String getContentLanguage();

    public abstract String getLocation();

    public abstract String getContentLocation();

    public abstract String getETag();

    public abstract String getLastModified();

    public abstract String getCacheControl();

    public abstract String getExpires();

    public abstract long getCacheExpiresTime();

    public abstract String getCookie();
}
