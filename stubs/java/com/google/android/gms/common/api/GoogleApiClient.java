// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): connects at once (Play services are this
// stand-in) and tells its ConnectionCallbacks on the main thread. Not the real library.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract void stopAutoManage(FragmentActivity activity);

    public abstract void unregisterConnectionFailedListener(OnConnectionFailedListener listener);

    /** The options given with addApi for that API, or null. */
    public abstract <O> O getApiOptions(Api<O> api);

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private FragmentActivity autoManageActivity = null;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        /**
         * The scope is ignored here; the real builder adds it to the scopes requested at sign-in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManageActivity = activity;
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            Client client = new Client(this);
            if (autoManageActivity != null) {
                // The real auto-managed client connects and disconnects with the activity's
                // lifecycle, not at build.
                client.connect();
            }
            return client;
        }
    }

    private static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> connectionCallbacks;
        private final List<OnConnectionFailedListener> failedListeners;
        private final Map<Api<?>, Object> apis;
        private boolean connected = false;

        Client(Builder builder) {
            connectionCallbacks = builder.connectionCallbacks;
            failedListeners = builder.failedListeners;
            apis = builder.apis;
        }

        @Override
        public void connect() {
            // This stub connects at once and never calls the failure listeners; the real client
            // connects asynchronously and can report onConnectionFailed.
            connected = true;
            for (final ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onConnected(null);
                    }
                });
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
            connected = false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.remove(listener);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <O> O getApiOptions(Api<O> api) {
            return (O) apis.get(api);
        }
    }
}
