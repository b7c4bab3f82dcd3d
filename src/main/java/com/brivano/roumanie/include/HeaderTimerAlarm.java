/*
 * Draws the alarm/timer header with two tabs. Tapping a tab switches the Menu to the ALARM or
 * TIMER page. The mode given at construction fixes the look: the tab it names gets its active icon
 * and blue text, and the other tab gets its inactive icon and grey text. refresh shows a badge on
 * each tab. The alarm badge appears when objAlarm.hasAlarm is true, and the timer badge when the
 * player, its service and an active timer all exist.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class HeaderTimerAlarm {
    MainActivity activity;
    View view;
    /**
     * Selects which of the two tabs is drawn as active; it does not change what either tab does
     * when tapped.
     */
    public enum forWhat {
        ALARM,
        TIMER
    }
    TextView tvAlarmNb;
    TextView tvTimerNb;
    ImageView ivAlarm;
    ImageView ivTimer;
    RelativeLayout llAlarm;
    RelativeLayout llTimer;
    forWhat mode;


    public HeaderTimerAlarm(View v, final MainActivity a, forWhat f) {
        activity = a;
        view = v;
        mode = f;

        // An empty listener makes the header clickable so it absorbs taps instead of passing them
        // to views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvAlarmNb = (TextView) view.findViewById(R.id.tv_alarm_nb);
        tvTimerNb = (TextView) view.findViewById(R.id.tv_timer_nb);
        ivAlarm = (ImageView) view.findViewById(R.id.iv_alarm);
        ivTimer = (ImageView) view.findViewById(R.id.iv_timer);
        llAlarm = (RelativeLayout) view.findViewById(R.id.ll_alarm);
        llTimer = (RelativeLayout) view.findViewById(R.id.ll_timer);

        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menu.setPageActive(Menu.page.ALARM);
            }
        });

        llTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menu.setPageActive(Menu.page.TIMER);
            }
        });

        // Only ALARM highlights the alarm tab; any other mode, in practice TIMER, highlights the
        // timer tab.
        if(forWhat.ALARM==mode){
            ivAlarm.setImageResource(R.mipmap.alarm_on);
            ivTimer.setImageResource(R.mipmap.timer_off);
            tvAlarmNb.setTextColor( ContextCompat.getColor(activity, R.color.bleu));
            tvTimerNb.setTextColor( ContextCompat.getColor(activity, R.color.gris_menu_inactif));
        } else {
            ivAlarm.setImageResource(R.mipmap.alarm_menu);
            ivTimer.setImageResource(R.mipmap.timer);
            tvAlarmNb.setTextColor( ContextCompat.getColor(activity, R.color.gris_menu_inactif));
            tvTimerNb.setTextColor( ContextCompat.getColor(activity, R.color.bleu));
        }

        // Applied last, so every text view in the header, badges included, ends up bold.
        activity.mf.setBoldToAll(view);
    }

    public void refresh(){
        // The constructor leaves badge visibility as laid out, so refresh must be called to match
        // the current alarm and timer state.
        tvAlarmNb.setVisibility(activity.objAlarm.hasAlarm?View.VISIBLE:View.GONE);
        // Each link in the chain is checked because the player or its service may not exist yet;
        // in that case the timer badge is hidden.
        tvTimerNb.setVisibility((activity.player!=null &&
                activity.player.mService!=null &&
                activity.player.mService.isTimerActivated())?View.VISIBLE:View.GONE);
    }
}
