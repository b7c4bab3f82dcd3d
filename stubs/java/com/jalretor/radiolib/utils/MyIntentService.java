package com.jalretor.radiolib.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Replacement for the radio library's action service: takes the previous/next actions
 * (MyActionBroacast) and hands them to the running player service, which asks its listeners for
 * the previous/next radio. Without a running player service there is nothing to skip.
 */
public class MyIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyPlayerServiceAbstract player = MyPlayerServiceAbstract.current;
        if (player != null && intent != null) player.onAction(intent.getAction());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
