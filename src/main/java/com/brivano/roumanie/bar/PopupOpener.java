package com.brivano.roumanie.bar;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.include.PopupVille;

/**
 * Click handler for the grey area; builds the city popup lazily and shares it through
 * BarVille.popupVille so others can close it.
 */
class PopupOpener implements View.OnClickListener {
    final BarVille barVille;
    final MainActivity activity;
    final RelativeLayout layout;
    final RelativeLayout layout1;

    PopupOpener(BarVille bv, MainActivity a, RelativeLayout l, RelativeLayout l1){
        barVille = bv;
        activity = a;
        layout = l;
        layout1 = l1;
    }

    @Override
    public void onClick(View v) {
        // Create only once, so later clicks reuse the same popup and its listener.
        if(barVille.popupVille ==null){
            barVille.popupVille = new PopupVille(activity, layout, layout1, new PopupVilleListener(this));
        }
        barVille.popupVille.setDisplay(true);
    }
}
