/*
 * Exercises the tab dropdown, the favourites sort controls, paging and the search bar with its
 * category filter through MainActivity. Each test compares the shown list with what the stub
 * server returns for the same settings. Helpers open the dropdown and pick an entry by label,
 * click a view and then wait for the list, and read label texts, so every check sees the reloaded
 * list. The favourites steps rely on likes added midway through the test, so the steps must run in
 * order.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.nomsAffiches;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.StubServer;
import com.brivano.objet.JsonData;
import com.brivano.utils.WsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tabs (OngletOrder) and search with the category filter, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TabsSearchTest {

    /** The names of the server's page 1 for these settings, as many as the list shows. */
    static List<String> serveur(MainActivity a, String order, String search, int cat, String ville) throws Exception {
        // Page 1 is fetched with the given order, search text, category id and ville, sorted by
        // name ascending.
        JsonData d = new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a)).GetRadios("PAYS", "RO", 1, search, false, cat, order, ville, "SORT_BY_NAME", "asc");
        List<String> noms = new ArrayList<>();
        // Only as many names as the list shows are kept, so a server page longer than the
        // displayed rows still compares equal.
        for (int i = 0; i < Math.min(d.RADIOS.length, nomsAffiches(a).size()); i++) noms.add(d.RADIOS[i].getNom());
        return noms;
    }

    /** The labels of the open dropdown. */
    static List<String> entrees(MainActivity a) {
        // Reads one label per child, in child order, which is the order the dropdown shows its
        // rows.
        ViewGroup ll = a.findViewById(R.id.onglet_order).findViewById(R.id.ll_selector);
        List<String> res = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) res.add(texte(ll.getChildAt(i), R.id.tv_libelle));
        return res;
    }

    /**
     * Opens the dropdown, clicks the row whose label matches, and waits for the list. A label that
     * is not in the dropdown makes indexOf return -1, so getChildAt returns null and the click
     * throws a NullPointerException.
     */
    static void choisir(MainActivity a, String libelle) throws Exception {
        a.findViewById(R.id.onglet_order).findViewById(R.id.rl_selector).performClick();
        ((ViewGroup) a.findViewById(R.id.ll_selector)).getChildAt(entrees(a).indexOf(libelle)).performClick();
        AppHost.waitList(a);
    }

    /** Clicks the view and waits for the list. */
    static void clic(MainActivity a, View root, int id) throws Exception {
        root.findViewById(id).performClick();
        AppHost.waitList(a);
    }

    static String texte(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsReloadTheListFavouritesSortAndEmptyMessagesAndPaging() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View onglet = a.findViewById(R.id.onglet_order), tri = onglet.findViewById(R.id.ll_sort_by);
        TextView vide = a.findViewById(R.id.tv_empty);
        // The New tab lists the NOUVEAUTE radios and hides the sort bar.
        choisir(a, "New");
        assertEquals(serveur(a, "NOUVEAUTE", "", 0, ""), nomsAffiches(a));
        assertEquals(View.GONE, tri.getVisibility());

        // Nothing has been played, so Recent is empty and the empty text shows its own message in
        // place of the list.
        choisir(a, "Recent");
        assertEquals(List.of(), nomsAffiches(a));
        assertEquals(View.VISIBLE, vide.getVisibility());
        assertEquals(a.getString(R.string.no_radios_recentes), vide.getText().toString());
        choisir(a, "Favourites 0");
        assertEquals(a.getString(R.string.no_radios_favoris), vide.getText().toString());
        assertEquals(View.VISIBLE, tri.getVisibility());

        WsApi api = new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a));
        // The 5 ms sleeps give the three likes distinct times, so sorting by date yields one fixed
        // order: 510, then 502, then 520.
        for (String id : new String[]{"510", "502", "520"}) {
            api.AddLike(id);
            Thread.sleep(5);
        }
        // The click reloads the favourites, which picks up the three likes made through the API
        // and updates the tab label to 3.
        clic(a, onglet, R.id.tv_sort_by); // by date, ascending
        assertEquals(List.of("Radio România Muzical", "Kiss FM", "Radio Trinitas"), nomsAffiches(a));
        assertEquals("Favourites 3", texte(onglet, R.id.tv_selected));
        assertEquals(View.GONE, vide.getVisibility());
        clic(a, onglet, R.id.tv_order_by);
        assertEquals(List.of("Radio Trinitas", "Kiss FM", "Radio România Muzical"), nomsAffiches(a));
        // Switching back to the name sort keeps the descending order set just before, giving
        // Trinitas, România Muzical, Kiss FM.
        clic(a, onglet, R.id.tv_sort_by);
        assertEquals(List.of("Radio Trinitas", "Radio România Muzical", "Kiss FM"), nomsAffiches(a));

        // paging: the end of the list loads page 2
        choisir(a, "Top radios");
        RecyclerView lv = a.findViewById(R.id.lv_radios);
        // Page 1 fills 11 rows; scrolling to the last row and waiting loads page 2, whose 10 rows
        // bring the count to 21.
        assertEquals(11, lv.getAdapter().getItemCount());
        lv.scrollToPosition(10);
        nomsAffiches(a);
        AppHost.waitList(a);
        assertEquals(21, lv.getAdapter().getItemCount());
    }

    @Test
    public void orderLabelsAndWhatIsSaved() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View onglet = a.findViewById(R.id.onglet_order);
        assertEquals("Top radios", texte(onglet, R.id.tv_selected));
        choisir(a, "Discover");
        assertEquals("Discover", texte(onglet, R.id.tv_selected));
        assertEquals("DISCOVER", a.myBddParam.getOngletOrderSelected());
        onglet.findViewById(R.id.rl_selector).performClick();
        // The selected Discover entry is left out, so the dropdown lists the other five tabs.
        assertEquals(List.of("Top radios", "Favourites 0", "Recent", "New", "Local"), entrees(a));
        // This click closes the dropdown again, because choisir opens it itself.
        onglet.findViewById(R.id.rl_selector).performClick();
        choisir(a, "Local");
        assertEquals("Local", texte(onglet, R.id.tv_selected));
        // Local shows as selected but is not saved, so the saved tab stays DISCOVER.
        assertEquals("DISCOVER", a.myBddParam.getOngletOrderSelected());

        choisir(a, "Favourites 0");
        clic(a, onglet, R.id.tv_sort_by);
        assertEquals("SORT_BY_DATE", a.myBddParam.getSortBy());
        clic(a, onglet, R.id.tv_order_by); // the order (asc/desc) is not saved
        assertEquals("SORT_BY_DATE", a.myBddParam.getSortBy());
        assertEquals("FAVORIS", a.myBddParam.getOngletOrderSelected());
    }

    @Test
    public void searchTextKeyboardClearAndCategoryFilter() throws Exception {
        MainActivity a = AppHost.launchWithList();
        a.findViewById(R.id.menu_rl_search).performClick();
        View barCat = a.findViewById(R.id.bar_categorie), search = a.findViewById(R.id.bar_search);
        EditText et = search.findViewById(R.id.editText_text);
        // The category bar stays hidden until there is search text.
        assertEquals(View.GONE, barCat.getVisibility());
        et.setText("radio");
        AppHost.waitList(a);
        assertEquals(serveur(a, "POPULAR", "radio", 0, ""), nomsAffiches(a));
        assertEquals(View.VISIBLE, barCat.getVisibility());
        // The keyboard's search action starts a refresh at once, which the SwipeRefreshLayout
        // shows before the list is waited for.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh)).isRefreshing());
        AppHost.waitList(a);

        barCat.performClick();
        View pageCat = a.findViewById(R.id.page_categorie);
        RecyclerView rv = pageCat.findViewById(R.id.rv_categorie);
        // Waits until the adapter holds more than its first row, so the loaded categories are
        // present before rows are read.
        StubServer.idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        nomsAffiches(a);
        assertEquals("All", texte(rv.getChildAt(0), R.id.tv_libelle));
        assertEquals("Știri", texte(rv.getChildAt(6), R.id.tv_libelle));
        // Row 6 is picked and the list is then compared with category id 6 on the server, so row
        // position and category id match here.
        clic(a, rv.getChildAt(6), R.id.ll_cat);
        assertEquals(View.GONE, pageCat.getVisibility());
        assertEquals("Știri", texte(barCat, R.id.tv_cat_selected));
        assertEquals(serveur(a, "POPULAR", "radio", 6, ""), nomsAffiches(a));

        // Clearing the text keeps the chosen category, so the list matches an empty search with
        // category 6.
        clic(a, search, R.id.imageView_effacer);
        assertEquals("", et.getText().toString());
        assertEquals(serveur(a, "POPULAR", "", 6, ""), nomsAffiches(a));
    }
}
