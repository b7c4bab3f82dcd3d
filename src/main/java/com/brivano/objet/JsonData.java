/*
 * Holds the parsed radio list, categories, parameters and liked-radio count; each field starts
 * non-null, so empty data still iterates safely.
 */
package com.brivano.objet;

import com.jalretor.radiolib.objet.Parametres;
import com.jalretor.radiolib.objet.UneRadio;

public class JsonData {

	public UneRadio[] RADIOS=new UneRadio[0];
	public Categorie[] CATEGORIES=new Categorie[0];
	public Parametres PARAMETRES=new Parametres();
	public int NB_RADIOS_LIKED=0;
    
}
