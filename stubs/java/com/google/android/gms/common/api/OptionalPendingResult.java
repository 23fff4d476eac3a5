// Stand-in for Google Play services' OptionalPendingResult (com.google.android.gms.common.api). Not the real library.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {
}
