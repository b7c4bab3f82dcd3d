package com.jalretor.radiolib.objet;

/**
 * Replacement for the radio library's category list answer of the radio API.
 */
public class Categories {
    public Categorie[] CATEGORIES = new Categorie[0];
}
