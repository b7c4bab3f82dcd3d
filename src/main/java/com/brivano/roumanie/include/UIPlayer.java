/*
 * Wraps the player controls found under a root view. Six image buttons each forward their click to
 * one method of OnEvent, and three setters change what the controls show. The caller must attach
 * an OnEvent through setOnEvent before any button is pressed, as every listener calls it directly.
 * Setting the playing state only swaps the play/pause image and triggers no callback.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;

import com.brivano.roumanie.R;

public class UIPlayer {

    public View root;

    private ImageView shareButton;
    private ImageView ratingButton;
    private ImageView playPauseButton;
    private ImageView closeButton;
    private ImageView downloadButton;
    private ImageView fullscreenButton;

    /**
     * Null until setOnEvent is called; each of the six listeners below dereferences it on click.
     */
    public OnEvent onEvent = null;

    public UIPlayer(View root) {
        this.root = root;

        shareButton = root.findViewById(R.id.iv_share);
        ratingButton  = this.root.findViewById(R.id.iv_rating);
        playPauseButton = this.root.findViewById(R.id.iv_play_pause);
        closeButton = this.root.findViewById(R.id.iv_close);
        downloadButton = this.root.findViewById(R.id.iv_download);
        fullscreenButton = this.root.findViewById(R.id.iv_fullscren);

        // CallBack
        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickShare();
                    }
                }
        );
        ratingButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickRating();
                    }
                }
        );
        playPauseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickPlayPause();
                    }
                }
        );
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickClose();
                    }
                }
        );
        downloadButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickDownload();
                    }
                }
        );
        fullscreenButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onClickFullScren();
                    }
                }
        );



    }

    public void displayDownload(boolean b){
        // GONE rather than INVISIBLE, so a hidden download button also gives up its layout space.
        downloadButton.setVisibility( b? View.VISIBLE: View.GONE);
    }

    public void displayFullscreen(boolean b){
        // Same GONE or VISIBLE rule as displayDownload, applied to the fullscreen button.
        fullscreenButton.setVisibility( b? View.VISIBLE: View.GONE);
    }
    public void setIsPlaying( boolean isPlaying){
        // true shows the pause image and false the play image, so while playing the button offers
        // pause.
        if( isPlaying){
            playPauseButton.setImageResource(R.mipmap.pause_player);
        }else{
            playPauseButton.setImageResource(R.mipmap.play_player);

        }
    }

    /**
     * One method per button, matched to share, rating, play/pause, close, download and fullscreen
     * in the order their listeners are attached.
     */
    public interface OnEvent{
        void onClickShare();
        void onClickRating();
        void onClickPlayPause();
        void onClickClose();
        void onClickDownload();
        void onClickFullScren();

    }

    public void setOnEvent(UIPlayer.OnEvent onEvent){
        this.onEvent  = onEvent;
    }

}
