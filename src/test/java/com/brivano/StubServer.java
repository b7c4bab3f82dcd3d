package com.brivano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.RadioServer;

/**
 * Test helper: starts the stub radio API server (stubs/server) once per JVM on a free port and points
 * the JVM's HTTP proxy at it, so the app's http:// addresses reach it; waits for main-thread answers.
 */
public final class StubServer {
    private StubServer() {
    }

    public static synchronized void start() throws IOException {
        // a system property, not a static field: Robolectric may load this class more than once
        if (System.getProperty("stubserver.port") == null) {
            // Port 0 lets the system pick a free port; the chosen one is kept for later calls.
            System.setProperty("stubserver.port", String.valueOf(RadioServer.start(0).port()));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("stubserver.port"));
    }

    /** Runs the main looper until done is true; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Deadline of 10 000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            // Runs the tasks posted to the main thread, where the background answers arrive; the
            // short sleep lets worker threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
