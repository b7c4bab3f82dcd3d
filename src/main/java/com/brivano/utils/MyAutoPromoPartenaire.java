/*
 * Maps the view and image ids of the partner auto-promo base class to this app's resources. The
 * view is built elsewhere and passed to the constructor, along with the campaign, fonts, channel
 * and event callback. Message and title ids come from the radio library's R, the rest from this
 * app.
 */
package com.brivano.utils;

import android.content.Context;
import android.view.View;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.R;

public class MyAutoPromoPartenaire extends MyAutoPromoPartenaireAbstract {
    public MyAutoPromoPartenaire(Campagne campagne, View view, Context context, MyFonts myFonts, String canal, OnEvent onEvent) {
        super(campagne, view, context, myFonts, canal, onEvent);
    }

    @Override
    public int getBlockCtaId() {
        // Same id as getCtaId, so the call-to-action view doubles as its block.
        return R.id.tv_cta;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
    }

    @Override
    public int getCloseId() {
        // Close control is tv_close here, unlike the interstitial's bt_close.
        return R.id.tv_close;
    }

    @Override
    public int getCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getEtoile1Id() {
        return R.id.iv_etoile1;
    }

    @Override
    public int getEtoile2Id() {
        return R.id.iv_etoile2;
    }

    @Override
    public int getEtoile3Id() {
        return R.id.iv_etoile3;
    }

    @Override
    public int getEtoile4Id() {
        return R.id.iv_etoile4;
    }

    @Override
    public int getEtoile5Id() {
        return R.id.iv_etoile5;
    }

    @Override
    public int getIconeId() {
        return R.id.iv_logo;
    }

    @Override
    public int getImageStarHalfId() {
        // Half-star image, used with getImageStarId to draw the rating.
        return R.mipmap.star_half;
    }

    @Override
    public int getImageStarId() {
        return R.mipmap.star;
    }

    @Override
    public int getMessageId() {
        return com.jalretor.radiolib.R.id.tv_message;
    }

    @Override
    public int getSousTitreId() {
        return R.id.tv_sous_titre;
    }

    @Override
    public int getTextNoteId() {
        return R.id.tv_note;
    }

    @Override
    public int getTitreDescriptionId() {
        return R.id.tv_titre_description;
    }

    @Override
    public int getTitreId() {
        return com.jalretor.radiolib.R.id.tv_titre;
    }
}
