/*
 * Answers the alarm questions of the radio library from the alarm stored in this app's database,
 * opening a new MyBddParam on each call. When no weekday is selected the alarm counts as a single
 * one: it is active on any day, and asking needRepeat clears hasAlarm and saves that.
 */
package com.brivano.utils;

import android.content.Context;
import android.util.Log;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.utils.AlarmReceiver;

import java.util.Calendar;

public class MyAlarmReceiver extends AlarmReceiver {
    @Override
    public Calendar getCalendar(Context context, boolean data) {
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        ObjAlarm objAlarm=myBddParam.getAlarm();
        return objAlarm.getCalendar(data);
    }

    @Override
    public boolean isEnabledForToday(Context context) {
        boolean res;
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        if(myBddParam.getAlarm().countNbJourSelected()==0) {
            res=true;
        } else {
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so stored days must
            // follow that numbering.
            res=  myBddParam.getAlarm().isSelected(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
            Log.i("MY_DEBUG","AlarmReceiver.isEnabledForToday="+res);
        }

        return res;
    }

    @Override
    public boolean needRepeat(Context context) {
        boolean res;
        MyBddParam myBddParam = new MyBddParam(new MyBdd(context).getLink());
        if(myBddParam.getAlarm().countNbJourSelected()>0) {
            res = true;
        } else {
            ObjAlarm objAlarm = myBddParam.getAlarm();
            // Saved at once, so later reads of the alarm see it disarmed.
            objAlarm.hasAlarm =false;
            myBddParam.setAlarm(objAlarm);
            res = false;
        }

        return res;
    }

    @Override
    public Class<?> getClassApp() {
        return MyAlarmReceiver.class;
    }

    @Override
    public Class<?> getClassAppPlayerService() {
        return MyPlayerService.class;
    }

}
