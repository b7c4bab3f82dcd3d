/*
 * Fills one row with how long ago an Emission was published, its view count and its duration. The
 * constructor finds the four views and sets bold fonts once. setEmission then copies the
 * emission's values into them and chooses the duration block's visibility and the date colour.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalretor.radiolib.objet.Emission;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class LigneSinceDureeView {

    View view;
    public OnEvent onEvent = null;

    public LinearLayout ll_duree ;

    public TextView il_y_a;
    public TextView nb_visionnage;

    public TextView duree;
    MainActivity activity;


    public LigneSinceDureeView(View view, MainActivity activity) {
        this.view = view;
        this.activity = activity;

        ll_duree = view.findViewById(R.id.ll_duree);
        il_y_a = view.findViewById(R.id.il_y_a);
        duree = view.findViewById(R.id.duree);
        nb_visionnage = view.findViewById(R.id.nb_visionnage);


        duree.setTypeface(activity.mf.getDefautBold());
        nb_visionnage.setTypeface(activity.mf.getDefautBold());

    }


    public void setEmission( Emission emission ){
        il_y_a.setText(emission.date_publish_countdown.getTextAffichage(activity));
        nb_visionnage.setText(String.valueOf(emission.nbVisionnage));
        duree.setText(String.valueOf(emission.duree_countdown.getTextAffichageDuree(activity)));
        // A duration of 0 hides the whole duration block with GONE, so it takes no space; any
        // other value shows it.
        ll_duree.setVisibility( emission.duree == 0 ? View.GONE: View.VISIBLE);

        // New emissions get orange date text and all others the grey list colour; both branches
        // set a colour, so a later setEmission call always replaces the colour left by an earlier
        // one.
        if( emission.isNew){
            il_y_a.setTextColor(ContextCompat.getColor(activity, R.color.orange));
        }else{
            il_y_a.setTextColor(ContextCompat.getColor(activity, R.color.gris_list_emissions));

        }




    }



    public interface OnEvent{

    }



    public void setOnEvent(LigneSinceDureeView.OnEvent onEvent){
        this.onEvent  = onEvent;
    }

}
