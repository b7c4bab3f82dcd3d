/*
 * Lets the user set a timer with hour and minute wheels and shows the remaining time as a
 * countdown. OK converts the wheel positions to seconds, and Cancel clears the timer. Both go
 * through an OnEvent listener that must be registered before either button is pressed. After each,
 * the menu's active count and the header are refreshed. The countdown value itself is pushed in
 * from outside through setSecondesRestantes.
 */
package com.brivano.roumanie.page;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.HeaderTimerAlarm;

public class PageTimer extends MyPage {

    MainActivity mainActivity;
    /**
     * Null until setOnEventListener is called; both buttons call it without a check.
     */
    OnEvent listener=null;
    private Button okButton;
    private Button cancelButton;
    private TextView countdownText;
    private WheelPicker hourPicker;
    private WheelPicker minutePicker;
    HeaderTimerAlarm headerTimer;

    public PageTimer(View view, Typeface mf_roboto, Typeface mf_roboto_bold, MainActivity mainActivity) {
        super(view);

        this.mainActivity = mainActivity;
        headerTimer = new HeaderTimerAlarm(view.findViewById(R.id.include_entete_timer_alarm),mainActivity, HeaderTimerAlarm.forWhat.TIMER);

        hourPicker = (WheelPicker) view.findViewById(R.id.spinner_heure);
        hourPicker.setTypeface(mf_roboto_bold);
        minutePicker = (WheelPicker) view.findViewById(R.id.spinner_minute);
        minutePicker.setTypeface(mf_roboto_bold);
        countdownText = (TextView) view.findViewById(R.id.tv_text_decompte);
        countdownText.setTypeface(mf_roboto_bold);
        ((TextView) view.findViewById(R.id.tv_text_heure)).setTypeface(mf_roboto);
        ((TextView) view.findViewById(R.id.tv_text_min)).setTypeface(mf_roboto);
        okButton = (Button) view.findViewById(R.id.button_ok);
        okButton.setTypeface(mf_roboto_bold);
        cancelButton = (Button) view.findViewById(R.id.button_cancel);
        cancelButton.setTypeface(mf_roboto);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("timer_ok");
                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() =" + hourPicker.getCurrentItemPosition());
                // Uses wheel positions, not labels: the hour position counts hours and the minute
                // position counts five-minute steps. For example, positions 2 and 3 give 2*3600 +
                // 3*300 = 8100 seconds.
                int totalsecondes = hourPicker.getCurrentItemPosition() * 3600;
                totalsecondes += minutePicker.getCurrentItemPosition() * 5 * 60;
                listener.onValidate(totalsecondes);
                mainActivity.menu.updateNbActifAlarmTimer();
                headerTimer.refresh();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                // Hides the countdown and returns both wheels to position 0, so the pickers match
                // a cleared timer until a new value arrives.
                countdownText.setVisibility(View.INVISIBLE);
                hourPicker.setSelectedItemPosition(0);
                minutePicker.setSelectedItemPosition(0);
                mainActivity.menu.updateNbActifAlarmTimer();
                headerTimer.refresh();
            }
        });
        countdownText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setDisplayed(boolean displayed) {
        // Refreshes the shared header on every call, including when the page is being hidden.
        headerTimer.refresh();
        super.setDisplayed(displayed);
    }

    public void setSecondesRestantes(int secondes) {
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives h=1, m=125/60=2
        // and s=5, shown as 01:02:05. Hours are not capped at 23.
        int h = secondes / 3600;
        int m = (secondes % 3600) / 60;
        int s = (secondes % 60);
        countdownText.setText(String.format("%02d:%02d:%02d", h, m, s));
        // Zero or negative input hides the countdown, although the formatted text is still set.
        if (secondes > 0) {
            countdownText.setVisibility(View.VISIBLE);
        } else {
            countdownText.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnEventListener(OnEvent listener_) {
        listener = listener_;
    }
    public interface OnEvent {
        public void onValidate(int secondes);
        public void onCancel();
    }
}
