/*
 * Supplies the resource ids that the auto-promo interstitial base class needs to find its views
 * and images. Most ids come from this app's R, while the message, title, content block and the
 * default layout come from the radio library's R. The layout depends on the campaign: the popup
 * design uses this app's own layout.
 */
package com.brivano.utils;

import android.content.Context;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoInterAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.R;

public class MyAutoPromoInter extends MyAutoPromoInterAbstract {
    /**
     * Package-private, so only code in this package can build it.
     */
    MyAutoPromoInter(Campagne campagne, Context context, MyFonts myFonts) {
        super(campagne, context, myFonts);
    }

    @Override
    public int getBlockCloseId() {
        // Close button id for the interstitial.
        return R.id.bt_close;
    }

    @Override
    public int getBlockContentId() {
        return com.jalretor.radiolib.R.id.rl_content;
    }

    @Override
    public int getBlockCtaId() {
        // Same id as getCtaId, so the call-to-action view also serves as its block.
        return R.id.tv_cta;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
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
        return R.mipmap.star_half;
    }

    @Override
    public int getImageStarId() {
        return R.mipmap.star;
    }

    @Override
    public int getLayoutId() {
        // interDesignPopup picks this app's popup layout instead of the library's full
        // interstitial.
        if (campagne.interDesignPopup) {
            return R.layout.layer_auto_promo_inter_popup;
        } else {
            return com.jalretor.radiolib.R.layout.layer_auto_promo_inter;
        }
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
