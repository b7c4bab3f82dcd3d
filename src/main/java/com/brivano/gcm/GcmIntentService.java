/*
 * Supplies the app-specific pieces that the inherited push-message service asks for: a
 * parameter-database wrapper, notification texts, the launcher icon and the activity class, each
 * returned through an overridden hook.
 */
package com.brivano.gcm;

import com.jalretor.radiolib.gcm.GcmIntentServiceAbstract;
import com.jalretor.radiolib.utils.MyBddParamRadio;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;

public class GcmIntentService extends GcmIntentServiceAbstract {

    @Override
    protected MyBddParamRadio getBdd() {
        // Builds a fresh MyBddParam over the link of a new MyBdd on every call rather than keeping
        // one.
        return new MyBddParam(new MyBdd(this).getLink());
    }

    @Override
    public String getTextNewPodcast() {
        return getString(R.string.new_podcast);
    }

    @Override
    public String getTextNewPodcastWithTitle(String title) {
        return  getString(R.string.notif_new_podcast, title);
    }

    @Override
    public String getTextNotifSystem() {
        return getString(R.string.notif_system);
    }

    @Override
    public Class<?> getClassMainActivity() {
        return MainActivity.class;
    }


    @Override
    public int getIcLauncher() {
        return R.mipmap.ic_launcher;
    }
}
