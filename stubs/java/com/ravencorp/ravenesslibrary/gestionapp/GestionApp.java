package com.ravencorp.ravenesslibrary.gestionapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Stand-in for the ad library's manager (ads are not shown here): no ads, no campaigns; it counts
 * the user's actions, and gestionPub says no consent form is needed. The two battery-optimisation
 * helpers are real Android calls.
 */
public class GestionApp {
    public final GestionPub gestionPub = new GestionPub();
    private int nbAction = 0;

    public GestionApp(Activity activity) {
    }

    public void addAction() {
        nbAction++;
    }

    /** The "remove ads" purchase: there is no billing service here, so it answers unpaid. */
    public boolean acheterSansPub() {
        return sansPub;
    }

    boolean sansPub = false;

    /** Opens the system's list of battery optimisation settings. */
    public static void openBatteryOptimizations(Context context) {
        Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** True when the app is exempt from battery optimisation (always below API 23, which has none). */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** The consent (GDPR) part: no ads, so no consent form is needed. */
    public static class GestionPub {
        public void displayConsent() {
        }

        public boolean hasToDisplayGrpd() {
            return false;
        }
    }
}
