/*
 * Drives MainActivity under Robolectric to check two overlays: the sound-interruption popup, which
 * should appear only when playback ends without the user asking, and the new-alarm notice. A
 * ShadowMediaPlayer info provider gives every stream a 1000 ms length after a 100 ms preparation,
 * so each playCut ends in a stop the user did not ask for. The first test walks through the
 * popup's close, battery-settings and do-not-display actions and the battery-exemption case in
 * sequence, so each step depends on the state the earlier steps left.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.idle;
import static com.brivano.roumanie.AppHost.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 8: the sound-interruption popup and the new-alarm popup. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /** Plays the first radio, whose stream is cut after 1 s (a stop the user did not ask for). */
    private static void playCut(MainActivity a) {
        // Starting a row and idling 1300 ms covers the 100 ms preparation plus the 1000 ms stream,
        // so the player reaches the end of the stream.
        AppHost.row(a, 0).performClick();
        idle(1300);
    }

    @Test
    public void aStopTheUserDidNotAskForOffersTheBatteryAdviceWithItsThreeActions() throws Exception {
        MainActivity a = AppHost.launchWithList();
        // MediaInfo(1000, 100) is a 1000 ms duration and a 100 ms preparation delay; it is set
        // before the first click, so every later playback is cut too.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
        View popup = a.findViewById(R.id.rl_popup_interrupt_sonore);
        AppHost.row(a, 0).performClick();
        // At 200 ms the stream is still playing, so the stop below comes from the user and must
        // leave the popup hidden.
        idle(200);
        in(a, R.id.bar_lecture, R.id.imageView_btPlayPause).performClick(); // the user's stop
        assertEquals(View.GONE, popup.getVisibility());

        playCut(a);
        assertEquals(View.VISIBLE, popup.getVisibility());
        in(a, R.id.rl_popup_interrupt_sonore, R.id.iv_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        playCut(a);
        in(a, R.id.rl_popup_interrupt_sonore, com.jalretor.radiolib.R.id.rl_avoid).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // While the app is exempt from battery optimisation, a cut shows no popup; the flag is set
        // back to false afterwards so the last step sees the popup again.
        shadowOf(a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), true);
        playCut(a);
        assertEquals(View.GONE, popup.getVisibility());
        shadowOf(a.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(a.getPackageName(), false);

        playCut(a);
        in(a, R.id.rl_popup_interrupt_sonore, R.id.tv_do_not_display).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        // The choice is kept in the saved settings, so the next cut stays silent.
        assertTrue(a.myBddParam.isDontDisplayPopupInteruptSonore());
        playCut(a);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void theNewAlarmNoticeShowsAtTheFirstStartOnlyAndOkHidesIt() throws Exception {
        MainActivity a = AppHost.launchWithList();
        View card = ((ViewGroup) a.findViewById(R.id.rl_popup_new_alarm)).getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        in(a, R.id.rl_popup_new_alarm, R.id.tv_ok).performClick();
        assertEquals(View.GONE, card.getVisibility());

        // A second launch in the same test must not show the notice again once OK was pressed.
        MainActivity b = AppHost.launchWithList();
        assertEquals(View.GONE, b.findViewById(R.id.rl_popup_new_alarm).getVisibility());
    }
}
