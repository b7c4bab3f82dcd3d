package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * Stand-in for the ad library's settings of the ad manager (ads are not shown here): only handed to
 * MyRecyclerView's constructor, it holds nothing.
 */
public class ParamGestionApp {
}
