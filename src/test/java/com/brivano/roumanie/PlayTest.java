/*
 * Plays radios through MainActivity with Robolectric's media player, where each stream prepares in
 * 100 ms. The tests check the player state held by mGestionRadio, the service's playback and the
 * icons on the bars. They cover a tapped row buffering, then playing, pausing and closing, and
 * previous and next on the player page, whose commands run through started services. They also
 * cover the list's wrap-around rules with ad and loading rows, and a dead stream whose error leads
 * to the stream-update form, after which the new address is sent and played.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.icon;
import static com.brivano.roumanie.AppHost.idle;
import static com.brivano.roumanie.AppHost.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.roumanie.include.Menu;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Jobs 1 and 4: play from the list, play/pause, close, previous/next (and the list's rule); stream error and update. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /** The note icons the bottom menu shows over 1.5 s. */
    private static Set<Integer> notes(MainActivity a) {
        // Six samples 250 ms apart cover 1.5 s, so a blinking icon yields both notes and a steady
        // icon yields one.
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 6; i++, idle(250)) seen.add(icon(a.findViewById(R.id.menu_iv_detail)));
        return seen;
    }

    @Test
    public void aTappedRowBuffersThenPlaysAndThePlayBarsFollowIt() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View row = AppHost.row(a, 1), playPause = in(a, R.id.bar_lecture, R.id.imageView_btPlayPause);
        TextView nom = row.findViewById(R.id.case_nom_radio);
        row.performClick();
        // As these tests use the states: 1 buffering, 0 playing, 2 paused and 3 stream error.
        assertEquals(1, a.mGestionRadio.getEtatCourant()); // buffering
        UneRadio radio = a.mGestionRadio.getRadioCourante();
        assertEquals(nom.getText(), radio.getNom());
        // 200 ms of looper time passes the 100 ms preparation, so the stream has started.
        idle(200);
        assertEquals(0, a.mGestionRadio.getEtatCourant());
        assertTrue(AppHost.service.isPlaying());
        assertEquals(ContextCompat.getColor(a, R.color.textLvNomRadioOn), nom.getCurrentTextColor());
        assertEquals(R.mipmap.pause_player, icon(playPause));
        // While playing, the menu note blinks between on and off.
        assertEquals(Set.of(R.mipmap.menu_note_on, R.mipmap.menu_note_off), notes(a));

        playPause.performClick();
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertFalse(AppHost.service.isPlaying());
        assertEquals(R.mipmap.play_player, icon(playPause));
        // Once paused, the note stops blinking.
        assertEquals(1, notes(a).size());
        playPause.performClick();
        idle(200);
        assertTrue(AppHost.service.isPlaying());
        // Resuming keeps the same radio rather than choosing another row.
        assertEquals(radio, a.mGestionRadio.getRadioCourante());

        in(a, R.id.bar_lecture, R.id.imageView_btCroixFermer).performClick();
        assertFalse(AppHost.service.isPlaying());
        assertEquals(View.GONE, a.findViewById(R.id.bar_lecture).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bar_infos_chanson).getVisibility());
        // After the close, only the off note is seen.
        assertEquals(Set.of(R.mipmap.menu_note_off), notes(a));
    }

    @Test
    public void previousAndNextOnThePlayerPagePlayTheNeighbouringRadios() throws Exception {
        MainActivity a = AppHost.launchWithList();
        AppHost.row(a, 1).performClick();
        a.findViewById(R.id.menu_rl_detail).performClick();
        // Next does not switch radios on its own; it starts a MyIntentService command, which
        // runStartedServices runs here.
        in(a, R.id.page_player, R.id.ll_next).performClick();
        AppHost.runStartedServices();
        idle(200);
        UneRadio third = (UneRadio) a.myListViewRadio.mList.get(2);
        assertEquals(third.getNom(), AppHost.text(a, R.id.page_player, R.id.textView_nomRadio));
        assertTrue(AppHost.service.isPlaying());
        assertEquals(third.getNom(), AppHost.service.getRadio().getNom());

        // Two previous clicks from row 2 step to row 1 and then row 0, which is checked once both
        // commands have run.
        in(a, R.id.page_player, R.id.ll_previous).performClick();
        in(a, R.id.page_player, R.id.ll_previous).performClick();
        AppHost.runStartedServices();
        assertEquals(a.myListViewRadio.mList.get(0), a.mGestionRadio.getRadioCourante());
    }

    @Test
    public void nextAndPreviousWrapAtBothEndsOverTheLoadingRow() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // Only radios are kept, without ad or loading rows, so the wrap can be compared with real
        // neighbours.
        List<UneRadio> radios = a.myListViewRadio.mList.stream().filter(o -> !o.isAd()).map(o -> (UneRadio) o)
                .collect(Collectors.toList());
        assertTrue(a.myListViewRadio.mList.get(a.myListViewRadio.mList.size() - 1).isAd()); // the loading row
        UneRadio first = radios.get(0), last = radios.get(radios.size() - 1);
        // From the last radio, next wraps to the first and previous is the radio just before it.
        a.myListViewRadio.setRadioEnCours(last);
        assertEquals(first, a.myListViewRadio.getNextRadio());
        assertEquals(radios.get(radios.size() - 2), a.myListViewRadio.getPreviousRadio());
        // From the first radio, previous wraps to the last and next is the second.
        a.myListViewRadio.setRadioEnCours(first);
        assertEquals(last, a.myListViewRadio.getPreviousRadio());
        assertEquals(radios.get(1), a.myListViewRadio.getNextRadio());
        // an ad row first, as the ad library places them: looking back two rows from the first radio
        // meets the ad and the loading row, so the list starts over from its first radio
        a.myListViewRadio.mList.add(0, new ObjRecyclerViewAbstract() {
            @Override
            public boolean isAd() {
                return true;
            }
        });
        // With the extra ad row, previous from the first radio gives that first radio itself
        // instead of the last.
        assertEquals(first, a.myListViewRadio.getPreviousRadio());
    }

    @Test
    public void aStreamErrorOffersTheUpdateWhoseNewAddressIsSentAndPlayed() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // nanoTime makes the name unique, so the newest radio on the New tab is this one.
        String nom = "Radio Mută " + System.nanoTime(); // a new radio whose stream is gone, first of the New tab
        // The radio is added straight through the API with a dead stream address; SUCCES confirms
        // the server took it.
        assertTrue(a.api.AddRadio(nom, "", "http://dead.radio.example/stream/999", "", "3", "RO").SUCCES);
        AppHost.chooseTab(a, a.getString(R.string.nouveaute));
        AppHost.row(a, 0).performClick();
        // Real time is needed here because the failing stream's error comes from the player's
        // threads, not from the looper clock alone.
        AppHost.idleReal(() -> a.mGestionRadio.getEtatCourant() == 3);
        assertEquals(a.getString(R.string.erreur_flux), AppHost.text(a, R.id.bar_infos_chanson, R.id.tv_erreur));
        assertEquals(View.VISIBLE, in(a, R.id.bar_infos_chanson, R.id.tv_erreur).getVisibility());

        // The update button opens the MAJ_FLUX page with the form prefilled with the radio's name.
        in(a, R.id.bar_infos_chanson, R.id.bt_detail_go_to_maj_flux).performClick();
        assertEquals(Menu.page.MAJ_FLUX, a.menu.getPageActive());
        assertEquals(nom, AppHost.text(a, R.id.page_ajout, R.id.editText_nomRadio));
        String flux = "http://live.radiozu.example/stream/7";
        ((TextView) in(a, R.id.page_ajout, R.id.editText_urlFlux)).setText(flux);
        // Checking privacy shows the send button, which then sends the new address.
        in(a, R.id.page_ajout, R.id.cb_privacy).performClick();
        in(a, R.id.page_ajout, R.id.button_ajouter).performClick();

        idle(200);
        // After the send, the radio plays again from the new address held in STREAMS[0], and the
        // player page is shown.
        assertTrue(AppHost.service.isPlaying());
        assertEquals(flux, AppHost.service.getRadio().STREAMS[0]);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_player).getVisibility());
        AppHost.answered();
        // Once the requests have answered, the server's newest radio carries the new address too.
        assertEquals(flux, a.api.GetRadios("PAYS", "RO", 1, "", false, 0, "NOUVEAUTE", "", "", "").RADIOS[0].STREAMS[0]);
    }
}
