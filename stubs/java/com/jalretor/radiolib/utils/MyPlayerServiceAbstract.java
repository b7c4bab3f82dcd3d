package com.jalretor.radiolib.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.jalretor.radiolib.R;
import com.jalretor.radiolib.objet.UneRadio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replacement for the radio library's player service. Plays a radio's first stream with
 * android.media.MediaPlayer (in the foreground, with a notification), reads the stream's ICY titles
 * over HTTP on a background thread, runs the sleep timer, and tells the listeners (on the main
 * thread) buffering / playing / title / stopped / error / timer / previous-next asked. Bound locally
 * by MyPlayerAbstract (LocalBinder); bound by Android Auto as a media browser (the app's
 * AndroidAutoService gives the tree and the radios of its media ids). Started with the alarm action
 * (AlarmReceiver), it plays getRadioAlarm().
 */
public abstract class MyPlayerServiceAbstract extends MediaBrowserServiceCompat {
    /** The running player service, for MyIntentService's previous/next actions. */
    static MyPlayerServiceAbstract current;
    private static final String CHANNEL = "player";
    private static final int NOTIFICATION_ID = 1;
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';", Pattern.DOTALL);

    private final List<MyPlayerAbstract.OnPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new LocalBinder();
    private MediaSessionCompat session;
    private MediaPlayer mediaPlayer;
    private IcyReader icyReader;
    private UneRadio radio;
    private String title = "";
    private int secondesRestantes = 0;

    public abstract AndroidAutoService getAndroidAutoService();

    /** The radio of the saved alarm. */
    public abstract UneRadio getRadioAlarm();

    public class LocalBinder extends Binder {
        public MyPlayerServiceAbstract getService() {
            return MyPlayerServiceAbstract.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        current = this;
        session = new MediaSessionCompat(this, "MyPlayerService");
        session.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                playFromMediaId(mediaId);
            }

            @Override
            public void onPlay() {
                if (radio != null) play(radio);
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onSkipToNext() {
                onAction(new MyActionBroacast(MyPlayerServiceAbstract.this).getBroadcastPlaybackNext());
            }

            @Override
            public void onSkipToPrevious() {
                onAction(new MyActionBroacast(MyPlayerServiceAbstract.this).getBroadcastPlaybackPrevious());
            }
        });
        setState(PlaybackStateCompat.STATE_NONE);
        setSessionToken(session.getSessionToken());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android Auto binds as a media browser; the app's player binds locally.
        return SERVICE_INTERFACE.equals(intent.getAction()) ? super.onBind(intent) : binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && new MyActionBroacast(this).getBroadcastAlarm().equals(intent.getAction())) {
            play(getRadioAlarm());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        handler.removeCallbacks(tick);
        session.release();
        if (current == this) current = null;
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(AndroidAutoService.ROOT, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        getAndroidAutoService().loadChildren(result, parentId);
    }

    public void addListener(MyPlayerAbstract.OnPlayerListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MyPlayerAbstract.OnPlayerListener listener) {
        listeners.remove(listener);
    }

    /** Android Auto plays a media id of the last listed folder. */
    public void playFromMediaId(String mediaId) {
        UneRadio found = getAndroidAutoService().findRadio(mediaId);
        if (found != null) play(found);
    }

    /** The radio playing or last played, null before the first. */
    public UneRadio getRadio() {
        return radio;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isTimerActivated() {
        return secondesRestantes > 0;
    }

    /** Plays the radio's first stream: buffering(0) now, then playing once prepared, then its titles. */
    public void play(UneRadio radio) {
        stopPlayback();
        this.radio = radio;
        title = "";
        session.setActive(true);
        updateNotification();
        setState(PlaybackStateCompat.STATE_BUFFERING);
        for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerBufferingListener(0);
        if (radio.STREAMS == null || radio.STREAMS.length == 0 || radio.STREAMS[0] == null) {
            onError(getString(R.string.erreur_flux));
            return;
        }
        final String url = radio.STREAMS[0].trim();
        MediaPlayer player = mediaPlayer = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            mp.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerPlayListener();
            icyReader = new IcyReader(url);
            icyReader.start();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer) onError(getString(R.string.erreur_flux));
            return true;
        });
        // A live stream that completes has been cut.
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer) pause();
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(getString(R.string.erreur_flux));
        }
    }

    /** Stops the stream, keeping the radio (play resumes it). */
    public void pause() {
        stopPlayback();
        setState(PlaybackStateCompat.STATE_STOPPED);
        for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerStopListener();
    }

    /** Stops the stream and the sleep timer; the service ends once unbound. */
    public void stop() {
        if (isTimerActivated()) cancelTimer();
        pause();
        session.setActive(false);
        stopSelf();
    }

    /** Counts down from secondes, reporting the seconds left each second; stops playback at zero. */
    public void startTimer(int secondes) {
        handler.removeCallbacks(tick);
        secondesRestantes = secondes;
        for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerTimerListener(secondesRestantes);
        if (secondesRestantes > 0) handler.postDelayed(tick, 1000);
    }

    public void cancelTimer() {
        startTimer(0);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondesRestantes--;
            for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerTimerListener(secondesRestantes);
            if (secondesRestantes > 0) handler.postDelayed(this, 1000);
            else stop();
        }
    };

    /** MyIntentService's (and the media session's) previous/next: the app chooses the radio. */
    void onAction(String action) {
        MyActionBroacast actions = new MyActionBroacast(this);
        if (actions.getBroadcastPlaybackNext().equals(action)) {
            for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerNextAsked();
        } else if (actions.getBroadcastPlaybackPrevious().equals(action)) {
            for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerPreviousAsked();
        }
    }

    private void onError(String message) {
        stopPlayback();
        setState(PlaybackStateCompat.STATE_ERROR);
        for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerErrorListener(message, true);
    }

    private void onTitle(IcyReader reader, String newTitle) {
        if (reader != icyReader) return;
        title = newTitle;
        updateNotification();
        for (MyPlayerAbstract.OnPlayerListener l : listeners) l.OnPlayerTitleChangeListener(newTitle, false);
    }

    private void stopPlayback() {
        if (icyReader != null) icyReader.running = false;
        icyReader = null;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        stopForeground(true);
    }

    private void setState(int state) {
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
    }

    /** The now-playing radio and title: media session metadata and the foreground notification. */
    private void updateNotification() {
        session.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, radio.getIdString())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.getNom())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title).build());
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.canal_lecture), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(getApplicationInfo().icon).setContentTitle(radio.getNom()).setContentText(title)
                .setOngoing(true).setShowWhen(false);
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        }
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * Reads the stream with "Icy-MetaData: 1": skips icy-metaint audio bytes, reads a length byte
     * (x16) and the metadata block, and posts each new StreamTitle to the main thread. A stream that
     * cannot be opened is an error.
     */
    private class IcyReader extends Thread {
        final String url;
        volatile boolean running = true;

        IcyReader(String url) {
            super("IcyReader");
            this.url = url;
            setDaemon(true);
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Icy-MetaData", "1");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                int metaint = connection.getHeaderFieldInt("icy-metaint", 0);
                if (metaint <= 0) return;
                DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
                byte[] audio = new byte[metaint];
                String last = "";
                while (running) {
                    in.readFully(audio);
                    byte[] meta = new byte[in.readUnsignedByte() * 16];
                    in.readFully(meta);
                    Matcher m = STREAM_TITLE.matcher(new String(meta, StandardCharsets.UTF_8));
                    if (m.find() && !m.group(1).trim().equals(last)) {
                        final String newTitle = last = m.group(1).trim();
                        handler.post(() -> onTitle(this, newTitle));
                    }
                }
            } catch (IOException e) {
                if (running) handler.post(() -> {
                    if (icyReader == this) onError(getString(R.string.erreur_flux));
                });
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }
}
