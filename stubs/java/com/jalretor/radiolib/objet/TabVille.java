package com.jalretor.radiolib.objet;

/**
 * Replacement for the radio library's page of cities answered by the city search.
 */
public class TabVille {
    public Ville[] VILLES = new Ville[0];
}
