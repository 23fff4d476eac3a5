package com.velvorix.platform.components;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.velvorix.support.utils.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 获取广告Id：直接绑定 Google Play 服务的广告标识服务并读取广告Id与限制广告跟踪标志。
 */
public class AdIdProvider {


    /**
     * Looks up the advertising ID and its "limit ad tracking" boolean by binding the advertising ID service directly.
     * Returns null if the advertising ID and "lat" flag could not be obtained.
     *
     * @param context the application's context
     * @return A {@link AdIdInfo} container for the looked up values. Returns null if the advertising
     * ID and "lat" flag could not be obtained.
     * @throws IllegalStateException if this is called on the main thread.
     */
    public static AdIdInfo fetchAdvertisingInfo(final Context context) {
        // The connection callback that delivers the binder runs on the main thread, so the binder
        // could never arrive while the main thread waits here.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package raises an exception that is only printed; the lookup below runs
            // either way.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdIdInfo adInfo = null;
        final AdvertisingServiceConnection connection = new AdvertisingServiceConnection();
        // The package is set so only the Play services package can answer; bindService also
        // rejects implicit intents on newer Android releases.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            boolean success = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (success) {
                // takeBinder() may only be called once per connection
                IBinder binder = connection.takeBinder();
                // takeBinder waits for the connection callback, so a bound service always gives
                // its binder here.
                if (binder != null) {
                    final AdvertisingIdServiceProxy adIdProxy = new AdvertisingIdServiceProxy(binder);
                    // Both calls go over the same binder; either one throwing leaves adInfo null.
                    adInfo = new AdIdInfo(adIdProxy.getAdvertisingId(), adIdProxy.queryLimitAdTracking(true));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context.unbindService(connection);
        }
        // Null when the bind fails or a transaction throws.
        return adInfo;
    }

    /**
     * Container for the advertising ID and "limit ad tracking" boolean, provided as a convenience because these values
     * are typically retrieved together.
     */
    public final static class AdIdInfo {

        private final String advertisingId;
        private final boolean limitAdTracking;

        /**
         * Creates a new container for the advertising ID and "limit ad tracking" flag.
         *
         * @param advertisingId       the looked up ad tracking ID.
         * @param limitAdTrackingFlag the looked up "limit ad tracking"
         */
        AdIdInfo(final String advertisingId, boolean limitAdTrackingFlag) {
            this.advertisingId = advertisingId;
            this.limitAdTracking = limitAdTrackingFlag;
        }

        /**
         * Gets the advertising ID.
         */
        public String getAdvertisingId() {
            return advertisingId;
        }
    }

    /**
     * Hidden class that handles connection/binding to the ad tracking service on the device.
     */
    private final static class AdvertisingServiceConnection implements ServiceConnection {
        boolean connectionAttempted = false;
        /**
         * Holds at most one binder, so put waits until the queue is drained.
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        // Waits until the service has connected; throws if called a second time
        public IBinder takeBinder() throws InterruptedException {
            if (connectionAttempted) throw new IllegalStateException();
            connectionAttempted = true;
            // take blocks this worker thread until onServiceConnected puts the binder.
            return binderQueue.take();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // Delivered on the main thread after bindService succeeds.
                binderQueue.put(service);
            } catch (InterruptedException e) {
                LogUtil.e(e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * Hidden client proxy for the ad tracking service.
     */
    private final static class AdvertisingIdServiceProxy implements IInterface {
        private IBinder remote;

        public AdvertisingIdServiceProxy(IBinder remote) {
            this.remote = remote;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                // This token must match the descriptor the service checks, or the service rejects
                // the call.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Code 1 returns the ID string; flag 0 makes a synchronous call that waits for the
                // reply.
                remote.transact(1, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the result is
                // read.
                reply.readException();
                id = reply.readString();
            } finally {
                // Parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        public boolean queryLimitAdTracking(boolean preference) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean is sent as an int, 1 or 0.
                data.writeInt(preference ? 1 : 0);
                remote.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply counts as true.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }

        public IBinder asBinder() {
            return remote;
        }
    }
}
