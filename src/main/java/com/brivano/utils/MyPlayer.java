package com.brivano.utils;

import android.content.Context;

import com.jalretor.radiolib.utils.MyPlayerAbstract;

/**
 * The app's player (MainActivity.player): one per application, playing through MyPlayerService.
 */
public class MyPlayer extends MyPlayerAbstract {
    /**
     * Held statically so it outlives activities; getInstance replaces it when the application
     * changes.
     */
    private static MyPlayer instance;

    private MyPlayer(Context context) {
        super(context);
    }

    public static MyPlayer getInstance(Context context) {
        // A new application (a new process, or each Robolectric test) gets its own player.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MyPlayer(context);
        }
        return instance;
    }

    @Override
    public Class<?> getClassPlayerService() {
        return MyPlayerService.class;
    }
}
