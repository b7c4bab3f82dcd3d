/*
 * Checks liking against a running MainActivity and the stub server. Rows 1 and 2 are liked from
 * the list; row 2 is then unliked on the player page and liked again from the play bar. The
 * server's favourites, the Favourites tab and a fresh launch's cached first page must all hold
 * exactly those two radios. A second test calls setLikeRevert directly on a liked radio that has
 * zero likes.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.icon;
import static com.brivano.roumanie.AppHost.in;
import static com.brivano.roumanie.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** Job 3, like / unlike: from the list, the player page and the play bar; the favourites; the count rule. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    @Test
    public void likesFromTheListThePlayerPageAndThePlayBarReachTheFavourites() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // Counts are read before any click, so every expectation is relative to whatever count the
        // stub server starts with.
        UneRadio r1 = (UneRadio) a.myListViewRadio.mList.get(1), r2 = (UneRadio) a.myListViewRadio.mList.get(2);
        int n1 = r1.getLikes(), n2 = r2.getLikes();
        View plusUn = a.findViewById(R.id.tv_plus_un);

        // the likes area, then a long press
        AppHost.row(a, 1).findViewById(R.id.ll_coeur_likes).performClick();
        // The row is looked up again after the click because the list may rebind or replace its
        // row views.
        View row = AppHost.row(a, 1);
        assertEquals(String.valueOf(n1 + 1), ((TextView) row.findViewById(R.id.case_like_radio)).getText().toString());
        assertEquals(R.mipmap.like_blanc_on_s, icon(row.findViewById(R.id.case_img_like)));
        assertEquals(View.VISIBLE, plusUn.getVisibility());
        // idleReal moves the looper clock along with real time, so the elapsed wall time shows
        // that the +1 badge stays up for more than 2.5 s.
        long start = System.currentTimeMillis();
        AppHost.idleReal(() -> plusUn.getVisibility() == View.INVISIBLE);
        assertTrue(System.currentTimeMillis() - start > 2500);
        AppHost.row(a, 2).performLongClick();
        assertEquals(String.valueOf(n2 + 1), ((TextView) AppHost.row(a, 2).findViewById(R.id.case_like_radio)).getText().toString());

        // the player page unlikes the radio playing, the play bar likes it again
        AppHost.row(a, 2).performClick();
        // The click above played row 2, so the player page opened here shows it, and its like
        // toggles apply to that radio.
        a.findViewById(R.id.menu_rl_detail).performClick();
        in(a, R.id.page_player, R.id.ll_like).performClick();
        assertEquals(String.valueOf(n2), text(a, R.id.page_player, R.id.textView_nbLike));
        assertEquals(R.mipmap.like_rose_player_off, icon(in(a, R.id.page_player, R.id.imageView_liked)));
        in(a, R.id.bar_lecture, R.id.iv_bt_like).performClick();
        assertEquals(String.valueOf(n2 + 1), text(a, R.id.page_player, R.id.textView_nbLike));
        assertEquals(R.mipmap.like_bouton_on, icon(in(a, R.id.bar_lecture, R.id.iv_bt_like)));

        // the server has them: the Favourites tab lists them; back on Top, the next start puts them first
        AppHost.answered();
        // After answered(), the like requests have reached the stub server, and its FAVORIS answer
        // must count both radios in NB_RADIOS_LIKED.
        assertEquals(2, a.api.GetRadios("PAYS", "RO", 1, "", false, 0, "FAVORIS", "", "", "").NB_RADIOS_LIKED);
        a.onBackPressed();
        AppHost.chooseTab(a, a.getString(R.string.favoris));
        Set<String> liked = Set.of(r1.getNom(), r2.getNom());
        assertEquals(liked, new HashSet<>(AppHost.nomsAffiches(a)));
        // The selector label is the favourites label followed by a space and the count.
        assertEquals(a.getString(R.string.favoris) + " 2", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        AppHost.chooseTab(a, "Top ");
        // A second launch in the same test reads the Top tab, and the first two radios in its
        // cached data must be the two liked ones.
        UneRadio[] cached = AppHost.launchWithList().mGestionRadio.getJsonData().RADIOS;
        assertEquals(liked, Set.of(cached[0].getNom(), cached[1].getNom()));
    }

    @Test
    public void aLikeCountNeverDropsBelowZero() throws Exception {
        MainActivity a = AppHost.launchWithList();
        UneRadio radio = (UneRadio) a.myListViewRadio.mList.get(0);
        // A liked radio with zero likes is the case where reverting would subtract one, so the
        // count must stay 0, not -1.
        radio.LIKED = true;
        radio.setLikes(0);
        a.mGestionRadio.setLikeRevert(radio);
        assertEquals(0, radio.getLikes());
    }
}
