package com.brivano.roumanie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 and 6: the sleep timer page and the alarm page. */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {

    private static String text(MainActivity a, int root, int id) {
        return ((TextView) AppHost.in(a, root, id)).getText().toString();
    }

    @Test
    public void theSleepTimerCountsDownCancelsAndStopsPlaybackAtZero() throws Exception {
        MainActivity a = AppHost.launchWithList();
        AppHost.row(a, 0).performClick();
        PlayTest.idle(200);
        a.findViewById(R.id.menu_rl_timer).performClick();
        AppHost.in(a, R.id.page_alarm, R.id.ll_timer).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_timer).getVisibility());
        WheelPicker minutes = AppHost.in(a, R.id.page_timer, R.id.spinner_minute);
        minutes.setSelectedItemPosition(1); // 0 h 05
        View ok = AppHost.in(a, R.id.page_timer, R.id.button_ok), cancel = AppHost.in(a, R.id.page_timer, R.id.button_cancel);
        TextView badge = a.findViewById(R.id.menu_iv_timer_nb);

        ok.performClick();
        assertTrue(a.player.mService.isTimerActivated());
        assertEquals("00:05:00", text(a, R.id.page_timer, R.id.tv_text_decompte));
        PlayTest.idle(1000);
        assertEquals("00:04:59", text(a, R.id.page_timer, R.id.tv_text_decompte));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        cancel.performClick();
        assertFalse(a.player.mService.isTimerActivated());
        assertEquals(View.INVISIBLE, AppHost.in(a, R.id.page_timer, R.id.tv_text_decompte).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(AppHost.service.isPlaying());
        assertEquals(0, minutes.getCurrentItemPosition());

        minutes.setSelectedItemPosition(1);
        ok.performClick();
        for (int s = 0; s < 305 && AppHost.service.isPlaying(); s++) PlayTest.idle(1000);
        assertFalse(AppHost.service.isPlaying());
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_popup_interrupt_sonore).getVisibility()); // the user asked for it
    }
}
