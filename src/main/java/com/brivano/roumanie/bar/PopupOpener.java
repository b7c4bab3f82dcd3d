/*
 * Handles taps on the city bar's grey area. The city popup is built on the first tap and stored in
 * BarVille.popupVille, and every tap after that shows the same instance. Selections made in the
 * popup come back through a PopupVilleListener that holds this opener.
 */
package com.brivano.roumanie.bar;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.include.PopupVille;

class PopupOpener implements View.OnClickListener {
    final BarVille barVille;
    final MainActivity activity;
    final RelativeLayout container;
    final RelativeLayout backdrop;

    PopupOpener(BarVille barVille, MainActivity activity, RelativeLayout container, RelativeLayout backdrop){
        this.barVille = barVille;
        this.activity = activity;
        this.container = container;
        this.backdrop = backdrop;
    }

    @Override
    public void onClick(View v) {
        // Reusing one instance lets BarVille.closePopup and Menu hide the same popup that was
        // opened here.
        if(barVille.popupVille ==null){
            barVille.popupVille = new PopupVille(activity, container, backdrop, new PopupVilleListener(this));
        }
        barVille.popupVille.setDisplay(true);
    }
}
