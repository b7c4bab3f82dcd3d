/*
 * Plays a stub radio whose title changes every titlePeriodMs and checks the title bar. A title the
 * song lookup knows shows a cover and a download button and enters the listened-titles history,
 * while the stub's Jingle titles show neither and add nothing. The history popup, opened from the
 * side menu, lists those songs and deletes one, updating both the saved list and the count label.
 * A second test checks that the volume slider maps 0 to 100 onto the music stream's range.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.idle;
import static com.brivano.roumanie.AppHost.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.ChansonITunes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.server.RadioServer;

/** Jobs 2 and 7, the title bar: the stream's titles, the song lookup's cover and link, the listened-titles history; the volume. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    /**
     * titlePeriodMs is a static field, so it is set back to 5000 after each test and the shortened
     * period cannot carry over to other tests.
     */
    @After
    public void tearDown() {
        RadioServer.titlePeriodMs = 5000;
    }

    @Test
    public void aKnownSongShowsItsCoverAndGoesToTheHistoryAnUnknownTitleNeither() throws Exception {
        // A 600 ms period makes the titles change fast enough for the waits below.
        RadioServer.titlePeriodMs = 600;
        MainActivity a = AppHost.launchWithList();
        TextView titre = in(a, R.id.bar_infos_chanson, R.id.textView_titreMusique);
        View cover = in(a, R.id.bar_infos_chanson, R.id.ci_chanson_image);
        View download = in(a, R.id.bar_infos_chanson, R.id.bt_download_song);
        TextView count = in(a, R.id.page_menu, R.id.tv_my_download);
        AppHost.row(a, 0).performClick();

        // Waits until the lookup's answer makes the cover visible; the playing song is then the
        // newest history entry and the count label reads (1).
        AppHost.idleReal(() -> cover.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(titre.getText().toString(), a.myBddParam.getHistoricChanonsITunes().get(0).TITRE);
        assertEquals(a.getString(R.string.listened_titles) + " (1)", count.getText().toString());

        // Waits for a Jingle title, which the lookup does not know, then takes the history as it
        // stands for the checks that follow.
        AppHost.idleReal(() -> titre.getText().toString().startsWith("Jingle")); // the stub's titles the lookup doesn't know
        List<ChansonITunes> histo = a.myBddParam.getHistoricChanonsITunes();
        AppHost.answered();
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.GONE, download.getVisibility());
        assertEquals(histo.size(), a.myBddParam.getHistoricChanonsITunes().size());

        // the history popup, from the side menu, lists the songs and deletes one
        in(a, R.id.bar_lecture, R.id.imageView_btPlayPause).performClick();
        // Opens the side menu; its listened-titles count opens the history popup.
        a.findViewById(R.id.menu_rl_privacy).performClick();
        count.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_popup_histo).getVisibility());
        RecyclerView rows = in(a, R.id.rl_popup_histo, R.id.rv_histo);
        // A short idle lets the RecyclerView lay out its rows before getChildAt reads them.
        idle(100);
        assertEquals(histo.size(), rows.getAdapter().getItemCount());
        TextView first = rows.getChildAt(0).findViewById(com.jalretor.radiolib.R.id.tv_titre);
        assertEquals(histo.get(0).TITRE, first.getText().toString());
        // Deleting the first row removes it from the adapter and from the saved history, and the
        // count label drops by one.
        rows.getChildAt(0).findViewById(R.id.tv_supprimer).performClick();
        assertEquals(histo.size() - 1, rows.getAdapter().getItemCount());
        assertFalse(a.myBddParam.getHistoricChanonsITunes().stream().anyMatch(c -> c.TITRE.equals(histo.get(0).TITRE)));
        assertEquals(a.getString(R.string.listened_titles) + " (" + (histo.size() - 1) + ")", count.getText().toString());
    }

    @Test
    public void theVolumeSliderSetsTheStreamVolumeScaled() throws Exception {
        MainActivity a = AppHost.launchWithList();
        AppHost.row(a, 0).performClick(); // the title bar with the slider shows
        AudioManager audio = a.getSystemService(AudioManager.class);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar slider = in(a, R.id.bar_infos_chanson, R.id.seekBar_volume);
        // The slider's progress is the stream volume scaled to 0..100 with integer division.
        assertEquals(100 * audio.getStreamVolume(AudioManager.STREAM_MUSIC) / max, slider.getProgress());
        // Each pair is a slider progress and the expected stream volume; 50 gives max / 2 rounded
        // down, for example 7 when max is 15.
        int[][] sliderVolume = {{0, 0}, {50, max / 2}, {100, max}};
        for (int[] sv : sliderVolume) {
            slider.setProgress(sv[0]);
            assertEquals(sv[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
