package com.jalretor.radiolib.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Calendar;

/**
 * Replacement for the radio library's alarm receiver. enableAlarm/cancel (un)schedule an exact
 * AlarmManager broadcast to the app's receiver; when it fires on an enabled day the app's player
 * service is started with the alarm action (it plays the saved alarm's radio), then the next time
 * is armed when the alarm repeats.
 */
public abstract class AlarmReceiver extends BroadcastReceiver {
    /** The next firing time; afterFiring: called once the alarm has fired (so not today). */
    public abstract Calendar getCalendar(Context context, boolean afterFiring);

    public abstract boolean isEnabledForToday(Context context);

    public abstract boolean needRepeat(Context context);

    /** The app's receiver class (re-armed with enableAlarm). */
    public abstract Class<?> getClassApp();

    public abstract Class<?> getClassAppPlayerService();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isEnabledForToday(context)) {
            Intent play = new Intent(context, getClassAppPlayerService());
            play.setAction(new MyActionBroacast(context).getBroadcastAlarm());
            try {
                // The service goes to the foreground as soon as it plays (allowed from an exact alarm).
                ContextCompat.startForegroundService(context, play);
            } catch (RuntimeException e) {
                // From API 31 an inexact alarm (exact alarms not allowed) may not start it.
                Log.e("AlarmReceiver", "The alarm could not start the player", e);
            }
        }
        if (needRepeat(context)) enableAlarm(context, getClassApp(), getCalendar(context, true));
    }

    private static PendingIntent pendingIntent(Context context, Class<?> receiverClass) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, receiverClass);
        long time = calendar.getTimeInMillis();
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            // The user has not allowed exact alarms: the system may delay it a little.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public static void cancel(Context context, Class<?> receiverClass) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(context, receiverClass));
    }
}
