package com.ravencorp.ravenesslibrary.gestionapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.WsApiBase;

/**
 * Stand-in for the ad library's house-ad row holder (house promos are not shown here): the views are
 * not filled. One constructor only, so the app's null argument is not ambiguous.
 */
public abstract class ViewHolderModelAdsDefautAbstract extends ViewHolderModelAdsAbstract {
    public ViewHolderModelAdsDefautAbstract(Context context, View itemView, WsApiBase api, ImageView icon,
                                            ImageView image, TextView title, TextView description,
                                            TextView sponsored, View callToAction, RelativeLayout rlView,
                                            RelativeLayout rlImage) {
        super(itemView);
    }

    /** The app's icon, for the "update the app" row. */
    public abstract int getIconAppImageRessource();

    /** The app's name, for the "update the app" row. */
    public abstract String getTitreApp();
}
