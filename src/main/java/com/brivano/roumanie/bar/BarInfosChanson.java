/*
 * Manages the song-info bar of the player. It shows the current title, or an error with an update
 * button, drives the music volume slider, and looks up the playing song through WrapperITunes to
 * show its artwork and a download link. setTitreEnCours is the entry point: a new radio or title
 * resets the song and starts an asynchronous lookup. The OnGetData callback applies the answer
 * only if the song still carries the radio and title held in radio and titre. Found songs are
 * stored through MyGestionChansonsITunes, and the stored count is pushed to the menu page.
 */
package com.brivano.roumanie.bar;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.wrapper.WrapperITunes;
import com.squareup.picasso.Picasso;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.PopupHistorique;
import com.brivano.utils.MyGestionChansonsITunes;

import de.hdodenhof.circleimageview.CircleImageView;

public class BarInfosChanson {

    //VIEW
    MainActivity activity;
    RelativeLayout parentLayout;
    View rootView;
    TextView tvErreur;
    RelativeLayout rlTitreEtc;
    TextView btDownloadSong;
    CircleImageView ciChansonImage;
    TextView tvTitreMusique;
    Button btMajFlux;
    public SeekBar seekBar_volume;
    //PROPERTY
    private AudioManager audioManager;
    /**
     * Radio and title of the last lookup started by setTitreEnCours; OnGetData drops answers whose
     * song no longer carries this pair.
     */
    String titre = "";
    String radio = "";
    /**
     * Song currently shown; its radioCourante and titreCourant tag it with the lookup it belongs
     * to.
     */
    ChansonITunes chanson = new ChansonITunes();
    WrapperITunes wrapperITunes;
    /**
     * Created on the first openPopupDisplayHistory call and reused after that.
     */
    PopupHistorique popupHistorique = null;
    public MyGestionChansonsITunes myGestionChansonsITunes;
    //EVENT
    public static interface onEvent {
        public void goToMajFlux();
    }

    protected onEvent onEvent = null;

    public void setOnEvent(onEvent listener) {
        this.onEvent = listener;
    }
    //*******************************CONSTRUCTOR*******************************
    public BarInfosChanson(View rootView, MainActivity activity, RelativeLayout rlPopupParent) {
        this.activity = activity;
        this.parentLayout = rlPopupParent;
        this.rootView = rootView;

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        myGestionChansonsITunes = new MyGestionChansonsITunes(this.activity.myBddParam);

        // An empty listener still makes the bar clickable, so taps on it are consumed instead of
        // reaching views behind it.
        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        this.tvErreur = (TextView) this.rootView.findViewById(R.id.tv_erreur);

        this.rlTitreEtc = (RelativeLayout)this.rootView.findViewById(R.id.rl_titre_etc);
        this.btDownloadSong = (TextView) this.rootView.findViewById(R.id.bt_download_song);
        this.ciChansonImage = (CircleImageView)this.rootView.findViewById(R.id.ci_chanson_image);
        this.tvTitreMusique = (TextView) this.rootView.findViewById(R.id.textView_titreMusique);
        this.btMajFlux = (Button) this.rootView.findViewById(R.id.bt_detail_go_to_maj_flux);
        this.seekBar_volume = (SeekBar) this.rootView.findViewById(R.id.seekBar_volume);

        // Artwork and download button stay hidden until a lookup finds the song.
        this.ciChansonImage.setVisibility(View.GONE);
        this.btDownloadSong.setVisibility(View.GONE);

        this.tvTitreMusique.setTypeface(activity.mf.getDefautBold());
        this.btMajFlux.setTypeface(activity.mf.getDefautBold());

        this.btMajFlux.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BarInfosChanson.this.onEvent.goToMajFlux();
            }
        });



        //INIT VOLUME
        seekBar_volume.setProgress(getVolumeVolumeToSeek(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));

        // The listener is attached after the initial setProgress, so syncing the slider to the
        // current stream volume does not write a volume back.
        seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // A connected cast session gets the raw slider value; otherwise the value is
                    // scaled to the device's music stream range. Any exception is printed and
                    // swallowed, so a failing cast or audio call leaves the slider working.
                    if (activity.player.myCast.isConnectedToCast()) {
                        activity.player.myCast.setVolume(progress);
                    } else {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getVolumeSeekToVolume(BarInfosChanson.this.seekBar_volume.getProgress()), 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        seekBar_volume.setSplitTrack(false);




        this.btDownloadSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_download_bleu");

                // Opens the link of the song currently held in chanson, which a successful lookup
                // has replaced.
                ChansonITunes.openLinkITunes(activity, chanson);
            }
        });

        // Lookups are made for the country code from the code_pays string resource.
        wrapperITunes = new WrapperITunes(activity.api, activity.getString(R.string.code_pays));
        wrapperITunes.setOnEvent(new WrapperITunes.OnEventDataReceived() {

            @Override
            public void OnGetData(ChansonITunes cs) {
                //Si les chansons ne correspondent pas on se barre
                if (!BarInfosChanson.this.chanson.radioCourante.equals(radio)
                        || !BarInfosChanson.this.chanson.titreCourant.equals(titre)) {
                    return;
                }

                // A song that is not found changes nothing, so the artwork and button stay hidden
                // from the reset in setTitreEnCours.
                if (cs.FOUND) {
                    // The answer is stamped with the current radio and title, so it passes the
                    // match check above for any later answer to the same lookup.
                    cs.radioCourante = BarInfosChanson.this.radio;
                    cs.titreCourant = BarInfosChanson.this.titre;

                    BarInfosChanson.this.chanson = cs;

                    // The song is stored first, so the count sent to the menu page includes it.
                    BarInfosChanson.this.myGestionChansonsITunes.addSong(cs);

                    updateImage();
                    btDownloadSong.setVisibility(View.VISIBLE);

                    BarInfosChanson.this.activity.pageMenu.refreshTextMyDownlaod(BarInfosChanson.this.myGestionChansonsITunes.getList().size());

                }

            }

            // Errors are ignored; the bar keeps the reset state set by setTitreEnCours.
            @Override
            public void OnError(String erreurMsg) {

            }
        });

        // Shows the count of stored songs in the menu as soon as the bar is built.
        this.activity.pageMenu.refreshTextMyDownlaod(this.myGestionChansonsITunes.getList().size());
    }

    private void updateImage() {
        // A blank IMAGE hides both the artwork and the download button; otherwise Picasso loads
        // it, shows a placeholder meanwhile and crops it to fill the circle.
        if (this.chanson.IMAGE.trim().equals("")) {
            this.ciChansonImage.setVisibility(View.GONE);
            btDownloadSong.setVisibility(View.GONE);
        } else {
            this.ciChansonImage.setVisibility(View.VISIBLE);
            btDownloadSong.setVisibility(View.VISIBLE);
            Picasso.get().load(chanson.IMAGE).placeholder(R.mipmap.liste_son_on).fit().centerCrop().into(this.ciChansonImage);
        }
    }



        //*******************************SERVICE*******************************
    public int getVolumeSeekToVolume(int volumeSeek) {
        // Scales a slider value to the stream range by integer division. For example, with a
        // slider max of 100 and a device max of 15, the value 46 gives 46 * 15 / 100 = 6. Both
        // maxima must be above zero.
        int maxVolumeSeek = this.seekBar_volume.getMax();
        int maxVolumeDevice = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return volumeSeek * maxVolumeDevice / maxVolumeSeek;
    }

    public int getVolumeVolumeToSeek(int volumeStream) {
        // The inverse scaling, also truncated: a stream volume of 7 of 15 with a slider max of 100
        // gives 700 / 15 = 46, and 46 maps back to 6, not 7.
        return this.seekBar_volume.getMax() * volumeStream / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public boolean isPopupHistoVisible() {
        // False until the popup has been created once.
        if (this.popupHistorique == null) {
            return false;
        }

        return this.popupHistorique.isVisible();
    }


    public void openPopupDisplayHistory() {
        // Created once with an empty listener, then only shown again.
        if (this.popupHistorique == null) {
            this.popupHistorique = new PopupHistorique(this.activity, this.parentLayout);
            this.popupHistorique.setOnEvent(new PopupHistorique.OnEvent() {
            });
        }
        this.popupHistorique.setDisplay(true);
    }

    // askInititializeTitre : si vrai on enleve tout
    public void setTitreEnCours(String radioCourante, String titreCourant, boolean askInititializeTitre) {
        // In initialize mode the text is an error: the update button and error text show, the
        // slider and title block hide, and the song and title are reset, so that the same title
        // sent again is looked up again.
        if (askInititializeTitre == true) {
            // The radio field is kept; only the title is cleared.
            this.chanson = new ChansonITunes();
            this.titre = "";
            this.btMajFlux.setVisibility(View.VISIBLE);
            this.rlTitreEtc.setVisibility(View.GONE);

            this.seekBar_volume.setVisibility(View.GONE);

            this.tvErreur.setVisibility(View.VISIBLE);
            this.tvErreur.setText(titreCourant);

            updateImage();
            // Forced hidden after updateImage, whatever the new song's image holds.
            btDownloadSong.setVisibility(View.GONE);

            this.rlTitreEtc.setVisibility(View.GONE);


        } else {
            this.btMajFlux.setVisibility(View.GONE);
            this.tvErreur.setVisibility(View.GONE);

            this.seekBar_volume.setVisibility(View.VISIBLE);
        }

        // The text is set in both modes, so in initialize mode it also holds the error text; a
        // blank text hides it.
        this.tvTitreMusique.setText(titreCourant);
        this.tvTitreMusique.setVisibility(titreCourant.trim().equals("") ? View.GONE : View.VISIBLE);
        this.tvTitreMusique.setSelected(true);

        // Only a change of radio or title, outside initialize mode, resets the song. For example,
        // the same pair sent twice starts one lookup, while a new title on the same radio starts
        // another.
        if ((!this.radio.equals(radioCourante) || !this.titre.equals(titreCourant))
                && !askInititializeTitre) {
            this.radio = radioCourante;
            this.titre = titreCourant;

            this.chanson = new ChansonITunes();
            this.chanson.radioCourante = this.radio;
            this.chanson.titreCourant = this.titre;

            updateImage();

            // An empty title is stored but starts no lookup.
            if (!this.titre.isEmpty()) {
                wrapperITunes.execute(radio, titre);

                this.activity.pageMenu.refreshTextMyDownlaod(this.myGestionChansonsITunes.getList().size());
            }
        }

        if (askInititializeTitre) {
            this.rlTitreEtc.setVisibility(View.GONE);
        } else {
            // Outside initialize mode the title block shows if either the title or the download
            // button is visible.
            this.rlTitreEtc.setVisibility(this.tvTitreMusique.getVisibility() == View.VISIBLE || this.btDownloadSong.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
    }

    public void closePopupHisto() {
        // Does nothing if the history popup was never opened.
        if (this.popupHistorique != null) {
            this.popupHistorique.setDisplay(false);
        }
    }

}
