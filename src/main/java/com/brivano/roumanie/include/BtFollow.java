/*
 * Binds a follow button layout. It looks up the heart icon and the counter text once and applies
 * the bold font. Clicks on the whole view are forwarded to an OnEvent callback supplied afterwards
 * through setOnEvent.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class BtFollow {
    View view;

    public TextView tv_follow;
    public ImageView img_favoris;
    public OnEvent onEvent = null;

    MainActivity activity;


    public BtFollow(View view, MainActivity activity) {
        this.view = view;
        this.activity = activity;
        img_favoris = view.findViewById( R.id.img_favoris);
        tv_follow = view.findViewById(R.id.tv_follow);

        tv_follow.setTypeface(activity.mf.getDefautBold());

        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback is called directly, so setOnEvent must run before the first
                        // click reaches this view.
                        onEvent.onClick();
                    }
                }
        );

    }

    /**
     * Switches the heart between the on and off images and shows the count text exactly as given;
     * the int overload turns 5 into "5" before calling this.
     */
    public void setFavoris( boolean isFavoris, String nbFavorite){
        if( isFavoris){
            img_favoris.setImageResource(R.mipmap.like_rose_player_on);
        }else{
            img_favoris.setImageResource(R.mipmap.like_rose_player_off);

        }

        tv_follow.setText(nbFavorite);

    }

    public void setFavoris( boolean isFavoris, int nbFavorite){
        setFavoris(isFavoris, String.valueOf(nbFavorite));
    }



    public interface OnEvent{
       void onClick();
    }



    public void setOnEvent(OnEvent onEvent){
        this.onEvent  = onEvent;
    }

}
