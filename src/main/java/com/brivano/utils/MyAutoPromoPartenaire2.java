/*
 * Second design of the partner auto-promo. It maps the same ids as the first one and also fills
 * two extra views with the app's name. The constructor puts the first word of the name in the
 * title view and the other words in the subtitle view. isModel2 returns true to tell the base
 * class this design is in use.
 */
package com.brivano.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.MyAutoPromoPartenaireAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MyAutoPromoPartenaire2 extends MyAutoPromoPartenaireAbstract {
    public MyAutoPromoPartenaire2(Campagne campagne, View view, Context context, MyFonts myFonts, String canal, OnEvent onEvent) {
        super(campagne, view, context, myFonts, canal, onEvent);
        // These views are found in the passed view after super returns, so the base constructor
        // cannot use them.
        titreApp = view.findViewById(R.id.tv_titre_app);
        sousTitreApp = view.findViewById(R.id.tv_sous_titre_app);

        // premier mot du nom de l'app en titre, le reste en sous-titre
        final String appName = context.getString(R.string.app_name);
        // E.g. "Radio Roumanie FM" gives "Radio" as title and "Roumanie FM" as subtitle; a single
        // word leaves the subtitle empty. A name made only of spaces splits to an empty array and
        // leaves both views untouched.
        final String[] words = appName.split(" ");
        if (words.length > 0) {
            titreApp.setText(words[0]);

            // Copied into a LinkedList because the list from Arrays.asList has a fixed size and
            // would refuse remove.
            List<String> otherWords = new LinkedList<>(Arrays.asList(words));
            otherWords.remove(0);
            sousTitreApp.setText(TextUtils.join(" ", otherWords));
        }
    }

    TextView titreApp;
    TextView sousTitreApp;

    @Override
    public boolean isModel2() {
        return true;
    }

    @Override
    public int getBlockCtaId() {
        return R.id.tv_cta;
    }

    @Override
    public int getCircularProgressIndicatorId() {
        return R.id.circular_progress_indicator;
    }

    @Override
    public int getCloseId() {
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
