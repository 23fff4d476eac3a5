/*
 * Receives Firebase Cloud Messaging callbacks: new tokens are stored in
 * GameSettings.firebaseToken, and incoming messages that carry a notification part are turned into
 * a local system notification. sendNotification takes the icon and color from the manifest
 * metadata, falling back to bundled resources, and makes a tap open the app's launch intent. On
 * Android O and later it also attaches a channel whose id comes from the manifest.
 */
package com.velvorix.support.google.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.velvorix.support.base.GameSettings;
import com.velvorix.support.utils.AppUtil;
import com.velvorix.support.utils.FormatUtil;
import com.velvorix.support.utils.LogUtil;
import com.velvorix.support.utils.ResUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMesgService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        LogUtil.d("token = " + token);
        GameSettings.firebaseToken = token;
        this.sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        LogUtil.d("token = " + GameSettings.firebaseToken);
        LogUtil.d("from = " + remoteMessage.getFrom());

        // Data-only payloads are logged and nothing else is done with them; only the notification
        // part leads to a visible notification.
        if (remoteMessage.getData().size() > 0) {
            LogUtil.d("data = " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {

            this.sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(String title, String body) {
        LogUtil.d("title = " + title);
        LogUtil.d("text = " + body);

        // Null or empty title and body become empty strings before they reach the builder.
        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        if (FormatUtil.isEmpty(body)) {
            body = "";
        }

        int defaultIcon = AppUtil.getAppMeta(this).getInt("com.google.firebase.messaging.default_notification_icon", 0);
        int defaultColor = AppUtil.getAppMeta(this).getInt("com.google.firebase.messaging.default_notification_color", 0);

        int idSmallIcon = defaultIcon;

        // Fall back to the bundled resources when the manifest has no values
        if (idSmallIcon <= 0) {
            idSmallIcon = ResUtil.getDrawableId(this, "velvorix_push_icon");
        }

        if (defaultColor <= 0) {
            defaultColor = ResUtil.getColorId(this, "velvorix_push_color");
        }

        // FLAG_ONE_SHOT lets this launch PendingIntent be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, AppUtil.getLaunchIntent(this, this.getPackageName()), PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // defaultColor is treated as a color resource id here and resolved to a packed ARGB int.
        int argb = this.getResources().getColor(defaultColor);

        // The unsigned shift keeps alpha in 0..255. For 0x80FF8800 the masked value is negative as
        // an int, so >>> 24 gives 128 where >> would give -128; red 255, green 136 and blue 0
        // follow, and Color.argb packs them back into the same color.
        int alpha = (argb & 0xFF000000) >>> 24;
        int red = ((argb & 0x00FF0000) >> 16);
        int green = ((argb & 0x0000FF00) >> 8);
        int blue = (argb & 0x000000FF);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(idSmallIcon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setColor(Color.argb(alpha, red, green, blue))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri);

        // The tap intent is attached only when the application info carries a metaData bundle;
        // otherwise the notification has no content intent.
        boolean isEmpty = true;

        try {
            isEmpty = this.getApplicationInfo().metaData == null;
        } catch (NullPointerException e) {
            isEmpty = true;
        }

        if (!isEmpty) {
            notificationBuilder.setContentIntent(contentIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A missing package leaves the channel id empty, and an empty id means no channel is
            // created or set on the builder.
            String channelId = "";

            try {
                channelId = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("com.google.firebase.messaging.default_notification_channel_id", "");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (!FormatUtil.isEmpty(channelId)) {
                String channelName = "";
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
                notificationBuilder.setChannelId(channelId);
            }
        }

        // The fixed id 0 with no tag means each new notification replaces the one shown before it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void sendRegistrationToServer(final String token) {

    }
}
