/*
 * Holds a category's display name, internal id and radio count, all set by the constructor and
 * changeable through setters; getIdPaysOuCatFromLibelle matches these entries by name and returns
 * the id.
 */
package com.brivano.objet;

public class Categorie {
	
	private String NOM;
	private int NB_RADIO=0;
	private String ID_INTERNE;
	
	public Categorie(String _nom, String _id_interne, int _nb_radio)
	{
		this.NOM=_nom;
		this.setID_INTERNE(_id_interne);
		this.NB_RADIO=_nb_radio;
	}

	public String getID_INTERNE() {
		return ID_INTERNE;
	}

	public int getNB_RADIO() {
		return NB_RADIO;
	}

	public String getNOM() {
		return NOM;
	}

	public void setID_INTERNE(String iD_INTERNE) {
		ID_INTERNE = iD_INTERNE;
	}

	public void setNB_RADIO(int nB_RADIO) {
		NB_RADIO = nB_RADIO;
	}

	public void setNOM(String nOM) {
		NOM = nOM;
	}

}
