// Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api): a result that may come later; callbacks run on the
// main thread. Not the real library.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PendingResult<R> {

    private R result = null;
    private boolean done = false;
    private final List<ResultCallback<? super R>> callbacks = new ArrayList<>();

    public boolean isDone() {
        return done;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        if (done) {
            post(callback);
        } else {
            callbacks.add(callback);
        }
    }

    /** Completes the result (stand-in side) and hands it to the waiting callbacks. */
    public void setResult(R result) {
        this.result = result;
        this.done = true;
        for (ResultCallback<? super R> callback : callbacks) {
            post(callback);
        }
        callbacks.clear();
    }

    private void post(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
