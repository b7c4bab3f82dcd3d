package com.jalretor.radiolib.objet;

/**
 * Replacement for the radio library's category of the radio API (ID 0 is "all").
 */
public class Categorie {
    public int ID;
    public String LIBELLE = "";

    public static Categorie createDefautAll(String libelle) {
        Categorie all = new Categorie();
        all.ID = 0;
        all.LIBELLE = libelle;
        return all;
    }
}
