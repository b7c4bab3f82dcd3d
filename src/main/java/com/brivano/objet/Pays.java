/*
 * Holds a display name and internal id for a Pays entry; getIdPaysOuCatFromLibelle matches entries
 * by name and returns the id.
 */
package com.brivano.objet;

public class Pays {

	private String NOM;
	private String ID_INTERNE;

	public Pays(String _nom, String _id_interne) {
		this.NOM = _nom;
		this.setID_INTERNE(_id_interne);
	}

	public String getID_INTERNE() {
		return ID_INTERNE;
	}

	public String getNOM() {
		return NOM;
	}

	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}

	public void setNOM(String nOM) {
		NOM = nOM;
	}

}
