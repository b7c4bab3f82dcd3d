/*
 * Walks through the Local tab. With no city chosen, the bar shows its placeholder and the list is
 * empty. The location permission requested on entry is granted but leaves the city unset. The city
 * popup then pages cities from the stub server ten at a time up to 28 and filters them by typed
 * text. A chosen city fills the bar and filters the list to the server's answer, and closing the
 * popup clears the city again.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.nomsAffiches;
import static com.brivano.roumanie.TabsSearchTest.texte;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivano.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Local radios: the city bar, the city popup and the nearest-city lookup, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalTest {

    @Test
    public void localShowsTheCityBarThePopupSearchesAndPagesCitiesAndFiltersTheList() throws Exception {
        MainActivity a = AppHost.launchWithList();
        TabsSearchTest.choisir(a, "Local");
        View bar = a.findViewById(R.id.bar_ville);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String aucune = a.getString(R.string.look_for_a_city);
        assertEquals(aucune, texte(bar, R.id.tv_text));
        assertEquals(0, nomsAffiches(a).size()); // no city yet

        // the nearest city: the permission is asked; once granted, Play services are not available here
        ShadowActivity.PermissionsRequest demande = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, demande.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, demande.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        a.onRequestPermissionsResult(1, demande.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Called only for its 100 ms of looper idling, so that the work posted by the permission
        // callback runs.
        nomsAffiches(a);
        assertEquals(aucune, texte(bar, R.id.tv_text));
        // An empty ville_id shows that the location path picked no city.
        assertEquals("", a.myListViewRadio.ville_id);

        bar.findViewById(R.id.rl_gris).performClick();
        View popup = a.findViewById(R.id.rl_order_bar_ville);
        assertEquals(View.VISIBLE, popup.getVisibility());
        RecyclerView villes = popup.findViewById(R.id.rv_histo);
        // The first page holds 10 cities.
        StubServer.idleUntil(() -> villes.getAdapter().getItemCount() == 10);
        // the last row bound again (a relayout) before its page has come: that page is asked once
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = villes.getAdapter();
        // A holder is made outside the RecyclerView's own layout so position 9 can be bound twice
        // by hand, before the next page has answered.
        RecyclerView.ViewHolder cellule = adapter.createViewHolder(villes, 0);
        adapter.bindViewHolder(cellule, 9);
        adapter.bindViewHolder(cellule, 9);
        AppHost.answered();
        // 20 is 10 plus exactly one more page, so binding the last row twice asked for that page
        // only once.
        assertEquals(20, adapter.getItemCount());
        // Scrolling to the last of 20 rows binds it, which asks for the next page; the country's
        // 28 cities leave 8 for that page.
        villes.scrollToPosition(19);
        nomsAffiches(a);
        StubServer.idleUntil(() -> villes.getAdapter().getItemCount() == 28); // all the country's cities

        ((EditText) popup.findViewById(R.id.et_text)).setText("cluj");
        StubServer.idleUntil(() -> villes.getAdapter().getItemCount() == 1);
        nomsAffiches(a);
        villes.getChildAt(0).performClick();
        AppHost.waitList(a);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals("Cluj-Napoca (Cluj)", texte(bar, R.id.tv_text));
        assertEquals("Radio Cluj", nomsAffiches(a).get(0));
        // The whole list must match, in order, the stub server's LOCAL answer fetched through
        // TabsSearchTest.serveur.
        assertEquals(TabsSearchTest.serveur(a, "LOCAL", "", 0, "2"), nomsAffiches(a));

        bar.findViewById(R.id.rl_gris).performClick();
        // Closing with the cross, rather than choosing a city, resets the city: the bar goes back
        // to its placeholder and ville_id to empty.
        popup.findViewById(R.id.iv_close).performClick();
        AppHost.waitList(a);
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(aucune, texte(bar, R.id.tv_text));
        assertEquals("", a.myListViewRadio.ville_id);
    }
}
