/*
 * Lets the user set a wake-up alarm with hour and minute wheels, a radio station picked from a
 * loaded list, and repeat days. Edits go to a working copy of the activity's alarm. OK copies it
 * back, marks it active, stores it through myBddParam and schedules MyAlarmReceiver through
 * AlarmReceiver. Changing the days or the station, or pressing off, clears the active flag, stores
 * that, cancels the scheduled receiver and redraws, so a changed alarm stays off until OK is
 * pressed again. refresh keeps the wheels, labels, button colours, the player's alarm bar and the
 * menu counter in step with both copies.
 */
package com.brivano.roumanie.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aigestudio.wheelpicker.WheelPicker;
import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AlarmReceiver;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.brivano.objet.JsonData;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.EltAlarm;
import com.brivano.roumanie.include.HeaderTimerAlarm;
import com.brivano.utils.MyAlarmReceiver;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.List;

public class PageAlarm extends MyPage
{
    MainActivity                activity;


    Button okButton, offButton;
    EltAlarm radioElt, repeatElt;
    HeaderTimerAlarm headerTimer;
    /**
     * Working copy edited by this page; activity.objAlarm holds the saved alarm, which is replaced
     * only on OK and copied back in on off.
     */
    ObjAlarm alarm;

    /**
     * Hour wheel positions are hours; minute wheel positions are 5-minute steps.
     */
    WheelPicker heurePicker, minutePicker;

    public PageAlarm(View root, MainActivity act)
    {
        super(root);
        this.activity       = act;

        // A copy, so edits made here leave the saved alarm untouched until OK is pressed.
        this.alarm          = activity.objAlarm.copie();

        //init entete
        headerTimer         = new HeaderTimerAlarm(root.findViewById(R.id.include_entete_timer_alarm), act, HeaderTimerAlarm.forWhat.ALARM);

        /**
         * Init Graphic
         */
        okButton            = (Button) this.root.findViewById(R.id.button_ok);
        offButton           = (Button) this.root.findViewById(R.id.button_off);

        okButton.setTypeface(act.mf.getDefautBold());
        offButton.setTypeface(act.mf.getDefautBold());

        heurePicker         = (WheelPicker) root.findViewById(R.id.spinner_heure);
        heurePicker.setTypeface(act.mf.getDefautBold());
        minutePicker        = (WheelPicker) root.findViewById(R.id.spinner_minute);
        minutePicker.setTypeface(act.mf.getDefautBold());

        radioElt = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), act);
        radioElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        radioElt.tv_libelle.setText(act.getString(R.string.radio_station));

        repeatElt = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), act);
        repeatElt.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {

                // The checked states come from the working copy. Each toggle updates it at once
                // and switches the active alarm off, so the dialog's OK button has nothing left to
                // do.
                AlertDialog dialog = new AlertDialog.Builder(act)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems(alarm.getForPickerString(act),
                                alarm.getForPickerBoolean(),
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        alarm.setSelected(which, isChecked);
                                        cancelAlarm();// modify alarm
                                    }
                                })

                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })

                        .create();

                dialog.show();

            }
        });
        repeatElt.tv_libelle.setText(R.string.repeat);



        /**
         * Listener
         */
        this.okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkInput()) {

                    FlurryAgent.logEvent("alarm_ok");

                    // The wheel position is used as the value: hour position 7 gives hour 7, and
                    // minute position 7 gives 35 minutes.
                    alarm.heure   = heurePicker.getCurrentItemPosition();
                    alarm.minute = minutePicker.getCurrentItemPosition() * 5;

                    // Stored as a further copy, so later edits of the working copy do not alter
                    // the saved alarm.
                    activity.objAlarm = alarm.copie();
                    activity.objAlarm.hasAlarm = true;
                    activity.myBddParam.setAlarm(activity.objAlarm);
                    // Scheduled at the calendar time derived from the saved alarm.
                    AlarmReceiver.enableAlarm(activity, MyAlarmReceiver.class, activity.objAlarm.getCalendar(false));

                    // Redraws the buttons in their active colours and updates the header's state.
                    refresh();
                    headerTimer.refresh();
                }
            }
        });

        this.offButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag is cleared before copying so that the working copy is also inactive;
                // the copy discards any unsaved wheel, day and station edits.
                activity.objAlarm.hasAlarm = false;
                alarm = activity.objAlarm.copie();
                cancelAlarm();
                headerTimer.refresh();
            }
        });

        refresh();
    }

    /**
     * Shared by every edit path: the saved alarm is switched off and stored, the scheduled
     * broadcast is cancelled, and the page redraws with the radio row's error state recomputed.
     */
    private void cancelAlarm(){
        activity.objAlarm.hasAlarm = false;
        activity.myBddParam.setAlarm(activity.objAlarm);
        AlarmReceiver.cancel(activity, MyAlarmReceiver.class);

        /* Update UI */
        refresh();
        checkInput();
    }
    //On rafraichit l'affichage de l'alarme
    private void refresh()
    {
        // An hour of -1 means no time has been set yet; the wheels then keep their current
        // positions.
        if(this.alarm.heure != -1) {
            this.heurePicker.setSelectedItemPosition(alarm.heure);
            // Stored minutes are divided back into wheel steps, so 35 minutes shows at position 7.
            this.minutePicker.setSelectedItemPosition(alarm.minute / 5);
        }

        repeatElt.tv_value.setText(this.alarm.countNbJourSelectedString());
        // An empty station name is shown as "-".
        radioElt.tv_value.setText(alarm.radio.getNom().isEmpty() ? "-" :  alarm.radio.getNom());

        // The button colours swap with the saved alarm's state: OK is highlighted while an alarm
        // is active, and off is highlighted while none is.
        this.okButton.setTextColor(
                activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.blanc) : ContextCompat.getColor(activity, R.color.bleu));
        this.okButton.setBackgroundResource(
                activity.objAlarm.hasAlarm ? R.drawable.bt_timer_ok : R.drawable.bt_timer_cancel);

        this.offButton.setTextColor(
                activity.objAlarm.hasAlarm ? ContextCompat.getColor(activity, R.color.bleu) : ContextCompat.getColor(activity, R.color.blanc));
        this.offButton.setBackgroundResource(
                activity.objAlarm.hasAlarm ? R.drawable.bt_timer_cancel : R.drawable.bt_timer_ok);

        // The player page may still be null, for example when this runs during construction.
        if (activity.pagePlayer != null)
        {
            activity.pagePlayer.refreshBarAlarm();
        }

        activity.menu.updateNbActifAlarmTimer();
    }
    //----------------------------------------------------------------------------------------------
    // verifier l'validite de l'input
    //----------------------------------------------------------------------------------------------
    public boolean checkInput()
    {
        boolean estValide = true;

        // A station id of -1 means none has been chosen; OK is refused and the radio row stays
        // marked in error until one is picked.
        if (alarm.radio.getId() == -1)
        {
            radioElt.setInError(true);
            estValide = false;
        }else{
            radioElt.setInError(false);
        }


        return estValide;
    }
    //Charge les radios populaires puis affiche le choix
    public void getChoixRadio()
    {
        // Blocks the page until the wrapper calls endLoading.
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();

        // Requests the list with the "POPULAR" argument together with the app's radio type and
        // country code; the other arguments are passed as they stand.
        new WrapperRadios(activity.api, activity.getString(R.string.type_radio), activity.getString(R.string.code_pays),
                new MyWrapper.MyOnEventLoading()
                {
                    @Override
                    public void startLoading()
                    {

                    }

                    @Override
                    public void endLoading()
                    {
                        try
                        {
                            progress.dismiss();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                },
                new WrapperRadios.OnEventDataReceived()
                {
                    @Override
                    public void onError(String erreur)
                    {
                        try
                        {
                            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetData(JsonData ret, boolean enLocal)
                    {

                        // Each load opens a fresh picker; the local-data flag is not used.
                        showChoixRadio(ret.RADIOS);
                    }
                }
        ).execute(-1, "", false, 0, "POPULAR", "", "", "");

    }

    @Override
    public void setDisplayed(boolean displayed) {

        if(displayed){
            this.headerTimer.refresh();
            refresh();

        }
        super.setDisplayed(displayed);
    }

    /**
     * Fills in the station only when none is chosen yet and the given one has a real id, so it
     * never overrides the user's pick. Unlike a pick from the list, it leaves the active alarm
     * untouched.
     */
    public void setRadio(UneRadio ur){

        if((alarm.radio == null || alarm.radio.getId() == -1) && ur != null && ur.getId() != -1) {
            alarm.radio = ur;
            refresh();
        }
    }

    /**
     * The names are built in the same order as the array, so the clicked index maps straight back
     * to radios[which]. An empty array gives a dialog with no items.
     */
    public void showChoixRadio(final UneRadio[] radios) {
        // setup the alert builder
        String[] nomRadios = new String[radios.length];

        int i = 0;
        for(UneRadio r : radios){
            nomRadios[i] = r.getNom();
            i++;
        }
        List<CharSequence> charList = new ArrayList<>();
        CharSequence[] charSequenceArray;

        for (String nomRadio : nomRadios) {
            charList.add(nomRadio);
        }
        charSequenceArray = charList.toArray(new CharSequence[charList.size()]);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // add a list

        builder.setItems(charSequenceArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing a station counts as an edit, so the active alarm stays off until OK is
                // pressed again.
                alarm.radio = radios[which];
                cancelAlarm();
            }
        });

        // create and show the alert dialog
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }
}
