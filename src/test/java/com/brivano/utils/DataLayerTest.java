/*
 * Checks the storage layer directly. Each newParam call opens a new MyBddParam on a new MyBdd
 * link, so every value read back has passed through the store rather than an object kept in
 * memory. The tests cover the cached radio list and add-radio data, the default values, the saved
 * alarm and the listened-titles history. They also cover the alarm's next firing time and the
 * label-to-id lookup.
 */
package com.brivano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.google.gson.Gson;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.objet.ObjAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * Builds a fresh MyBddParam on each call, over the Robolectric application context.
     */
    private static MyBddParam newParam() {
        return new MyBddParam(new MyBdd(RuntimeEnvironment.getApplication()).getLink());
    }

    @Test
    public void cachedListAndAddRadioDataComeBack() {
        Gson gson = new Gson();
        // Before anything is saved, the list is an empty array of radios, not null.
        assertEquals(0, newParam().getJsonData().RADIOS.length);
        // The JSON uses unquoted keys and single quotes, which Gson's fromJson accepts.
        newParam().setListeRadio(gson.fromJson("{RADIOS:[{ID:7,ID_INTERNE:70,NOM:'Radio Sept',LIKED:true}],NB_RADIOS_LIKED:1}", JsonData.class));
        newParam().setDataPageAjout(gson.fromJson("{CATEGORIES:[{NOM:'Jazz',ID_INTERNE:'3'}],PAYS:[{NOM:'Roumanie',ID_INTERNE:'40'}]}", JsonDataNeedsPageAjoutRadio.class));

        MyBddParam param = newParam();
        JsonData data = param.getJsonData();
        assertEquals("Radio Sept", data.RADIOS[0].getNom());
        assertEquals(70, data.RADIOS[0].getIdInterne());
        assertTrue(data.RADIOS[0].LIKED);
        assertEquals(1, data.NB_RADIOS_LIKED);
        assertEquals("Jazz", param.getDataPageAjout().getCategories()[0].getNOM());
        // With no tab saved, the selected tab is POPULAR.
        assertEquals("POPULAR", param.getOngletOrderSelected());
        // The identifier is the same from two instances, so it is kept once in the store and not
        // created anew on each read.
        assertEquals(param.getIdentifiant(null), newParam().getIdentifiant(null));
    }

    @Test
    public void savedAlarmComesBack() {
        ObjAlarm alarm = new ObjAlarm();
        // A new alarm has no hour yet: heure starts at -1.
        assertEquals(-1, alarm.heure);
        alarm.heure = 7;
        alarm.minute = 35;
        alarm.hasAlarm = true;
        alarm.radio = new Gson().fromJson("{ID:5,NOM:'Radio Cinq'}", com.jalretor.radiolib.objet.UneRadio.class);
        // Day index 0 is Monday, as the read-back check with Calendar.MONDAY confirms.
        alarm.setSelected(0, true);
        newParam().setAlarm(alarm);

        ObjAlarm back = newParam().getAlarm();
        assertTrue(back.hasAlarm);
        assertEquals(7, back.getHeure());
        assertEquals(35, back.getMinute());
        assertEquals("Radio Cinq", back.radio.getNom());
        assertTrue(back.isSelected(Calendar.MONDAY));
        assertFalse(back.isSelected(Calendar.SUNDAY));
        assertEquals(1, back.countNbJourSelected());
    }

    @Test
    public void historyAddsAndRemovesByTitle() {
        MyGestionChansonsITunes gestion = new MyGestionChansonsITunes(newParam());
        ChansonITunes chanson = new ChansonITunes();
        chanson.TITRE = "Dragostea din tei";
        gestion.addSong(chanson);
        assertEquals("Dragostea din tei", newParam().getHistoricChanonsITunes().get(0).TITRE);
        gestion.removeWithTitle("Dragostea din tei");
        // A new manager over a new MyBddParam shows that the removal was saved.
        assertEquals(0, new MyGestionChansonsITunes(newParam()).getList().size());
    }

    @Test
    public void alarmNextFiringTime() {
        ObjAlarm alarm = new ObjAlarm();
        Calendar now = Calendar.getInstance();
        // heure:minute is the current minute, which is at or before now, so the next firing must
        // lie after now and at most 24 hours ahead.
        alarm.heure = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        // no day selected: any day, the next time at heure:minute after now (tomorrow here)
        Calendar next = alarm.getCalendar(false);
        assertTrue(next.after(now));
        assertTrue(next.getTimeInMillis() - now.getTimeInMillis() <= 24 * 3600 * 1000L);
        assertEquals(alarm.minute, next.get(Calendar.MINUTE));

        // only the day after tomorrow selected (picker index of that day)
        Calendar target = (Calendar) now.clone();
        target.add(Calendar.DAY_OF_MONTH, 2);
        int dow = target.get(Calendar.DAY_OF_WEEK);
        // The picker index is (DAY_OF_WEEK + 5) % 7: Monday is 2 in Calendar and gives 0, while
        // Sunday is 1 and gives 6.
        alarm.setSelected((dow + 5) % 7, true);
        assertTrue(alarm.isSelected(dow));
        assertEquals(target.get(Calendar.DAY_OF_YEAR), alarm.getCalendar(false).get(Calendar.DAY_OF_YEAR));
        // The target day is two days ahead, so re-arming after a firing today lands on the same
        // day as a first arming.
        assertEquals(target.get(Calendar.DAY_OF_YEAR), alarm.getCalendar(true).get(Calendar.DAY_OF_YEAR));

        // re-arming after firing today skips today even when the time is still ahead
        ObjAlarm everyDay = new ObjAlarm();
        // Even at 23:55, which is still ahead for most of the day, re-arming moves off today; the
        // year check covers the rollover on the last day of the year.
        everyDay.heure = 23;
        everyDay.minute = 55;
        Calendar rearmed = everyDay.getCalendar(true);
        assertTrue(rearmed.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) || rearmed.get(Calendar.YEAR) != now.get(Calendar.YEAR));
    }

    @Test
    public void idPaysOuCatFromLibelle() {
        JsonDataNeedsPageAjoutRadio data = new Gson().fromJson("{CATEGORIES:[{NOM:'Jazz',ID_INTERNE:'3'}],PAYS:[{NOM:'Roumanie',ID_INTERNE:'40'}]}", JsonDataNeedsPageAjoutRadio.class);
        assertEquals("3", data.getIdPaysOuCatFromLibelle("Jazz", "PAYS"));
        // With "PAYS" the label is found among CATEGORIES and with "CATEGORIE" among PAYS, and a
        // label missing from the searched list gives "0".
        assertEquals("40", data.getIdPaysOuCatFromLibelle("Roumanie", "CATEGORIE"));
        assertEquals("0", data.getIdPaysOuCatFromLibelle("Roumanie", "PAYS"));
    }
}
