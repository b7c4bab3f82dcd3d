/*
 * Wires the player's button row: share, rating, remove-ads, like, play/pause and close. Share,
 * rating and remove-ads act directly on the activity, while like, play/pause and close are
 * forwarded to the listener set through setOnEvent, which must be set before those buttons are
 * tapped. Each tap first logs an analytics event. resizeBt shrinks the buttons in up to four steps
 * until the row fits the screen width, and refresh sets the like icon for a radio.
 */
package com.brivano.roumanie.bar;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.UneRadio;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class BarLecture {

    //VIEW
    MainActivity activity;
    View rootView;
    LinearLayout llBouton;
    ImageView btPartager;
    public ImageView imageView_btGooglePlus;
    public ImageView imageView_btRemoveAds;//enlever les pubs
    public ImageView iv_bt_like;//ajouter une radio favorite
    public ImageView imageView_btPlayPause;
    ImageView btCroixFermer;


    //EVENT
    public static interface onEvent {
        public void stopAndclose();

        public void playPause();

        public void toggleLike();
    }

    protected onEvent onEvent = null;

    public void setOnEvent(onEvent listener) {
        this.onEvent = listener;
    }

    //*******************************CONSTRUCTOR*******************************
    public BarLecture(LinearLayout rootView, MainActivity activity) {
        this.activity = activity;
        this.rootView = rootView;

        // An empty listener makes the row clickable, so taps on it are consumed instead of
        // reaching views behind it.
        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        this.btPartager = (ImageView) this.rootView.findViewById(R.id.imageView_btPartager);
        this.llBouton = (LinearLayout) this.rootView.findViewById(R.id.linearLayout_bouton);
        this.imageView_btGooglePlus = (ImageView) this.rootView.findViewById(R.id.imageView_btGooglePlus);
        this.imageView_btRemoveAds = (ImageView) this.rootView.findViewById(R.id.imageView_btRemoveAds);
        this.iv_bt_like = (ImageView) this.rootView.findViewById(R.id.iv_bt_like);
        this.imageView_btPlayPause = (ImageView) this.rootView.findViewById(R.id.imageView_btPlayPause);
        this.btCroixFermer = (ImageView) this.rootView.findViewById(R.id.imageView_btCroixFermer);


        this.btPartager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("player_share_app");

                Intent i = new Intent(Intent.ACTION_SEND);
                // The share chooser is started from the activity with the new-task flag and a
                // plain text type.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setType("text/plain");
                // The shared text is the text_share_application string filled with the current
                // radio's name and the app name, followed by a space and the url_app string.
                i.putExtra(Intent.EXTRA_TEXT,
                        activity.getString(R.string.text_share_application,
                                activity.mGestionRadio.getRadioCourante().getNom(),
                                activity.getString(R.string.app_name))
                                + " " + activity.getString(R.string.url_app));
                activity.startActivity(i);
            }
        });

        this.imageView_btGooglePlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_rating");
                activity.openRating();
            }
        });

        this.imageView_btRemoveAds.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_pay");
                activity.openPopupRemoveAds(false);
            }
        });


        this.iv_bt_like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_favoris");
                BarLecture.this.onEvent.toggleLike();
            }
        });

        this.imageView_btPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_play_pause");
                BarLecture.this.onEvent.playPause();
            }
        });

        this.btCroixFermer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_close");
                BarLecture.this.onEvent.stopAndclose();
            }
        });


        // The remove-ads button is set to GONE, so it takes no width when the row is measured in
        // resizeBt.
        this.imageView_btRemoveAds.setVisibility(View.GONE);
        this.iv_bt_like.setVisibility(View.VISIBLE);
        // Sizes are fitted once, at construction; a later change of screen width needs another
        // resizeBt call.
        resizeBt();
    }

    //*******************************SERVICE*******************************
    private void setButtonSize(int sizeNormal, int sizePlayPause) {
        // Every button gets sizeNormal except play/pause, which gets sizePlayPause; each one is
        // invalidated and asked to lay out again.
        this.btPartager.getLayoutParams().width = sizeNormal;
        this.btPartager.getLayoutParams().height = sizeNormal;
        this.btPartager.invalidate();
        this.btPartager.requestLayout();

        this.imageView_btGooglePlus.getLayoutParams().width = sizeNormal;
        this.imageView_btGooglePlus.getLayoutParams().height = sizeNormal;
        this.imageView_btGooglePlus.invalidate();
        this.imageView_btGooglePlus.requestLayout();

        this.imageView_btRemoveAds.getLayoutParams().width = sizeNormal;
        this.imageView_btRemoveAds.getLayoutParams().height = sizeNormal;
        this.imageView_btRemoveAds.invalidate();
        this.imageView_btRemoveAds.requestLayout();

        this.iv_bt_like.getLayoutParams().width = sizeNormal;
        this.iv_bt_like.getLayoutParams().height = sizeNormal;
        this.iv_bt_like.invalidate();
        this.iv_bt_like.requestLayout();

        this.imageView_btPlayPause.getLayoutParams().width = sizePlayPause;
        this.imageView_btPlayPause.getLayoutParams().height = sizePlayPause;
        this.imageView_btPlayPause.invalidate();
        this.imageView_btPlayPause.requestLayout();

        this.btCroixFermer.getLayoutParams().width = sizeNormal;
        this.btCroixFermer.getLayoutParams().height = sizeNormal;
        this.btCroixFermer.invalidate();
        this.btCroixFermer.requestLayout();


        // The row is measured again at the end, so resizeBt's next width check reads the size just
        // applied.
        llBouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public void refresh(UneRadio radio) {
        // Picks the filled like icon when the radio is liked and the plain one otherwise.
        if (radio.LIKED)
            this.iv_bt_like.setImageResource(R.mipmap.like_bouton_on);
        else
            this.iv_bt_like.setImageResource(R.mipmap.like_bouton);
    }

    public void resizeBt() {

        // Compares the row's natural width with the display width in pixels.
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;

        // Unspecified specs give the row's full natural width, not a width clipped to the screen.
        llBouton.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Normal sizes are applied only if the row already fits; each later step re-checks the
        // width measured after the previous one. For example, on a 720 px screen with a row of
        // 800, 740 and then 700 after each step, the sizes stop at reduce_2.
        if (llBouton.getMeasuredWidth() < width) {
            setButtonSize((int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size), (int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big));
        }
        if (llBouton.getMeasuredWidth() >= width) {
            setButtonSize((int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_1), (int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_1));
        }
        if (llBouton.getMeasuredWidth() >= width) {
            setButtonSize((int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_2), (int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_2));
        }
        if (llBouton.getMeasuredWidth() >= width) {
            setButtonSize((int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_3), (int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_3));
        }
        if (llBouton.getMeasuredWidth() >= width) {
            // The fourth reduction is the last step; its result is not checked again.
            setButtonSize((int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_reduce_4), (int) this.activity.getResources().getDimension(R.dimen.block_detail_bar_lecture_image_size_big_reduce_4));
        }
    }
}
