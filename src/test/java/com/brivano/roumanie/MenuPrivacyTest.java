/*
 * Drives the side menu and the privacy page from a loaded MainActivity. Each menu entry is clicked
 * in turn and judged by the intent it starts or the view it shows, and by the menu hiding
 * afterwards. The menu is reopened before each entry because the entries close it. The privacy
 * test loads the policy from the stub server, closes back to the list, and checks that a second
 * visit does not fetch the policy again.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.TabsSearchTest.texte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brivano.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu and the privacy page, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrivacyTest {

    @Test
    public void sideMenuEntries() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View ouvrir = a.findViewById(R.id.menu_rl_privacy), page = a.findViewById(R.id.page_menu);
        ouvrir.performClick();
        // The consent block must be hidden when the menu opens in this setup.
        assertEquals(View.GONE, page.findViewById(R.id.ll_consent).getVisibility());
        page.findViewById(R.id.tv_share).performClick();
        Intent choix = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
        // The share chooser wraps the actual send intent, and that intent's EXTRA_TEXT must be the
        // url_app string.
        assertEquals(a.getString(R.string.url_app), ((Intent) choix.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, page.getVisibility());

        ouvrir.performClick();
        page.findViewById(R.id.tv_optimization).performClick();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(View.GONE, page.getVisibility());
        // Once the system reports that battery optimizations are ignored for this package, the
        // menu must hide the optimization entry the next time it opens.
        shadowOf(a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        ouvrir.performClick();
        assertEquals(View.GONE, page.findViewById(R.id.tv_optimization).getVisibility());

        page.findViewById(R.id.tv_my_download).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_popup_histo).getVisibility());
        // Back closes the downloads popup, so the menu has to be opened again.
        a.onBackPressed();
        ouvrir.performClick();
        page.findViewById(R.id.tv_remove_ads).performClick(); // unpaid: the entry stays
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_remove_ads).getVisibility());
        // The remove-ads click still closes the menu, even though its entry stays.
        assertEquals(View.GONE, page.getVisibility());
        ouvrir.performClick();
        page.findViewById(R.id.tv_rate_this_app).performClick();
        // Rating opens a market: URI built from the package name.
        assertEquals("market://details?id=com.brivano.roumanie", shadowOf(a).getNextStartedActivity().getDataString());
        ouvrir.performClick();
        page.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_privacy).getVisibility());
        assertEquals(View.GONE, page.getVisibility());

        // close returns to the page before the menu
        a.findViewById(R.id.menu_rl_search).performClick();
        // Opened from the search page, the menu's close must bring back the search bar, not the
        // list.
        ouvrir.performClick();
        page.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bar_search).getVisibility());
    }

    @Test
    public void privacyPageLoadsThePolicyOnceAndClosesToTheList() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View page = a.findViewById(R.id.page_privacy), entree = a.findViewById(R.id.page_menu).findViewById(R.id.tv_privacy_policy);
        TextView message = page.findViewById(R.id.tv_text_message);
        a.findViewById(R.id.menu_rl_privacy).performClick();
        entree.performClick();
        // The policy arrives asynchronously, so the wait ends as soon as any text is set.
        StubServer.idleUntil(() -> message.getText().length() > 0);
        assertTrue(texte(page, R.id.tv_text_message).startsWith("Politica de confidențialitate"));
        page.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, page.getVisibility());
        // Closing the privacy page returns to the list, and onglet_order must be visible again.
        assertEquals(View.VISIBLE, a.findViewById(R.id.onglet_order).getVisibility());

        // Clearing the text by hand makes a second load visible: a new fetch would fill it again.
        message.setText("");
        a.findViewById(R.id.menu_rl_privacy).performClick();
        entree.performClick();
        // The real sleep, followed by the looper idling inside nomsAffiches, gives a background
        // request time to answer before the check.
        Thread.sleep(200);
        AppHost.nomsAffiches(a);
        assertEquals("", message.getText().toString());
    }
}
