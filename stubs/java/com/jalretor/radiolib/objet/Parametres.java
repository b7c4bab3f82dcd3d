package com.jalretor.radiolib.objet;

/**
 * Replacement for the radio library's settings block of an API answer; the app reads none of it.
 */
public class Parametres {
}
