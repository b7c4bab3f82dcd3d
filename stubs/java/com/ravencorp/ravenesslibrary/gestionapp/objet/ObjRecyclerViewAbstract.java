package com.ravencorp.ravenesslibrary.gestionapp.objet;

/**
 * Stand-in for the ad library's list row (the library is not available here): a row of
 * MyRecyclerView's list; content rows are not ads, the loading and ad rows are.
 */
public abstract class ObjRecyclerViewAbstract {
    public boolean isAd() {
        return false;
    }
}
