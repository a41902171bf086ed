/* Stand-in for the maker's device library (not available from any registry): the outcome of one HTTP
   request, as the connectivity classes return it. */
package com.lelibrary.androidlelibrary.model;

public class HttpModel {
    private final int statusCode;
    private final String response;
    private final Exception exception;

    public HttpModel(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    /** The HTTP status, 0 when the request failed before an answer came. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The body text (also for error statuses), null when there was no answer. */
    public String getResponse() {
        return response;
    }

    /** Why the request failed (no server, timeout...), null when an answer came. */
    public Exception getException() {
        return exception;
    }
}
