package com.evvodor.inland.gamesdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UriBuilder {
	private URI uri;
	private List<String> pathSegments = new ArrayList<String>();
	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	public UriBuilder(URI uri) {
		this.uri = uri;
	}

	public void addPathSegment(String path) {
		this.pathSegments.add(path);
	}

	public void addParam(String name, Object value) {
		// Adding a name that already exists replaces its value but keeps its original position in
		// the query.
		this.params.put(name, value);
	}

	public URI getUri() {
		return this.uri;
	}

	public URI getPathUri() {
		return URI.create(this.uri.toString() + buildPath());
	}

	public URI getFullUri() {
		return URI.create(this.uri.toString() + buildPathAndQuery());
	}

	private String buildPathAndQuery() {
		StringBuilder query = new StringBuilder(buildPath());
		String queryParams = buildQueryString();
		if (queryParams != null && queryParams.length() > 0)
			query.append("?").append(queryParams);
		return query.toString();
	}

	private String buildPath() {
		StringBuilder path;
		if ((this.pathSegments == null) || (this.pathSegments.size() <= 0))
			return "";
		path = new StringBuilder();
		for (String str : this.pathSegments)
			path.append("/").append(str);

		return path.toString();
	}

	public String buildQueryString() {
		if ((this.params == null) || (this.params.size() <= 0))
			return "";
		StringBuilder query = new StringBuilder();
		int i = 0;
		for (Map.Entry<String, Object> entry : this.params.entrySet()) {
			if (i > 0)
				query.append("&");
			try {
				Object paramValue = entry.getValue();
				// A null value yields an empty value such as name=; only values are URL-encoded,
				// and keys go in as given.
				String value = paramValue == null ? "" : paramValue.toString();
				query.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(value, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			i++;
		}
		return query.toString();
	}

	public LinkedHashMap<String, Object> getParams() {
		// Returns the live map, so changes made through it show up in later builds.
		return this.params;
	}
}
