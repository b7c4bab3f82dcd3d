package com.jalretor.radiolib.objet;

/**
 * Replacement for the radio library's city of the radio API.
 */
public class Ville {
    public String ID = "";
    public String NOM = "";
    public String REGION = "";

    public String getComplet() {
        return REGION.isEmpty() ? NOM : NOM + " (" + REGION + ")";
    }
}
