// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api). Not the real library.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        statusCode = status.getStatusCode();
    }

    public int getStatusCode() {
        return statusCode;
    }
}
