package com.jalretor.radiolib.objet;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

/**
 * Replacement for the radio library's radio of the radio API. ID is the API id (-1: no radio),
 * ID_INTERNE the internal id the commands send; a new radio has empty, non-null strings.
 */
public class UneRadio extends ObjRecyclerViewAbstract {
    private int ID = -1;
    private int ID_INTERNE = -1;
    private String NOM = "";
    private String CATEGORIES = "";
    private String URL_IMAGE_MINI = "";
    private String URL_IMAGE_BIG = "";
    private int LIKES = 0;
    private int BITRATE = 0;
    public String CATEGORIE3 = "";
    public boolean CATEGORIE_PERSO = false;
    public boolean LIKED = false;
    public String[] STREAMS = new String[0];
    public boolean allowUpdateImage = false;

    public int getId() {
        return ID;
    }

    public int getIdInterne() {
        return ID_INTERNE;
    }

    public String getIdString() {
        return String.valueOf(ID);
    }

    public String getNom() {
        return NOM;
    }

    public void setNom(String nom) {
        NOM = nom;
    }

    public String getCATEGORIES() {
        return CATEGORIES;
    }

    /** "128 kbps" before the categories ("128 kbps - "), or "" without a known bitrate. */
    public String getBitrateForDisplay(String categories) {
        if (BITRATE <= 0) return "";
        return BITRATE + " kbps" + (categories.isEmpty() ? "" : " - ");
    }

    public String getDisplayLikes() {
        return String.valueOf(LIKES);
    }

    public int getLikes() {
        return LIKES;
    }

    public void setLikes(int likes) {
        LIKES = likes;
    }

    public String getUrlImageBig() {
        return URL_IMAGE_BIG;
    }

    public String getUrlImageMini() {
        return URL_IMAGE_MINI;
    }

    public boolean isCATEGORIE_PERSO() {
        return CATEGORIE_PERSO;
    }

    public void setCATEGORIE_PERSO(boolean categoriePerso) {
        CATEGORIE_PERSO = categoriePerso;
    }

    public void setCATEGORIE3(String categorie3) {
        CATEGORIE3 = categorie3;
    }
}
