/*
 * Wraps a MIME type string for the Content-Type and Accept headers, with shared constants;
 * getValue and toString both return the raw string.
 */
package com.evvodor.inland.gamesdk.http;

public class ContentType {
    public static final ContentType TEXT_JSON = new ContentType("text/json"), TEXT_XML = new ContentType("text/xml"),
            TEXT_HTML = new ContentType("text/html"), FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded"),
            PROTOBUF = new ContentType("application/protobuf");

    private String value;

    protected ContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * The match is exact apart from case, so a value with parameters such as "text/json;
     * charset=utf-8" does not match, and null gives false.
     */
    public boolean matches(String ctypeValue) {
        return value.equalsIgnoreCase(ctypeValue);
    }
}
