// Stand-in for Google Play services' ApiException (com.google.android.gms.common.api). Not the real library.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
    }
}
