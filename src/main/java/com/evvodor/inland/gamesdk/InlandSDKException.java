/*
 * Unchecked exception for SDK errors, built from a plain message, a format string with arguments,
 * a cause, or a message and a cause; toString returns only the message, without the class name.
 */
package com.evvodor.inland.gamesdk;

public class InlandSDKException extends RuntimeException {
    private static final long serialVersionUID = 5385943170794050548L;

    public InlandSDKException() {
        super();
    }

    /**
     * Applies String.format, e.g. ("code %d", 5) gives "code 5"; a call with a single String picks
     * the plain-message constructor instead.
     */
    public InlandSDKException(final String formatString, final Object... args) {
        this(String.format(formatString, args));
    }

    public InlandSDKException(final String msg,
                              final Throwable cause) {
        super(msg, cause);
    }

    public InlandSDKException(final String msg) {
        super(msg);
    }

    public InlandSDKException(final Throwable cause) {
        super(cause);
    }

    /**
     * Return the error message for this exception
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
