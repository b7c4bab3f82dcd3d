package com.brivano.roumanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivano.StubServer;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** Job 3, like / unlike: from the list, the player page and the play bar; the favourites; the count rule. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.case_like_radio)).getText().toString();
    }

    private static int heart(View row) {
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) row.findViewById(R.id.case_img_like)).getDrawable())
                .getCreatedFromResId();
    }

    private static int nbFavorisServeur(MainActivity a) {
        try {
            return a.api.GetRadios("PAYS", "RO", 1, "", false, 0, "FAVORIS", "", "", "").NB_RADIOS_LIKED;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void chooseTab(MainActivity a, String label) throws Exception {
        a.findViewById(R.id.rl_selector).performClick();
        ViewGroup choices = a.findViewById(R.id.ll_selector);
        for (int i = 0; i < choices.getChildCount(); i++) {
            View choice = choices.getChildAt(i);
            if (((TextView) choice.findViewById(R.id.tv_libelle)).getText().toString().startsWith(label)) {
                choice.performClick();
                break;
            }
        }
        AppHost.waitList(a);
    }

    @Test
    public void likesFromTheListThePlayerPageAndThePlayBarReachTheFavourites() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View row1 = AppHost.row(a, 1), row2 = AppHost.row(a, 2);
        UneRadio r1 = (UneRadio) a.myListViewRadio.mList.get(1), r2 = (UneRadio) a.myListViewRadio.mList.get(2);
        int n1 = r1.getLikes(), n2 = r2.getLikes();
        TextView plusUn = a.findViewById(R.id.tv_plus_un);

        // the likes area, then a long press
        row1.findViewById(R.id.ll_coeur_likes).performClick();
        assertEquals(String.valueOf(n1 + 1), likes(AppHost.row(a, 1)));
        assertEquals(R.mipmap.like_blanc_on_s, heart(AppHost.row(a, 1)));
        assertEquals(View.VISIBLE, plusUn.getVisibility());
        long start = System.currentTimeMillis();
        AppHost.idleReal(() -> plusUn.getVisibility() == View.INVISIBLE);
        assertTrue(System.currentTimeMillis() - start > 2500);
        row2.performLongClick();
        assertEquals(String.valueOf(n2 + 1), likes(AppHost.row(a, 2)));

        // the player page unlikes the radio playing, the play bar likes it again
        AppHost.row(a, 2).performClick();
        a.findViewById(R.id.menu_rl_detail).performClick();
        AppHost.in(a, R.id.page_player, R.id.ll_like).performClick();
        assertEquals(String.valueOf(n2), ((TextView) AppHost.in(a, R.id.page_player, R.id.textView_nbLike)).getText().toString());
        assertEquals(R.mipmap.like_rose_player_off, PlayTest.icon(a, R.id.page_player, R.id.imageView_liked));
        assertEquals(R.mipmap.like_bouton, PlayTest.icon(a, R.id.bar_lecture, R.id.iv_bt_like));
        AppHost.in(a, R.id.bar_lecture, R.id.iv_bt_like).performClick();
        assertEquals(String.valueOf(n2 + 1), ((TextView) AppHost.in(a, R.id.page_player, R.id.textView_nbLike)).getText().toString());
        assertEquals(R.mipmap.like_rose_player_on, PlayTest.icon(a, R.id.page_player, R.id.imageView_liked));
        assertEquals(R.mipmap.like_bouton_on, PlayTest.icon(a, R.id.bar_lecture, R.id.iv_bt_like));

        // the server has them: the Favourites tab lists them; back on Top, the next start puts them first
        StubServer.idleUntil(() -> nbFavorisServeur(a) == 2);
        a.onBackPressed();
        chooseTab(a, a.getString(R.string.favoris));
        List<String> favoris = AppHost.nomsAffiches(a);
        favoris.sort(null);
        List<String> attendu = Arrays.asList(r1.getNom(), r2.getNom());
        attendu.sort(null);
        assertEquals(attendu, favoris);
        assertEquals(a.getString(R.string.favoris) + " 2", ((TextView) a.findViewById(R.id.tv_selected)).getText().toString());
        chooseTab(a, "Top ");
        MainActivity b = AppHost.launchWithList();
        UneRadio[] cached = b.mGestionRadio.getJsonData().RADIOS;
        assertEquals(attendu, Arrays.asList(cached[0].getNom(), cached[1].getNom()).stream().sorted().collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aLikeCountNeverDropsBelowZero() throws Exception {
        MainActivity a = AppHost.launchWithList();
        UneRadio radio = (UneRadio) a.myListViewRadio.mList.get(0);
        radio.LIKED = true;
        radio.setLikes(0);
        a.mGestionRadio.setLikeRevert(radio);
        assertEquals(0, radio.getLikes());
    }
}
