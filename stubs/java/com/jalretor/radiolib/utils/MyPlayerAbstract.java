package com.jalretor.radiolib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrarycast.core.MyCast;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the radio library's player client. Binds the app's player service from its
 * construction (mService: null until bound), hands it the listeners, and forwards play / pause /
 * stop / sleep timer to it; a radio played before the service is bound plays once it is. myCast is
 * the cast session (no cast device here).
 */
public abstract class MyPlayerAbstract {
    /** Called on the main thread by the player service. */
    public interface OnPlayerListener {
        void OnPlayerBufferingListener(int percent);

        void OnPlayerPlayListener();

        void OnPlayerStopListener();

        /** The stream can't be played; state: true (playback has stopped). */
        void OnPlayerErrorListener(String message, boolean state);

        /** A new title of the stream; fromMedia: false (read from the stream's ICY metadata). */
        void OnPlayerTitleChangeListener(String title, boolean fromMedia);

        /** The sleep timer's seconds left, each second; 0 when it ends or is cancelled. */
        void OnPlayerTimerListener(int secondes);

        void OnPlayerNextAsked();

        void OnPlayerPreviousAsked();
    }

    protected final Context context;
    public MyPlayerServiceAbstract mService;
    public final MyCast myCast = new MyCast();
    private final List<OnPlayerListener> listeners = new ArrayList<>();
    private UneRadio radioEnAttente;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof MyPlayerServiceAbstract.LocalBinder)) return;
            mService = ((MyPlayerServiceAbstract.LocalBinder) binder).getService();
            for (OnPlayerListener l : listeners) mService.addListener(l);
            if (radioEnAttente != null) {
                UneRadio radio = radioEnAttente;
                radioEnAttente = null;
                mService.play(radio);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    protected MyPlayerAbstract(Context context) {
        this.context = context.getApplicationContext();
        this.context.bindService(new Intent(this.context, getClassPlayerService()), connection, Context.BIND_AUTO_CREATE);
    }

    /** The app's player service (extends MyPlayerServiceAbstract). */
    public abstract Class<?> getClassPlayerService();

    public void addListener(OnPlayerListener listener) {
        listeners.add(listener);
        if (mService != null) mService.addListener(listener);
    }

    public void removeListener(OnPlayerListener listener) {
        listeners.remove(listener);
        if (mService != null) mService.removeListener(listener);
    }

    public void play(UneRadio radio) {
        // Started, the service keeps playing whoever is bound.
        context.startService(new Intent(context, getClassPlayerService()));
        if (mService != null) mService.play(radio);
        else radioEnAttente = radio;
    }

    public void pause() {
        radioEnAttente = null;
        if (mService != null) mService.pause();
    }

    public void stop() {
        radioEnAttente = null;
        if (mService != null) mService.stop();
    }

    public void startTimer(int secondes) {
        if (mService != null) mService.startTimer(secondes);
    }

    public void cancelTimer() {
        if (mService != null) mService.cancelTimer();
    }
}
