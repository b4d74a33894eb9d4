package com.evvodor.inland.gamesdk.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the entity as text, unzipping a gzip body when gzip is enabled, and returns it as a JSON
 * object, or null when the body is no JSON.
 */
public class DefaultResponseParser extends ResponseParser<JSONObject> {

    @Override
    public JSONObject parse(HttpEntity entity) {
        Header contentEncoding = entity.getContentEncoding();
        if (RestRequest.gzipEnabled && contentEncoding != null
                && contentEncoding.getValue().contains(ENCODING_GZIP)) {
            entity = new GzipDecompressingEntity(entity);
        }
        String charset = EntityUtils.getContentCharSet(entity);
        encoding = charset == null ? "UTF-8" : charset;
        try {
            return new JSONObject(EntityUtils.toString(entity, encoding));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
