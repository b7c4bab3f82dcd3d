package com.ravencorp.ravenesslibrary.gestionapp.autopromo;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Stand-in for the ad library's house-promo interstitial (no campaigns are fetched here, so it is
 * never shown): it keeps the campaign; the subclass maps the popup's views to the app's ids.
 */
public abstract class MyAutoPromoInterAbstract {
    protected Campagne campagne;

    public MyAutoPromoInterAbstract(Campagne campagne, Context context, MyFonts myFonts) {
        this.campagne = campagne;
    }

    public abstract int getBlockCloseId();

    public abstract int getBlockContentId();

    public abstract int getBlockCtaId();

    public abstract int getCircularProgressIndicatorId();

    public abstract int getCtaId();

    public abstract int getEtoile1Id();

    public abstract int getEtoile2Id();

    public abstract int getEtoile3Id();

    public abstract int getEtoile4Id();

    public abstract int getEtoile5Id();

    public abstract int getIconeId();

    /** A mipmap id, not a view id. */
    public abstract int getImageStarHalfId();

    /** A mipmap id, not a view id. */
    public abstract int getImageStarId();

    public abstract int getLayoutId();

    public abstract int getMessageId();

    public abstract int getSousTitreId();

    public abstract int getTextNoteId();

    public abstract int getTitreDescriptionId();

    public abstract int getTitreId();
}
