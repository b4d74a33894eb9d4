/*
 * Holds one HTTP response as the request code fills it in: the URL, status, body, cache max age
 * and a multimap of headers. Status and body have protected setters, so only this package or
 * subclasses set them. Each named header getter reads the first value for its key through
 * getHeader, which substitutes an empty string for a missing value, so these getters give ""
 * instead of null. Dates are formatted and parsed with the shared format from DateFormats.
 */
package com.evvodor.inland.gamesdk.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class HttpApiResponse extends ApiResponse {
	private String url;
	private int statusCode;
	private int cacheMaxAge;
	private Object body;
	/**
	 * Created eagerly, so getHeaders never returns null; callers get the live map.
	 */
	private MultiMap<String, Object> headers = new MultiValueMap<String, Object>();

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public Object getBody() {
		return this.body;
	}

	@Override
	public int getStatusCode() {
		return this.statusCode;
	}

	@Override
	public MultiMap<String, Object> getHeaders() {
		return this.headers;
	}

	@Override
	public int getCacheMaxAge() {
		return this.cacheMaxAge;
	}

	protected void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setCacheMaxAge(int cacheMaxAge) {
		this.cacheMaxAge = cacheMaxAge;
	}

	protected void setBody(Object body) {
		this.body = body;
	}

	@Override
	public String getContentType() {
		return getHeader("Content-Type").toString();
	}

	@Override
	public String getContentEncoding() {
		return getHeader("Content-Encoding").toString();
	}

	@Override
	public String getContentLanguage() {
		return getHeader("Content-Language").toString();
	}

	@Override
	public String getLocation() {
		return getHeader("Location").toString();
	}

	@Override
	public String getContentLocation() {
		return getHeader("Content-Location").toString();
	}

	@Override
	public String getETag() {
		return getHeader("ETag").toString();
	}

	@Override
	public String getLastModified() {
		return getHeader("Last-Modified").toString();
	}

	@Override
	public String getCacheControl() {
		return getHeader("Cache-Control").toString();
	}

	@Override
	public String getExpires() {
		return getHeader("Expires").toString();
	}

	// The header holds seconds; the result is in milliseconds, or 0 if absent or invalid.
	@Override
	public long getCacheExpiresTime() {
		// Never null here, because getHeader substitutes ""; for example "120" gives 120000, while
		// "abc" or a missing header gives 0.
		String time = getHeader("Cache-Expires").toString();
		if (time == null || time.length() == 0) {
			return 0L;
		}
		try {
			return Long.parseLong(time) * 1000L;
		} catch (Exception ex) {
		}
		return 0L;
	}

	@Override
	public String getCookie() {
		return getHeader("Set-Cookie").toString();
	}

	public void setHeader(String key, String value) {
		// A null value removes the key instead of being stored.
		if (value == null)
			this.headers.remove(key);
		else
			this.headers.set(key, value.toString());
	}

	private Object getHeader(String key) {
		Object obj = this.headers.first(key);
		return obj == null ? "" : obj;
	}

	public String formatDate(Date date) {
		SimpleDateFormat format = DateFormats.getDateFormat();
		return format.format(date);
	}

	public Date parseDate(String dateStr) {
		SimpleDateFormat format = DateFormats.getDateFormat();
		try {
			// Returns null when the text does not match the format; the stack trace is printed and
			// nothing is rethrown.
			return format.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
