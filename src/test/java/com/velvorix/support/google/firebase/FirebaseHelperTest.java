/*
 * Covers FirebaseHelper's token fetch and the notifications that FirebaseMesgService posts. setUp
 * writes the default notification icon, colour and channel id into package metadata. The service
 * tests deliver a messaging intent through startCommand and read the posted notification back from
 * the NotificationManager.
 */
package com.velvorix.support.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velvorix.support.R;
import com.velvorix.support.base.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseHelperTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("com.google.firebase.messaging.default_notification_icon", R.drawable.velvorix_push_icon);
        meta.putInt("com.google.firebase.messaging.default_notification_color", R.color.velvorix_push_color);
        meta.putString("com.google.firebase.messaging.default_notification_channel_id", "news");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    @Test
    public void fetchesPushToken() {
        // Clearing the token first means the non-empty check proves that checkState fetched a new
        // one once the main looper idled.
        GameSettings.firebaseToken = "";
        FirebaseHelper.getInstance().checkState(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseHelper.getInstance().isReady());
        assertFalse(GameSettings.firebaseToken.isEmpty());
    }

    @Test
    public void pushMessagePostsNotification() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "server").putExtra("notification_title", "Gift").putExtra("notification_body", "Come back");
        // The intent's title and body extras become the notification's title and text, and
        // notification id 0 is expected.
        Robolectric.buildService(FirebaseMesgService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Gift", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        // The channel id comes from metadata, and the channel itself must have been created.
        assertEquals("news", posted.getChannelId());
        assertEquals("news", manager.getNotificationChannel("news").getId());
    }

    @Test
    public void tappingNotificationOpensTheGame() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("notification_title", "Gift");
        Robolectric.buildService(FirebaseMesgService.class, message).create().startCommand(0, 1);
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Only a title is sent here, yet the content intent must still open an activity.
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
    }
}
