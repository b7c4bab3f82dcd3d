package com.brivano.utils;

import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.AndroidAutoService;
import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;

/**
 * The app's player service: its Android Auto tree is MyAndroidAutoService, and the alarm plays the
 * radio saved with the alarm.
 */
public class MyPlayerService extends MyPlayerServiceAbstract {
    private MyAndroidAutoService androidAutoService;

    @Override
    public AndroidAutoService getAndroidAutoService() {
        // Created on the first call and reused afterwards.
        if (androidAutoService == null) androidAutoService = new MyAndroidAutoService(this);
        return androidAutoService;
    }

    @Override
    public UneRadio getRadioAlarm() {
        // A fresh database link for each call, closed in finally even when reading the alarm
        // throws.
        MyBdd bdd = new MyBdd(this);
        try {
            return new MyBddParam(bdd.getLink()).getAlarm().radio;
        } finally {
            bdd.close();
        }
    }
}
