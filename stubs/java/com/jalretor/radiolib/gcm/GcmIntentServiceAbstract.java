/*
 * Each start posts at most one notification and then stops the service: id 1 for a new podcast,
 * with the generic text when the title is blank, and id 2 for a system message. Any other type
 * posts nothing. Because the id is also the request code, a later message of the same type
 * replaces the earlier one.
 */
package com.jalretor.radiolib.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalretor.radiolib.R;
import com.jalretor.radiolib.utils.MyBddParamRadio;

/**
 * Stand-in for the radio library's push receiver (no push service here): the push message arrives
 * as the Intent extras EXTRA_TYPE (TYPE_NEW_PODCAST, with an optional EXTRA_TITLE, or TYPE_SYSTEM)
 * and is posted as a notification with the app's text and icon that opens getClassMainActivity().
 */
public abstract class GcmIntentServiceAbstract extends Service {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";
    public static final String TYPE_NEW_PODCAST = "new_podcast";
    public static final String TYPE_SYSTEM = "system";
    private static final String CHANNEL = "push";

    public GcmIntentServiceAbstract() {
    }

    protected abstract MyBddParamRadio getBdd();

    public abstract String getTextNewPodcast();

    public abstract String getTextNewPodcastWithTitle(String title);

    public abstract String getTextNotifSystem();

    public abstract Class<?> getClassMainActivity();

    public abstract int getIcLauncher();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) notifier(intent.getStringExtra(EXTRA_TYPE), intent.getStringExtra(EXTRA_TITLE));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void notifier(String type, String title) {
        String text;
        int id;
        if (TYPE_NEW_PODCAST.equals(type)) {
            text = title == null || title.trim().isEmpty() ? getTextNewPodcast() : getTextNewPodcastWithTitle(title);
            id = 1;
        } else if (TYPE_SYSTEM.equals(type)) {
            text = getTextNotifSystem();
            id = 2;
        } else {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.canal_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, getClassMainActivity()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        manager.notify(id, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getIcLauncher())
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
