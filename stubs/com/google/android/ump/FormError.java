// Stand-in for the User Messaging Platform SDK (com.google.android.ump): not the real SDK.
package com.google.android.ump;

/** Code 3 is an invalid operation, the only kind this stand-in gives. */
public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
