package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;

/**
 * Stand-in for the cast library's options provider base (the Google Cast framework is not part of
 * this build): the app's provider names the receiver application id and the activity a tap on the
 * cast notification opens.
 */
public abstract class CastOptionsProviderAbstract {
    public CastOptionsProviderAbstract() {
    }

    public abstract String getApplicationId(Context context);

    public abstract String getClassNameLaunchedByClickNotif();
}
