/*
 * Applies a city picked in the popup the same way the location lookup does. It stores the city on
 * the bar, sets the list filter ID (empty for null), reloads the list and refreshes the bar text.
 */
package com.brivano.roumanie.bar;

import com.jalretor.radiolib.objet.Ville;
import com.brivano.roumanie.include.PopupVille;

class PopupVilleListener implements PopupVille.OnEvent {
    final PopupOpener opener;

    PopupVilleListener(PopupOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onVilleSelected(Ville ville) {
        opener.barVille.ville = ville;
        opener.activity.myListViewRadio.ville_id = (ville==null)?"":ville.ID;
        opener.activity.myListViewRadio.reload();
        opener.barVille.refresh();
    }
}
