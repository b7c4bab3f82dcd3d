/*
 * Checks, under Robolectric, two entries the system starts apart from the launcher screen. A push
 * intent is handed to GcmIntentService, and the notification it posts is checked for its formatted
 * text and the activity it opens. CastOptionsProvider is built directly, and its receiver id and
 * notification-click class are read back. Neither test launches MainActivity or the stub server.
 */
package com.brivano.roumanie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;

import com.brivano.cast.CastOptionsProvider;
import com.brivano.gcm.GcmIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the system starts besides MainActivity: the push service and the cast options provider. */
@RunWith(RobolectricTestRunner.class)
public class HostEntriesTest {

    @Test
    public void aPushMessagePostsANotificationThatOpensMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The title extra must come back as the format argument of notif_new_podcast in the
        // notification's text.
        Intent push = new Intent(app, GcmIntentService.class).putExtra("type", "new_podcast").putExtra("title", "Matinala");
        Robolectric.buildService(GcmIntentService.class, push).create().startCommand(0, 1);

        // get(0) throws IndexOutOfBoundsException if the single command posted no notification.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notif_new_podcast, "Matinala"), shadowOf(n).getContentText().toString());
        // The content intent is a PendingIntent; its shadow keeps the wrapped Intent, so the
        // target activity's class can be compared.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void castOptionsGiveTheReceiverAndMainActivity() {
        CastOptionsProvider provider = new CastOptionsProvider();
        assertEquals("CC1AD845", provider.getApplicationId(RuntimeEnvironment.getApplication()));
        assertEquals(MainActivity.class.getName(), provider.getClassNameLaunchedByClickNotif());
    }
}
