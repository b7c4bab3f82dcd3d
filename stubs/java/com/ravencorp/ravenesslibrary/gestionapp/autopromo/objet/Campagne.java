package com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet;

/**
 * Stand-in for the ad library's house-promo campaign (no campaigns are fetched here): the design
 * flag of the interstitial and the texts the promo views show.
 */
public class Campagne {
    public boolean interDesignPopup = false;
    public String titre = "";
    public String message = "";
}
