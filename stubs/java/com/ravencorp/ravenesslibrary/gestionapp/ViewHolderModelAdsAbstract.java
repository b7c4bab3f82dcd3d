package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;

/**
 * Stand-in for the ad library's ad row holder (ads are not shown here; MyRecyclerView inserts no ad
 * rows). No member is named activity: the app's inner subclasses reach their adapter's.
 */
public abstract class ViewHolderModelAdsAbstract extends RecyclerView.ViewHolder {
    public ViewHolderModelAdsAbstract(View itemView) {
        super(itemView);
    }

    /** Would load the ad of this type into the row: nothing to load here. */
    public void init(int type, MyFonts myFonts) {
    }
}
