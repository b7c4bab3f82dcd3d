package com.jalretor.radiolib.utils;

import android.content.Context;

/**
 * Replacement for the radio library's action names: the Intent actions the player service takes,
 * qualified with the app's package.
 */
public class MyActionBroacast {
    private final String prefix;

    public MyActionBroacast(Context context) {
        prefix = context.getPackageName();
    }

    public String getBroadcastPlaybackPrevious() {
        return prefix + ".PLAYBACK_PREVIOUS";
    }

    public String getBroadcastPlaybackNext() {
        return prefix + ".PLAYBACK_NEXT";
    }

    /** AlarmReceiver starts the player service with this action: it plays the saved alarm's radio. */
    public String getBroadcastAlarm() {
        return prefix + ".ALARM";
    }
}
