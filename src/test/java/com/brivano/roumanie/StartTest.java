/*
 * Launches MainActivity against the stub server and checks three things. The list shown at start
 * must match the server's first page for the saved tab. A later start without the server must fall
 * back to the cached list and show a reload button. Each bottom-menu button must show exactly one
 * page, which back hides again. The cached-list check needs the first launch in the same test to
 * have filled the cache.
 */
package com.brivano.roumanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brivano.StubServer;
import com.brivano.objet.JsonData;
import com.brivano.utils.WsApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Start, the bottom menu and back, through MainActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSavedTabFillsTheListThenACachedListShowsFirst() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // Same parameters as the popular tab's first page, so the shown names can be compared
        // index by index.
        JsonData page1 = new WsApi(a, "PAYS", a.myBddParam.getIdentifiant(a)).GetRadios("PAYS", "RO", 1, "", false, 0,
                "POPULAR", "", "SORT_BY_NAME", "asc");
        List<String> shown = AppHost.nomsAffiches(a);
        assertTrue(shown.toString(), shown.size() > 2);
        for (int i = 0; i < shown.size(); i++) assertEquals(page1.RADIOS[i].getNom(), shown.get(i));

        // second start with the server out of reach: the cached list shows, and the reload button
        String port = System.getProperty("stubserver.port");
        // With the port property changed, the second launch cannot reach the stub server, so any
        // list it shows comes from the cache.
        System.setProperty("stubserver.port", "1");
        try {
            MainActivity b = AppHost.launch().get();
            AppHost.waitList(b);
            assertEquals(shown, AppHost.nomsAffiches(b));
            assertEquals(View.VISIBLE, b.findViewById(R.id.iv_reload).getVisibility());
        } finally {
            // The port is restored and the stub server started again in finally, so even a failed
            // assertion leaves the server reachable for later tests.
            System.setProperty("stubserver.port", port);
            StubServer.start();
        }
    }

    @Test
    public void eachMenuButtonShowsItsPageAndBackReturnsToTheList() throws Exception {
        MainActivity a = AppHost.launchWithList();
        int[][] buttonPage = {{R.id.menu_rl_detail, R.id.page_player}, {R.id.menu_rl_timer, R.id.page_alarm},
                {R.id.menu_rl_ajouter, R.id.page_ajout}, {R.id.menu_rl_search, R.id.bar_search},
                {R.id.menu_rl_privacy, R.id.page_menu}};
        // Includes page_timer and page_privacy, which no button here should open, so an extra
        // visible page fails the check.
        int[] pages = {R.id.page_player, R.id.page_alarm, R.id.page_ajout, R.id.bar_search, R.id.page_menu,
                R.id.page_timer, R.id.page_privacy};
        for (int[] bp : buttonPage) {
            a.findViewById(bp[0]).performClick();
            assertEquals(shown(a, pages), List.of(bp[1]));
            a.onBackPressed();
            // After back, no page in the list may stay visible, and the tab bar must show again.
            assertEquals(shown(a, pages), List.of());
            assertEquals(View.VISIBLE, a.findViewById(R.id.onglet_order).getVisibility());
        }
    }

    private static List<Integer> shown(MainActivity a, int[] pages) {
        List<Integer> res = new ArrayList<>();
        for (int page : pages) if (a.findViewById(page).getVisibility() == View.VISIBLE) res.add(page);
        return res;
    }
}
