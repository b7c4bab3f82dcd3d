/*
 * Drives the app's player service and its client in Robolectric against the stub HTTP server.
 * setUp starts the server, opens the app database, reads this device's identifier, fetches a page
 * of radios for RO and registers each radio's first stream with the shadow MediaPlayer. The
 * playback tests bind one MyPlayerService to the player from MyPlayer.getInstance and record every
 * listener callback, in order, as a string in events. They then advance the main looper, using
 * idleUntil where answers come from background threads. Every service built through newService is
 * kept so that tearDown destroys it before the database is closed.
 */
package com.brivano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.ResultRecorder;

import com.brivano.StubServer;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AlarmReceiver;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyIntentService;
import com.jalretor.radiolib.utils.MyPlayerAbstract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

/** Playback, sleep timer, previous/next, alarm and Android Auto through the app's player classes and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    /**
     * Opened in setUp and closed in tearDown; param() wraps its link anew on each call.
     */
    private MyBdd bdd;
    /**
     * Identifier that setUp reads from the app's parameters; api(identifiant) speaks for this
     * device, which the Android Auto test relies on when it keeps its favourites apart from
     * another device's.
     */
    private String identifiant;
    /**
     * First page in POPULAR order; the tests index up to radios[5], so the stub server must return
     * at least six radios here.
     */
    private UneRadio[] radios;
    /**
     * Every controller from newService, destroyed in tearDown so that no service outlives its
     * test.
     */
    private final List<ServiceController<MyPlayerService>> services = new ArrayList<>();
    /** What the player's listener was told, in order. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server must be up before the GetRadios call below.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        bdd = new MyBdd(app);
        identifiant = param().getIdentifiant(app);
        radios = api(identifiant).GetRadios("PAYS", "RO", 1, "", false, 0, "POPULAR", "", "", "").RADIOS;
        // Robolectric's MediaPlayer stands in for the audio device: it "prepares" each stream in 100 ms.
        for (UneRadio radio : radios) {
            // MediaInfo takes a duration and a preparation delay: 3 600 000 ms is one hour, so no
            // stream ends during a test, and the 200 ms idles used later cover the 100 ms
            // preparation.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio.STREAMS[0]), new ShadowMediaPlayer.MediaInfo(3600_000, 100));
        }
    }

    @After
    public void tearDown() {
        for (ServiceController<MyPlayerService> service : services) service.destroy();
        bdd.close();
    }

    private MyBddParam param() {
        return new MyBddParam(bdd.getLink());
    }

    private WsApi api(String id) {
        return new WsApi(app, "PAYS", id);
    }

    private MyPlayerService newService(Intent intent) {
        // Only create() is run, not a start; tests that need a start command call onStartCommand
        // themselves.
        ServiceController<MyPlayerService> controller = Robolectric.buildService(MyPlayerService.class, intent).create();
        services.add(controller);
        return controller.get();
    }

    /** MainActivity's player, bound to the player service, its listener recording into events. */
    private MyPlayer boundPlayer() {
        MyPlayerService service = newService(null);
        // The shadow application hands this service's binder to any bindService aimed at
        // MyPlayerService, so the player connects to the same instance the test inspects through
        // player.mService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class),
                service.onBind(new Intent(app, MyPlayerService.class)));
        MyPlayer player = MyPlayer.getInstance(app);
        // Each string starts with the word that the events(prefix) filter looks for, such as
        // "title", "timer" or "error".
        player.addListener(new MyPlayerAbstract.OnPlayerListener() {
            public void OnPlayerBufferingListener(int percent) { events.add("buffering " + percent); }
            public void OnPlayerPlayListener() { events.add("playing"); }
            public void OnPlayerStopListener() { events.add("stopped"); }
            public void OnPlayerErrorListener(String message, boolean state) { events.add("error " + message); }
            public void OnPlayerTitleChangeListener(String title, boolean fromMedia) { events.add("title " + title); }
            public void OnPlayerTimerListener(int secondes) { events.add("timer " + secondes); }
            public void OnPlayerNextAsked() { events.add("next"); }
            public void OnPlayerPreviousAsked() { events.add("previous"); }
        });
        return player;
    }

    private List<String> events(String prefix) {
        return events.stream().filter(e -> e.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Runs the main looper, its clock going along with real time (the titles come from a background
     * thread), until done; 15 s at most.
     */
    private void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // The test sleeps 20 ms of real time, then moves the looper clock 20 ms, so the clock
        // keeps pace with the wall clock while background work posts results.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The check comes after the loop, so a timeout fails the test and prints every event
        // recorded so far.
        assertTrue("no answer within 15 s: " + events, done.getAsBoolean());
    }

    @Test
    public void playingARadioReportsBufferingThenPlayingThenItsTitlesAsTheyChange() throws Exception {
        MyPlayer player = boundPlayer();
        player.play(radios[0]); // before the service is bound: it plays once bound
        // Two titles mean the title changed at least once after playback started.
        idleUntil(() -> events("title").size() >= 2);

        assertTrue(player.mService.isPlaying());
        assertEquals(Arrays.asList("buffering 0", "playing"), events.subList(0, 2));
        List<String> titles = events("title");
        // Every event after the first two is a title; for example, 4 events with 2 titles give 2
        // == 4 - 2.
        assertEquals(titles.size(), events.size() - 2);
        assertFalse(titles.get(0).equals(titles.get(1)));
        assertTrue(titles.get(0).matches("title .+ - .+")); // the stub server's "artist - title"

        // Pausing has to end with "stopped" as the very last event.
        player.pause();
        assertFalse(player.mService.isPlaying());
        assertEquals("stopped", events.get(events.size() - 1));
    }

    @Test
    public void aStreamThatCannotBeOpenedIsReportedAsAnError() throws Exception {
        MyPlayer player = boundPlayer();
        UneRadio unknown = new UneRadio();
        // The numeric stream id becomes 999, so ".../stream/3" turns into ".../stream/999", a
        // stream the test expects the server not to have.
        unknown.STREAMS = new String[]{radios[0].STREAMS[0].replaceFirst("/stream/\\d+", "/stream/999")};
        // The stream is registered like the real ones, so only the server's answer differs from a
        // working stream.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unknown.STREAMS[0]), new ShadowMediaPlayer.MediaInfo(3600_000, 100));
        player.play(unknown);
        idleUntil(() -> !events("error").isEmpty());
        // The error text must be the app's erreur_flux string, and it must be the first error
        // reported.
        assertEquals("error " + app.getString(com.brivano.roumanie.R.string.erreur_flux), events("error").get(0));
        assertFalse(player.mService.isPlaying());
    }

    @Test
    public void theSleepTimerCountsDownThenStopsPlayback() throws Exception {
        MyPlayer player = boundPlayer();
        player.play(radios[1]);
        // The timer is started only once playback is under way.
        idleUntil(() -> events.contains("playing"));

        // Three seconds; the countdown should report 3, 2, 1 and 0 and then stop playback.
        player.startTimer(3);
        assertTrue(player.mService.isTimerActivated());
        // After 2 of the 3 seconds, the radio is still playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.mService.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList("timer 3", "timer 2", "timer 1", "timer 0"), events("timer"));
        assertEquals("stopped", events.get(events.size() - 1));
        assertFalse(player.mService.isPlaying());
        assertFalse(player.mService.isTimerActivated());

        // Cancelling a running timer must switch it off and report "timer 0" as the last event.
        player.startTimer(60);
        player.cancelTimer();
        assertFalse(player.mService.isTimerActivated());
        assertEquals("timer 0", events.get(events.size() - 1));
    }

    @Test
    public void previousAndNextSentToMyIntentServiceReachTheListener() throws Exception {
        boundPlayer();
        // Lets the binding connect before the intents arrive, so the listener is registered.
        shadowOf(Looper.getMainLooper()).idle();
        // What PagePlayer's previous/next buttons start.
        MyActionBroacast actions = new MyActionBroacast(app);
        for (String action : new String[]{actions.getBroadcastPlaybackNext(), actions.getBroadcastPlaybackPrevious()}) {
            // Next is delivered before previous, so the exact list checked below also proves that
            // no other event was reported.
            Robolectric.buildService(MyIntentService.class, new Intent(app, MyIntentService.class).setAction(action)).create().startCommand(0, 1);
        }
        assertEquals(Arrays.asList("next", "previous"), events);
    }

    /** Saves an alarm on radios[2] for the given picker days (Monday = 0), arms it, fires it. */
    private Intent fireAlarm(Integer... jours) {
        // Saves the alarm for 7 o'clock on radios[2] with the given days; with no days given, no
        // day is selected.
        ObjAlarm alarm = new ObjAlarm();
        alarm.radio = radios[2];
        alarm.hasAlarm = true;
        alarm.heure = 7;
        for (int jour : jours) alarm.setSelected(jour, true);
        param().setAlarm(alarm);
        // Arms the alarm at the Calendar the alarm computes; fireAlarm below then triggers it at
        // once, whatever its time.
        AlarmReceiver.enableAlarm(app, MyAlarmReceiver.class, alarm.getCalendar(false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    private static int todayPickerIndex(int plusDays) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, plusDays);
        // Calendar counts Sunday as 1 and Saturday as 7: Sunday gives (1+5)%7 = 6, Monday (2+5)%7
        // = 0 and Saturday (7+5)%7 = 5.
        return (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Calendar: Sunday = 1, picker: Monday = 0
    }

    @Test
    public void anAlarmOnASelectedDayPlaysItsRadioAndIsArmedAgain() throws Exception {
        // Today is the selected day, so the alarm should start the player service.
        Intent started = fireAlarm(todayPickerIndex(0));
        assertNotNull(started);
        assertEquals(MyPlayerService.class.getName(), started.getComponent().getClassName());

        MyPlayerService service = newService(started);
        // The intent the receiver started is delivered to a service of our own.
        service.onStartCommand(started, 0, 1);
        assertEquals(radios[2].getNom(), service.getRadio().getNom());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(service.isPlaying());

        assertTrue(param().getAlarm().hasAlarm);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 86 400 000 ms × 6 is six days, so a next trigger later than that skips to the same
        // weekday next week, the only day selected.
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis() + 86400000L * 6); // same day next week
    }

    @Test
    public void anAlarmOnAnUnselectedDayPlaysNothing() {
        // Only tomorrow is selected, so firing today starts nothing and the alarm stays on.
        assertNull(fireAlarm(todayPickerIndex(1)));
        assertTrue(param().getAlarm().hasAlarm);
    }

    @Test
    public void anAlarmWithNoDayPlaysOnceAndIsSwitchedOff() {
        // With no day selected, the alarm plays once, turns itself off and arms nothing more.
        Intent started = fireAlarm();
        assertNotNull(started);
        assertFalse(param().getAlarm().hasAlarm);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void androidAutoListsThisDevicesFavouritesAndPlaysTheirMediaIds() throws Exception {
        // Two likes from this device and one from another device; the favourites list must hold
        // radios[3] and radios[5] but not radios[4].
        api(identifiant).AddLike(String.valueOf(radios[3].getIdInterne()));
        api(identifiant).AddLike(String.valueOf(radios[5].getIdInterne()));
        api("another-device").AddLike(String.valueOf(radios[4].getIdInterne()));
        MyPlayerService service = newService(null);

        ResultRecorder<List<MediaBrowserCompat.MediaItem>> root = new ResultRecorder<>();
        service.onLoadChildren(service.onGetRoot("com.google.android.projection.gearhead", 0, null).getRootId(), root);
        // The root holds exactly these two entries, in this order.
        assertEquals(Arrays.asList("all_radios", "fav_radios"), root.sent.stream().map(MediaBrowserCompat.MediaItem::getMediaId).collect(Collectors.toList()));
        assertEquals(app.getString(com.brivano.roumanie.R.string.favoris), root.sent.get(1).getDescription().getTitle().toString());

        ResultRecorder<List<MediaBrowserCompat.MediaItem>> favourites = new ResultRecorder<>();
        service.onLoadChildren("fav_radios", favourites);
        // The favourites arrive asynchronously; sent stays null until they do.
        idleUntil(() -> favourites.sent != null);
        List<String> ids = favourites.sent.stream().map(MediaBrowserCompat.MediaItem::getMediaId).sorted().collect(Collectors.toList());
        // Both sides are sorted because the order of the favourites is not part of the check.
        assertEquals(Arrays.asList(radios[3].getIdString(), radios[5].getIdString()).stream().sorted().collect(Collectors.toList()), ids);
        assertTrue(favourites.sent.get(0).isPlayable());

        // Media ids are the radios' getIdString values, as listed above.
        service.playFromMediaId(radios[5].getIdString());
        assertEquals(radios[5].getId(), service.getRadio().getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(service.isPlaying());

        // the list request failing (nothing answers at the proxy's port): the car is told, no result
        ResultRecorder<List<MediaBrowserCompat.MediaItem>> failed = new ResultRecorder<>();
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            service.onLoadChildren("all_radios", failed);
            // The test waits on done rather than sent, because a failed load finishes without
            // sending a list.
            idleUntil(() -> failed.done);
        } finally {
            StubServer.start();
        }
        assertNull(failed.sent);
    }
}
