package com.brivano.roumanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.roumanie.include.Menu;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Job 1, play: a row tapped, play/pause, close, previous/next; the list's next/previous rule. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    static int icon(MainActivity a, int root, int id) {
        return shadowOf(((ImageView) AppHost.in(a, root, id)).getDrawable()).getCreatedFromResId();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The note icons the bottom menu shows over 1.5 s. */
    private static Set<Integer> notes(MainActivity a) {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            seen.add(icon(a, R.id.menu_bas, R.id.menu_iv_detail));
            idle(250);
        }
        return seen;
    }

    @Test
    public void aTappedRowBuffersThenPlaysAndThePlayBarsFollowIt() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View row = AppHost.row(a, 1);
        TextView nom = row.findViewById(R.id.case_nom_radio);
        row.performClick();
        assertEquals(1, a.mGestionRadio.getEtatCourant()); // buffering
        UneRadio radio = a.mGestionRadio.getRadioCourante();
        assertEquals(nom.getText(), radio.getNom());
        idle(200);
        assertEquals(0, a.mGestionRadio.getEtatCourant());
        assertTrue(AppHost.service.isPlaying());
        assertEquals(ContextCompat.getColor(a, R.color.textLvNomRadioOn), nom.getCurrentTextColor());
        assertEquals(R.mipmap.pause_player, icon(a, R.id.bar_lecture, R.id.imageView_btPlayPause));
        assertEquals(Set.of(R.mipmap.menu_note_on, R.mipmap.menu_note_off), notes(a));

        AppHost.in(a, R.id.bar_lecture, R.id.imageView_btPlayPause).performClick();
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertFalse(AppHost.service.isPlaying());
        assertEquals(R.mipmap.play_player, icon(a, R.id.bar_lecture, R.id.imageView_btPlayPause));
        assertEquals(1, notes(a).size());
        AppHost.in(a, R.id.bar_lecture, R.id.imageView_btPlayPause).performClick();
        idle(200);
        assertTrue(AppHost.service.isPlaying());
        assertEquals(radio, a.mGestionRadio.getRadioCourante());

        AppHost.in(a, R.id.bar_lecture, R.id.imageView_btCroixFermer).performClick();
        assertFalse(AppHost.service.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.bar_lecture).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bar_infos_chanson).getVisibility());
        assertEquals(Set.of(R.mipmap.menu_note_off), notes(a));
    }

    @Test
    public void previousAndNextOnThePlayerPagePlayTheNeighbouringRadios() throws Exception {
        MainActivity a = AppHost.launchWithList();
        AppHost.row(a, 1).performClick();
        a.findViewById(R.id.menu_rl_detail).performClick();
        TextView nom = AppHost.in(a, R.id.page_player, R.id.textView_nomRadio);
        AppHost.in(a, R.id.page_player, R.id.ll_next).performClick();
        AppHost.runStartedServices();
        idle(200);
        UneRadio third = (UneRadio) a.myListViewRadio.mList.get(2);
        assertEquals(third, a.mGestionRadio.getRadioCourante());
        assertEquals(third.getNom(), nom.getText().toString());
        assertTrue(AppHost.service.isPlaying());
        assertEquals(third.getNom(), AppHost.service.getRadio().getNom());

        AppHost.in(a, R.id.page_player, R.id.ll_previous).performClick();
        AppHost.in(a, R.id.page_player, R.id.ll_previous).performClick();
        AppHost.runStartedServices();
        assertEquals(a.myListViewRadio.mList.get(0), a.mGestionRadio.getRadioCourante());
    }

    @Test
    public void nextAndPreviousWrapAtBothEndsOverTheLoadingRow() throws Exception {
        MainActivity a = AppHost.launchWithList();
        List<UneRadio> radios = a.myListViewRadio.mList.stream().filter(o -> !o.isAd()).map(o -> (UneRadio) o)
                .collect(Collectors.toList());
        assertTrue(a.myListViewRadio.mList.get(a.myListViewRadio.mList.size() - 1).isAd()); // the loading row
        UneRadio first = radios.get(0), second = radios.get(1), last = radios.get(radios.size() - 1);
        a.myListViewRadio.setRadioEnCours(last);
        assertEquals(first, a.myListViewRadio.getNextRadio());
        assertEquals(radios.get(radios.size() - 2), a.myListViewRadio.getPreviousRadio());
        a.myListViewRadio.setRadioEnCours(first);
        assertEquals(last, a.myListViewRadio.getPreviousRadio());
        assertEquals(second, a.myListViewRadio.getNextRadio());
    }

    @Test
    public void aStreamErrorOffersTheUpdateWhoseNewAddressIsSentAndPlayed() throws Exception {
        MainActivity a = AppHost.launchWithList();
        UneRadio radio = (UneRadio) a.myListViewRadio.mList.get(0);
        ShadowMediaPlayer.addException(DataSource.toDataSource(radio.STREAMS[0]), new IOException("dead stream"));
        AppHost.row(a, 0).performClick();
        assertEquals(3, a.mGestionRadio.getEtatCourant());
        TextView erreur = AppHost.in(a, R.id.bar_infos_chanson, R.id.tv_erreur);
        assertEquals(a.getString(R.string.erreur_flux), erreur.getText().toString());
        assertEquals(View.VISIBLE, erreur.getVisibility());

        AppHost.in(a, R.id.bar_infos_chanson, R.id.bt_detail_go_to_maj_flux).performClick();
        assertEquals(Menu.page.MAJ_FLUX, a.menu.getPageActive());
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_ajout).getVisibility());
        TextView nom = AppHost.in(a, R.id.page_ajout, R.id.editText_nomRadio);
        assertEquals(radio.getNom(), nom.getText().toString());
        String flux = "http://live.radiozu.example/stream/7";
        ((TextView) AppHost.in(a, R.id.page_ajout, R.id.editText_urlFlux)).setText(flux);
        AppHost.in(a, R.id.page_ajout, R.id.cb_privacy).performClick();
        AppHost.in(a, R.id.page_ajout, R.id.button_ajouter).performClick();

        idle(200);
        assertEquals(0, a.mGestionRadio.getEtatCourant());
        assertTrue(AppHost.service.isPlaying());
        assertEquals(flux, AppHost.service.getRadio().STREAMS[0]);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_player).getVisibility());
        AppHost.answered();
        UneRadio serveur = a.api.GetRadios("PAYS", "RO", 1, "", false, 0, "POPULAR", "", "", "").RADIOS[0];
        assertEquals(flux, serveur.STREAMS[0]);
    }
}
