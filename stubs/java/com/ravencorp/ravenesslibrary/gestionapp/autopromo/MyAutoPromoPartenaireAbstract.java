package com.ravencorp.ravenesslibrary.gestionapp.autopromo;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;

/**
 * Stand-in for the ad library's partner promo banner (no campaigns are fetched here, so it is never
 * shown): it fills the given view's title and message from the campaign and reports close and
 * call-to-action taps. The constructor uses only the id getters (constants), no subclass field.
 */
public abstract class MyAutoPromoPartenaireAbstract {
    protected Campagne campagne;

    public interface OnEvent {
        void onClose();

        void onClick();
    }

    public MyAutoPromoPartenaireAbstract(Campagne campagne, View view, Context context, MyFonts myFonts,
                                         String canal, OnEvent onEvent) {
        this.campagne = campagne;
        setText(view.findViewById(getTitreId()), campagne.titre);
        setText(view.findViewById(getMessageId()), campagne.message);
        View close = view.findViewById(getCloseId());
        if (close != null) close.setOnClickListener(v -> onEvent.onClose());
        View cta = view.findViewById(getCtaId());
        if (cta != null) cta.setOnClickListener(v -> onEvent.onClick());
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }

    public boolean isModel2() {
        return false;
    }

    public abstract int getBlockCtaId();

    public abstract int getCircularProgressIndicatorId();

    public abstract int getCloseId();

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

    public abstract int getMessageId();

    public abstract int getSousTitreId();

    public abstract int getTextNoteId();

    public abstract int getTitreDescriptionId();

    public abstract int getTitreId();
}
