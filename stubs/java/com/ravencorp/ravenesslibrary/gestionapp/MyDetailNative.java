package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad library's native-ad slot of the detail page (ads are not shown here): reset()
 * empties and hides its container. The container may be null (no slot in the layout).
 */
public class MyDetailNative {
    private final View container;

    public MyDetailNative(View container) {
        this.container = container;
    }

    public void reset() {
        if (container == null) return;
        if (container instanceof ViewGroup) ((ViewGroup) container).removeAllViews();
        container.setVisibility(View.GONE);
    }
}
