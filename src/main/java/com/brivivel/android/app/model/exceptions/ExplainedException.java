package com.brivivel.android.app.model.exceptions;

/**
 * An error whose message is meant for the user; the cause, when given, is the original error.
 */
public class ExplainedException extends Exception {

    public ExplainedException(String message) {
        super(message);
    }

    public ExplainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
