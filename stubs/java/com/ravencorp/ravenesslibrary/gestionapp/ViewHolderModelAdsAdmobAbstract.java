package com.ravencorp.ravenesslibrary.gestionapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Stand-in for the ad library's native-ad row holder (ads are not shown here): the views are not
 * filled. One constructor only, so the app's null argument is not ambiguous.
 */
public abstract class ViewHolderModelAdsAdmobAbstract extends ViewHolderModelAdsAbstract {
    public ViewHolderModelAdsAdmobAbstract(Context context, View itemView, ImageView icon, TextView title,
                                           TextView description, TextView sponsored, View callToAction,
                                           ImageView image, NativeAdView adView) {
        super(itemView);
    }
}
