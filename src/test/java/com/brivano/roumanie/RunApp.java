package com.brivano.roumanie;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: MainActivity hosted by Robolectric ({@link AppSession}), outside surefire. The
 * system property stubserver.port names the port of the stub server already running on this
 * machine (8099 by default); the app's http:// calls reach it through the JVM's proxy setting.
 */
public class RunApp {
    public static void main(String[] args) {
        // The default port applies only when none was given on the command line.
        if (System.getProperty("stubserver.port") == null) System.setProperty("stubserver.port", "8099");
        // Preinstrumented jars are turned off unless the property is already set.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = JUnitCore.runClasses(AppSession.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        // The exit code is 0 only when every test in AppSession passed, so a script can check it.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
