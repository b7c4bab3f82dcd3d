/*
 * Keeps the listened-titles history in the settings: each change reads the whole list, edits it
 * and writes it back.
 */
package com.brivano.utils;

import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.List;

/**
 * The listened-titles history, newest first, kept in the settings.
 */
public class MyGestionChansonsITunes {
    private final MyBddParam myBddParam;

    public MyGestionChansonsITunes(MyBddParam myBddParam) {
        this.myBddParam = myBddParam;
    }

    public List<ChansonITunes> getList() {
        return myBddParam.getHistoricChanonsITunes();
    }

    public void addSong(ChansonITunes chanson) {
        List<ChansonITunes> list = getList();
        // Index 0 keeps the newest first; nothing checks for duplicates, so a title added twice
        // appears twice.
        list.add(0, chanson);
        myBddParam.setHistoricChanonsITunes(list);
    }

    public void removeWithTitle(String titre) {
        List<ChansonITunes> list = getList();
        // Removes every entry whose TITRE equals titre, not just the first.
        list.removeIf(chanson -> chanson.TITRE.equals(titre));
        myBddParam.setHistoricChanonsITunes(list);
    }
}
