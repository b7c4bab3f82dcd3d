package com.ravencorp.ravenesslibrarycast.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.mediarouter.app.MediaRouteButton;

/**
 * Replacement for the cast library's helpers: tints the cast (media route) button.
 */
public class MyCastUtils {
    /** Gives the button the mediarouter's route icon (all its states) tinted with color. */
    public static void tintMediaRouterButtons(MediaRouteButton button, Context context, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, androidx.mediarouter.R.drawable.mr_button_light);
        if (button == null || drawable == null) return;
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        button.setRemoteIndicatorDrawable(drawable);
    }
}
