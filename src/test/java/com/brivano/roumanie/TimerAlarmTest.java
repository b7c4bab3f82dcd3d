/*
 * Drives the sleep-timer and alarm pages of MainActivity. The timer test starts a radio and sets
 * five minutes, then checks the countdown and the badge. It cancels, then lets a new timer run out
 * in one-second idles until playback stops. The alarm test needs a radio chosen first, then checks
 * scheduling through ShadowAlarmManager. It also checks what firing a one-off alarm does to the
 * badge, both through the service and on resume, then covers a repeating Monday-and-Friday alarm
 * and the off button. Each step reuses the state left by the one before.
 */
package com.brivano.roumanie;

import static com.brivano.roumanie.AppHost.icon;
import static com.brivano.roumanie.AppHost.idle;
import static com.brivano.roumanie.AppHost.in;
import static com.brivano.roumanie.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Jobs 5 and 6: the sleep timer page and the alarm page. */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmTest {

    @Test
    public void theSleepTimerCountsDownCancelsAndStopsPlaybackAtZero() throws Exception {
        MainActivity a = AppHost.launchWithList();
        AppHost.row(a, 0).performClick();
        idle(200);
        a.findViewById(R.id.menu_rl_timer).performClick();
        // The timer page opens from the alarm page's ll_timer row, not straight from the menu.
        in(a, R.id.page_alarm, R.id.ll_timer).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_timer).getVisibility());
        WheelPicker minutes = in(a, R.id.page_timer, R.id.spinner_minute);
        minutes.setSelectedItemPosition(1); // 0 h 05
        View ok = in(a, R.id.page_timer, R.id.button_ok);
        TextView badge = a.findViewById(R.id.menu_iv_timer_nb);

        ok.performClick();
        assertTrue(a.player.mService.isTimerActivated());
        // The countdown starts at the full 00:05:00 and drops by one second per idle(1000), giving
        // 00:04:59.
        assertEquals("00:05:00", text(a, R.id.page_timer, R.id.tv_text_decompte));
        idle(1000);
        assertEquals("00:04:59", text(a, R.id.page_timer, R.id.tv_text_decompte));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Cancelling turns off the timer and its badge but leaves the radio playing.
        in(a, R.id.page_timer, R.id.button_cancel).performClick();
        assertFalse(a.player.mService.isTimerActivated());
        assertEquals(View.INVISIBLE, in(a, R.id.page_timer, R.id.tv_text_decompte).getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(AppHost.service.isPlaying());

        minutes.setSelectedItemPosition(1);
        ok.performClick();
        // The bound is 300 s of timer plus a 5 s margin, and the loop exits as soon as playback
        // stops, so a late stop fails the assert below instead of hanging.
        for (int s = 0; s < 305 && AppHost.service.isPlaying(); s++) idle(1000);
        assertFalse(AppHost.service.isPlaying());
        assertEquals(2, a.mGestionRadio.getEtatCourant());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, in(a, R.id.page_timer, R.id.tv_timer_nb).getVisibility()); // the page's header
        assertEquals(View.GONE, a.findViewById(R.id.rl_popup_interrupt_sonore).getVisibility()); // the user asked for it
    }

    @Test
    public void theAlarmNeedsARadioThenOkSchedulesItAndOffCancelsIt() throws Exception {
        // The controller is kept so that the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity a = controller.get();
        AppHost.waitList(a);
        a.findViewById(R.id.menu_rl_timer).performClick();
        View radio = a.findViewById(R.id.include_elt_alarm_radio), repeat = a.findViewById(R.id.include_elt_alarm_repeat);
        View ok = in(a, R.id.page_alarm, R.id.button_ok);
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        TextView badge = a.findViewById(R.id.menu_iv_timer_nb);

        // Without a radio, OK only marks the radio field in red and schedules nothing.
        ok.performClick(); // no radio yet
        assertEquals(R.drawable.rounded_elt_alarm_red, shadowOf(radio.findViewById(R.id.ll_value).getBackground()).getCreatedFromResId());
        assertNull(alarms.getNextScheduledAlarm());

        radio.findViewById(R.id.tv_value).performClick();
        AppHost.answered();
        UneRadio[] populaires = a.api.GetRadios("PAYS", "RO", -1, "", false, 0, "POPULAR", "", "", "").RADIOS;
        ShadowAlertDialog choix = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists one item per popular radio in the same order, checked at index 4, which
        // is the radio the alarm then uses.
        assertEquals(populaires.length, choix.getItems().length);
        assertEquals(populaires[4].getNom(), choix.getItems()[4].toString());
        choix.clickOnItem(4);
        assertEquals(populaires[4].getNom(), text(a, R.id.include_elt_alarm_radio, R.id.tv_value));

        // a one-off alarm (no day) is saved off once fired: shown off when its radio buffers, or when the app is back in front
        Application app = a.getApplication();
        ok.performClick();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Clearing the started services first makes getNextStartedService return the start caused
        // by the fired alarm, which is then delivered to the service by hand.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(0);
        AppHost.service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle(0);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(R.mipmap.alarm_mini, icon(in(a, R.id.page_player, R.id.iv_alarm)));
        assertEquals(View.GONE, in(a, R.id.page_alarm, R.id.tv_alarm_nb).getVisibility());
        // After the one-off alarm has fired, the OK button carries the cancel background.
        assertEquals(R.drawable.bt_timer_cancel, shadowOf(ok.getBackground()).getCreatedFromResId());
        ok.performClick();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(0);
        // Clearing the started services drops the service start of this second firing, so only the
        // pause and resume below can hide the badge.
        shadowOf(app).clearStartedServices();
        controller.pause().resume();
        assertEquals(View.GONE, badge.getVisibility());

        repeat.findViewById(R.id.tv_value).performClick();
        ListView jours = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The day list starts at Monday, so positions 0 and 4 are Monday and Friday.
        jours.performItemClick(null, 0, 0); // Monday
        jours.performItemClick(null, 4, 0); // Friday
        ((WheelPicker) in(a, R.id.page_alarm, R.id.spinner_heure)).setSelectedItemPosition(7);
        ((WheelPicker) in(a, R.id.page_alarm, R.id.spinner_minute)).setSelectedItemPosition(6);

        // Hour position 7 and minute position 6 give 7h30, the minute wheel stepping by 5 (the
        // timer's position 1 was 05). OK saves the alarm and schedules it at its own
        // getCalendar(false) time.
        ok.performClick();
        ObjAlarm saved = a.myBddParam.getAlarm();
        assertTrue(saved.hasAlarm);
        assertEquals(populaires[4].getNom(), saved.radio.getNom());
        assertEquals(2, saved.countNbJourSelected());
        assertTrue(saved.isSelected(Calendar.MONDAY) && saved.isSelected(Calendar.FRIDAY));
        assertEquals(saved.getCalendar(false).getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals("7h30", text(a, R.id.page_player, R.id.tv_alarm_heure));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Off cancels the scheduled alarm, clears hasAlarm in the saved settings and hides the
        // badge.
        in(a, R.id.page_alarm, R.id.button_off).performClick();
        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(a.myBddParam.getAlarm().hasAlarm);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(R.mipmap.alarm_mini, icon(in(a, R.id.page_player, R.id.iv_alarm)));
    }
}
