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

    /** The names of page 1 that the server gives for these settings, as many as the list shows. */
    static List<String> serveur(MainActivity a, String order, String search, int cat, String ville, String sortBy, String orderBy) throws Exception {
        JsonData d = new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a)).GetRadios("PAYS", "RO", 1, search, false, cat, order, ville, sortBy, orderBy);
        List<String> noms = new ArrayList<>();
        for (int i = 0; i < Math.min(d.RADIOS.length, nomsAffiches(a).size()); i++) noms.add(d.RADIOS[i].getNom());
        return noms;
    }

    /** The labels of the open dropdown. */
    static List<String> entrees(MainActivity a) {
        ViewGroup ll = a.findViewById(R.id.onglet_order).findViewById(R.id.ll_selector);
        List<String> res = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) res.add(((TextView) ll.getChildAt(i).findViewById(R.id.tv_libelle)).getText().toString());
        return res;
    }

    static void choisir(MainActivity a, String libelle) throws Exception {
        View onglet = a.findViewById(R.id.onglet_order);
        onglet.findViewById(R.id.rl_selector).performClick();
        ViewGroup ll = onglet.findViewById(R.id.ll_selector);
        ll.getChildAt(entrees(a).indexOf(libelle)).performClick();
        AppHost.waitList(a);
    }

    static String texte(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsReloadTheListFavouritesSortAndEmptyMessagesAndPaging() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View onglet = a.findViewById(R.id.onglet_order);
        TextView vide = a.findViewById(R.id.tv_empty);

        choisir(a, a.getString(R.string.nouveaute));
        assertEquals(serveur(a, "NOUVEAUTE", "", 0, "", "SORT_BY_NAME", "asc"), nomsAffiches(a));
        assertEquals(View.GONE, onglet.findViewById(R.id.ll_sort_by).getVisibility());

        choisir(a, a.getString(R.string.recent));
        assertEquals(List.of(), nomsAffiches(a));
        assertEquals(a.getString(R.string.no_radios_recentes), vide.getText().toString());
        assertEquals(View.VISIBLE, vide.getVisibility());

        choisir(a, a.getString(R.string.favoris) + " 0");
        assertEquals(a.getString(R.string.no_radios_favoris), vide.getText().toString());
        assertEquals(View.VISIBLE, onglet.findViewById(R.id.ll_sort_by).getVisibility());

        WsApi api = new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a));
        for (String id : new String[]{"510", "502", "520"}) {
            api.AddLike(id);
            Thread.sleep(5);
        }
        onglet.findViewById(R.id.tv_sort_by).performClick();
        AppHost.waitList(a);
        assertEquals(List.of("Radio România Muzical", "Kiss FM", "Radio Trinitas"), nomsAffiches(a));
        assertEquals(a.getString(R.string.favoris) + " 3", texte(onglet, R.id.tv_selected));
        assertEquals(View.GONE, vide.getVisibility());
        onglet.findViewById(R.id.tv_order_by).performClick();
        AppHost.waitList(a);
        assertEquals(List.of("Radio Trinitas", "Kiss FM", "Radio România Muzical"), nomsAffiches(a));
        onglet.findViewById(R.id.tv_sort_by).performClick();
        AppHost.waitList(a);
        assertEquals(List.of("Radio Trinitas", "Radio România Muzical", "Kiss FM"), nomsAffiches(a));
        assertEquals(a.getString(R.string.descending), texte(onglet, R.id.tv_order_by));

        // paging: the end of the list loads page 2
        choisir(a, "Top " + a.getString(R.string.top_radio));
        RecyclerView lv = a.findViewById(R.id.lv_radios);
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
        onglet.findViewById(R.id.rl_selector).performClick();
        assertEquals(List.of("Favourites 0", "Recent", "New", "Discover", "Local"), entrees(a));
        onglet.findViewById(R.id.rl_selector).performClick();

        choisir(a, "Discover");
        assertEquals("Discover", texte(onglet, R.id.tv_selected));
        assertEquals("DISCOVER", a.myBddParam.getOngletOrderSelected());
        onglet.findViewById(R.id.rl_selector).performClick();
        assertEquals(List.of("Top radios", "Favourites 0", "Recent", "New", "Local"), entrees(a));
        onglet.findViewById(R.id.rl_selector).performClick();
        choisir(a, "Local");
        assertEquals("Local", texte(onglet, R.id.tv_selected));
        assertEquals("DISCOVER", a.myBddParam.getOngletOrderSelected());

        choisir(a, "Favourites 0");
        onglet.findViewById(R.id.tv_sort_by).performClick();
        assertEquals("SORT_BY_DATE", a.myBddParam.getSortBy());
        onglet.findViewById(R.id.tv_order_by).performClick();
        assertEquals("SORT_BY_DATE", a.myBddParam.getSortBy());
        assertEquals("FAVORIS", a.myBddParam.getOngletOrderSelected());
        AppHost.waitList(a);
    }

    @Test
    public void searchTextKeyboardClearAndCategoryFilter() throws Exception {
        MainActivity a = AppHost.launchWithList();
        a.findViewById(R.id.menu_rl_search).performClick();
        View barCat = a.findViewById(R.id.bar_categorie);
        EditText et = a.findViewById(R.id.bar_search).findViewById(R.id.editText_text);
        assertEquals(View.GONE, barCat.getVisibility());

        et.setText("radio");
        AppHost.waitList(a);
        assertEquals(serveur(a, "POPULAR", "radio", 0, "", "SORT_BY_NAME", "asc"), nomsAffiches(a));
        assertEquals(View.VISIBLE, barCat.getVisibility());
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(swipe.isRefreshing());
        AppHost.waitList(a);

        barCat.performClick();
        View pageCat = a.findViewById(R.id.page_categorie);
        assertEquals(View.VISIBLE, pageCat.getVisibility());
        RecyclerView rv = pageCat.findViewById(R.id.rv_categorie);
        StubServer.idleUntil(() -> rv.getAdapter().getItemCount() > 1);
        nomsAffiches(a);
        assertEquals("All", texte(rv.getChildAt(0), R.id.tv_libelle));
        View stiri = null;
        for (int i = 0; i < rv.getChildCount(); i++) if (texte(rv.getChildAt(i), R.id.tv_libelle).equals("Știri")) stiri = rv.getChildAt(i);
        stiri.findViewById(R.id.ll_cat).performClick();
        AppHost.waitList(a);
        assertEquals(View.GONE, pageCat.getVisibility());
        assertEquals("Știri", texte(barCat, R.id.tv_cat_selected));
        assertEquals(serveur(a, "POPULAR", "radio", 6, "", "SORT_BY_NAME", "asc"), nomsAffiches(a));

        a.findViewById(R.id.bar_search).findViewById(R.id.imageView_effacer).performClick();
        AppHost.waitList(a);
        assertEquals("", et.getText().toString());
        assertEquals(serveur(a, "POPULAR", "", 6, "", "SORT_BY_NAME", "asc"), nomsAffiches(a));
    }
}
