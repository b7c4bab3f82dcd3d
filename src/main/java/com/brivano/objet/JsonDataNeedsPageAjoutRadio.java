/*
 * Holds the Categorie and Pays lists and turns a display name into the matching internal id.
 */
package com.brivano.objet;

public class JsonDataNeedsPageAjoutRadio {

	private Categorie[] CATEGORIES=new Categorie[0];
	public Pays[] PAYS=new Pays[0];

    public Categorie[] getCategories() {
		// Replaces a null array with an empty one, so callers can always iterate the result.
		if (this.CATEGORIES==null) this.CATEGORIES=new Categorie[0];
		return CATEGORIES;
	}

	public String getIdPaysOuCatFromLibelle(String libelle, String type)
	{
		// When type equals "CATEGORIE" the PAYS array is searched, and any other type searches
		// CATEGORIES; the first exact name match wins, "0" is returned when nothing matches, and a
		// null type throws.
		boolean paysTmp=type.equals("CATEGORIE");
		
		if (paysTmp)
		{
			for (Pays pays : PAYS)
			{
				if (libelle.equals(pays.getNOM()))
				{
					return pays.getID_INTERNE();
				}
			}
		}
		else
		{
			for (Categorie cat : CATEGORIES)
			{
				if (libelle.equals(cat.getNOM()))
				{
					return cat.getID_INTERNE();
				}
			}
		}
		
		return "0";
	}

    
}
