/*
 * Holds a success flag, false until set, and an error message, empty by default.
 */
package com.brivano.objet;

public class JsonDataRetourPageAjout {

	public boolean SUCCES=false;
	public String ERROR_MESSAGE="";
    
}
