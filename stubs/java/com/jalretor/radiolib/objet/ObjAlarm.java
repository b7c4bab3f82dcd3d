package com.jalretor.radiolib.objet;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Replacement for the radio library's alarm: radio, time, repeat days. The repeat dialog lists the
 * days from Monday (picker index 0) to Sunday (index 6); isSelected takes Calendar.DAY_OF_WEEK.
 */
public class ObjAlarm {
    public boolean hasAlarm = false;
    public UneRadio radio = new UneRadio();
    public int heure = -1;
    public int minute = 0;
    private boolean[] jours = new boolean[7];

    public ObjAlarm copie() {
        ObjAlarm copie = new ObjAlarm();
        copie.hasAlarm = hasAlarm;
        copie.radio = radio;
        copie.heure = heure;
        copie.minute = minute;
        copie.jours = jours.clone();
        return copie;
    }

    public int getHeure() {
        return heure;
    }

    public int getMinute() {
        return minute;
    }

    static int toDayOfWeek(int pickerIndex) {
        return (pickerIndex + 1) % 7 + 1;
    }

    static int toPickerIndex(int dayOfWeek) {
        return (dayOfWeek + 5) % 7;
    }

    public CharSequence[] getForPickerString(Context context) {
        String[] noms = new DateFormatSymbols().getWeekdays();
        CharSequence[] res = new CharSequence[7];
        for (int i = 0; i < 7; i++) res[i] = noms[toDayOfWeek(i)];
        return res;
    }

    public boolean[] getForPickerBoolean() {
        return jours.clone();
    }

    public void setSelected(int pickerIndex, boolean selected) {
        jours[pickerIndex] = selected;
    }

    public boolean isSelected(int dayOfWeek) {
        return jours[toPickerIndex(dayOfWeek)];
    }

    public int countNbJourSelected() {
        int nb = 0;
        for (boolean jour : jours) if (jour) nb++;
        return nb;
    }

    /** The selected days' short names, Monday first, or "-" when none is selected. */
    public String countNbJourSelectedString() {
        String[] noms = new DateFormatSymbols().getShortWeekdays();
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (!jours[i]) continue;
            if (res.length() > 0) res.append(", ");
            res.append(noms[toDayOfWeek(i)]);
        }
        return res.length() == 0 ? "-" : res.toString();
    }

    /**
     * The next time at heure:minute on a selected day (any day when none is selected): from now on,
     * or, with afterToday (re-arming once the alarm has fired), from tomorrow on.
     */
    public Calendar getCalendar(boolean afterToday) {
        Calendar now = Calendar.getInstance();
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.HOUR_OF_DAY, Math.max(heure, 0));
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (afterToday) cal.add(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 8; i++) {
            boolean jourOk = countNbJourSelected() == 0 || isSelected(cal.get(Calendar.DAY_OF_WEEK));
            if (jourOk && cal.after(now)) break;
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cal;
    }
}
