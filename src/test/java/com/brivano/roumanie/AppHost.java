package com.brivano.roumanie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.StubServer;
import com.brivano.utils.MyPlayerService;
import com.jalretor.radiolib.utils.MyIntentService;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test and start helper (the host's part): starts the stub server, launches MainActivity as Android
 * would, and reads what the radio list shows.
 */
public final class AppHost {
    /**
     * The service made by the last launch; each launch replaces it, so a second launch's activity
     * binds a new instance.
     */
    public static MyPlayerService service;

    private AppHost() {
    }

    /**
     * The order matters: the server answers before the activity asks, the media info is set before
     * any player exists, and the binding and the Picasso provider are in place before setup
     * creates MainActivity.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        StubServer.start();
        // Robolectric's MediaPlayer stands in for the audio device: every stream "prepares" in 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600_000, 100));
        // Android creates the player service when MainActivity's player binds it; Robolectric needs it handed in
        Application app = RuntimeEnvironment.getApplication();
        // Registering its binder under the component name makes every bindService for
        // MyPlayerService get this instance.
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class),
                service.onBind(new Intent(app, MyPlayerService.class)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Robolectric creates manifest providers lazily: Picasso needs its provider created first
        controller.get().getContentResolver().acquireContentProviderClient("com.brivano.roumanie.com.squareup.picasso").close();
        // setup runs create, start, resume and makes the window visible.
        return controller.setup();
    }

    /** Launches MainActivity and waits until the list has loaded the server's first page. */
    public static MainActivity launchWithList() throws Exception {
        MainActivity a = launch().get();
        waitList(a);
        return a;
    }

    public static void waitList(MainActivity a) throws Exception {
        // Requests already queued are drained first; the refresh spinner is then watched until it
        // stops.
        answered();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        StubServer.idleUntil(() -> !swipe.isRefreshing());
    }

    /** The names of the radio rows laid out in the list. */
    public static List<String> nomsAffiches(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its rows
        List<String> noms = new ArrayList<>();
        ViewGroup lv = a.findViewById(R.id.lv_radios);
        // Only the rows laid out are children, so radios scrolled out of view are not listed.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView nom = lv.getChildAt(i).findViewById(R.id.case_nom_radio);
            // Rows without a name view are skipped.
            if (nom != null) noms.add(nom.getText().toString());
        }
        return noms;
    }

    /** The view with id under the page or bar root (ids repeat across pages). */
    public static <T extends View> T in(MainActivity a, int root, int id) {
        // Takes the first match under root; null if id is not inside it.
        return a.findViewById(root).findViewById(id);
    }

    public static String text(MainActivity a, int root, int id) {
        return ((TextView) in(a, root, id)).getText().toString();
    }

    /** The resource an ImageView's image was made from. */
    public static int icon(View image) {
        // Compares resource ids, not pixels, so two icons drawn alike still differ.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Advances the main looper's clock (player preparation, timers, blinking). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The list's row i as laid out. */
    public static View row(MainActivity a, int i) {
        // Only rows laid out are children, so child i is position i only while the first row is at
        // the top.
        idle(100);
        return ((ViewGroup) a.findViewById(R.id.lv_radios)).getChildAt(i);
    }

    /** Runs the main looper, its clock going along with real time (the player's threads answer), until done; 15 s at most. */
    public static void idleReal(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time. Each pass sleeps 20 ms, then moves the looper 20 ms, so
        // both clocks advance together.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within 15 s");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Android's part: runs the MyIntentService commands the app started (previous/next). */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each started intent is popped once; those for other services are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(MyIntentService.class.getName())) {
                // Flags 0, start id 1.
                Robolectric.buildService(MyIntentService.class, i).create().startCommand(0, 1);
            }
        }
        // Runs what the commands posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app's API requests asked so far have answered (each kind runs in turn). */
    public static void answered() throws InterruptedException {
        // A marker on SERIAL_EXECUTOR runs only after every AsyncTask queued before it. The 10 s
        // wait gives up without failing, since await's result is ignored.
        CountDownLatch commands = new CountDownLatch(1); // GestionRadio's commands are AsyncTasks
        AsyncTask.SERIAL_EXECUTOR.execute(commands::countDown);
        commands.await(10, TimeUnit.SECONDS);
        boolean[] done = {false};
        // The same for MyWrapper: an empty job whose callback sets done. idleReal moves the main
        // looper until it has run.
        new MyWrapper() {
            {
                inBackground(null, () -> null, (r, e) -> done[0] = true);
            }
        };
        idleReal(() -> done[0]);
    }

    /** Chooses the tab whose label starts with label in the tab bar's list, and waits for its radios. */
    public static void chooseTab(MainActivity a, String label) throws Exception {
        // Opens the tab bar so its entries exist.
        a.findViewById(R.id.rl_selector).performClick();
        ViewGroup tabs = a.findViewById(R.id.ll_selector);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = tabs.getChildAt(i).findViewById(R.id.tv_libelle);
            // Every tab whose label starts with label is clicked, so the prefix must match one tab
            // only, hence "Top " with its space.
            if (tab.getText().toString().startsWith(label)) tabs.getChildAt(i).performClick();
        }
        waitList(a);
    }
}
