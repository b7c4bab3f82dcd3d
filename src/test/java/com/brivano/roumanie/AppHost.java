package com.brivano.roumanie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.StubServer;
import com.brivano.utils.MyPlayerService;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test and start helper (the host's part): starts the stub server, launches MainActivity as Android
 * would, and reads what the radio list shows.
 */
public final class AppHost {
    public static MyPlayerService service;

    private AppHost() {
    }

    public static ActivityController<MainActivity> launch() throws Exception {
        StubServer.start();
        // Android creates the player service when MainActivity's player binds it; Robolectric needs it handed in
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyPlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class),
                service.onBind(new Intent(app, MyPlayerService.class)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Robolectric creates manifest providers lazily: Picasso needs its provider created first
        controller.get().getContentResolver().acquireContentProviderClient("com.brivano.roumanie.com.squareup.picasso");
        return controller.setup();
    }

    /** Launches MainActivity and waits until the list has loaded the server's first page. */
    public static MainActivity launchWithList() throws Exception {
        MainActivity a = launch().get();
        waitList(a);
        return a;
    }

    public static void waitList(MainActivity a) throws Exception {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        // the requests run one after the other: one queued now answers after all those asked before
        boolean[] fait = {false};
        new MyWrapper() {{
            inBackground(null, () -> null, (r, e) -> fait[0] = true);
        }};
        StubServer.idleUntil(() -> fait[0] && !swipe.isRefreshing());
    }

    /** The names of the radio rows laid out in the list. */
    public static List<String> nomsAffiches(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its rows
        List<String> noms = new ArrayList<>();
        ViewGroup lv = a.findViewById(R.id.lv_radios);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView nom = lv.getChildAt(i).findViewById(R.id.case_nom_radio);
            if (nom != null) noms.add(nom.getText().toString());
        }
        return noms;
    }
}
