/*
 * Base for parsers that turn a response entity into a result object. It also provides a
 * gzip-decoding entity wrapper for subclasses to use when the response is compressed.
 */
package com.evvodor.inland.gamesdk.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public abstract class ResponseParser<T> {

    public abstract T parse(HttpEntity entity);

    protected String encoding;

    public String getEncoding() {
        return encoding;
    }

    public static final String ENCODING_GZIP = "gzip";

    public static class GzipDecompressingEntity extends HttpEntityWrapper {
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() {
            try {
                return new GZIPInputStream(wrappedEntity.getContent());
            } catch (Throwable e) {
                // The generic cast lets getContent rethrow checked exceptions such as IOException
                // unchanged, although its signature declares none.
                throw sneakyThrow(e);
            }
        }

        @Override
        public long getContentLength() {
            // -1 marks the length as unknown, since the decompressed size cannot be read from the
            // compressed entity.
            return -1;
        }

        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
