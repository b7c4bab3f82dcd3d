package com.jalretor.radiolib.objet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Replacement for the radio library's song found by the song lookup, also kept in the
 * listened-titles history.
 */
public class ChansonITunes {
    public String IMAGE = "";
    public String LINK_HTTP = "";
    public String TITRE = "";
    public String radioCourante = "";
    public String titreCourant = "";
    public boolean FOUND = false;

    /** Opens the song's link in the music app when it is installed, else that app's store page. */
    public static void openLinkITunes(Context context, ChansonITunes chanson) {
        String url = chanson.LINK_HTTP;
        try {
            context.getPackageManager().getPackageInfo("com.apple.android.music", 0);
        } catch (PackageManager.NameNotFoundException e) {
            url = "https://play.google.com/store/apps/details?id=com.apple.android.music";
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
