/*
 * Drives the page for one podcast emission. It binds the views, wires the player controls, the
 * follow, notification and category actions and video fullscreen, and keeps the display in step
 * with player callbacks. Most actions change fields of podcast or emission and then call
 * refreshView, which redraws every field-driven view. The constructor calls initPlayerListener,
 * which sets myPlayer to the shared MyPlayer instance, before its final refreshView, because
 * refreshView reads myPlayer.mService. The playerView moves between mediaFrame and a fullscreen
 * dialog, and inFullscreen records where it is.
 */
package com.brivano.roumanie.page;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.ui.PlayerView;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.CategoriesPodcast;
import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyIntentService;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.jalretor.radiolib.wrapper.WrapperAddCategoriePodcast;
import com.jalretor.radiolib.wrapper.WrapperCategoriePodcast;
import com.jalretor.radiolib.wrapper.WrapperSetFavorisPodcast;
import com.jalretor.radiolib.wrapper.WrapperSetNotif;
import com.ravencorp.ravenesslibrary.divers.MyDate;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrarycast.core.MyCastUtils;
import com.squareup.picasso.Picasso;
import com.toastfix.toastcompatwrapper.ToastHandler;
import com.warkiz.widget.IndicatorSeekBar;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.BtFollow;
import com.brivano.roumanie.include.LigneSinceDureeView;
import com.brivano.roumanie.include.Menu;
import com.brivano.roumanie.include.UIPlayer;
import com.brivano.utils.MyPlayer;

import java.util.ArrayList;
import java.util.Objects;

public class PageEmission extends MyPage  {
    MainActivity mainActivity;
    public Podcast podcast;
    public Emission emission;
    View rootView;
    /**
     * Becomes true when read-more expands the description. refreshView sets it back to false.
     */
    boolean descriptionExpanded = false;
    /**
     * Lets limitDescriptionLines measure only once per refreshView, even though the layout
     * listener fires on every layout pass.
     */
    boolean descriptionChecked = false;
    /**
     * Holds the category list once the server has loaded it. While it is null, the next
     * add-category click fetches the list instead of opening the picker.
     */
    CategoriesPodcast categoriesPodcast = null;

    BtFollow followButton;
    public LinearLayout ll_bt_cast;
    /**
     * True while the user drags the seek bar, so player duration callbacks do not move the thumb
     * under the finger.
     */
    boolean seekTracking = false;

    public MyPlayer myPlayer;

    IndicatorSeekBar seekBar;
    LinearLayout previousButton;
    LinearLayout nextButton;
    TextView titleView;
    ImageView videoIcon;
    TextView emissionTitleView;
    TextView descriptionView;
    TextView readMoreView;
    RoundedImageView logoView;
    ImageView notifIcon;
    LinearLayout backLayout;
    TextView categoryOneView;
    TextView backTextView;
    TextView categoryTwoView;
    TextView customCategoryView;
    TextView addCategoryView;
    ProgressBar progressBar;
    public View inc_buffering;
    TextView errorView;

    PlayerView playerView;
    LinearLayout playerLayout;
    FrameLayout mediaFrame;
    private Dialog fullscreenDialog;
    /**
     * Read by the dialog's back-press handler to decide whether playerView must be moved back into
     * mediaFrame.
     */
    private boolean inFullscreen = false;
    View seekIndicatorView;
    TextView seekValueView;
    public UIPlayer ui_player;
    LigneSinceDureeView sinceDureeLine;

    WrapperAddCategoriePodcast addCategoryWrapper;
    WrapperCategoriePodcast categoriesWrapper;
    WrapperSetNotif notifWrapper;


    public PageEmission(View rootView, MainActivity activity, Podcast podcast, Emission emission) {
        super(rootView);
        mainActivity = activity;
        this.podcast = podcast;
        this.emission = emission;
        this.rootView = rootView;

        // FIND

        followButton = new BtFollow(rootView.findViewById(R.id.bt_follow), activity);
        ll_bt_cast = this.rootView.findViewById(R.id.ll_bt_cast);
        seekBar = this.rootView.findViewById(R.id.isb_seek_player);
        previousButton = this.rootView.findViewById(R.id.ll_previous);
        nextButton = this.rootView.findViewById(R.id.ll_next);

        titleView = this.rootView.findViewById(R.id.titre);
        videoIcon = this.rootView.findViewById(R.id.iv_is_video);

        // Podcast infos
        emissionTitleView = this.rootView.findViewById(R.id.titre_emission);
        descriptionView = this.rootView.findViewById(R.id.tv_description);
        readMoreView = this.rootView.findViewById(R.id.tv_description_read_more);
        logoView = this.rootView.findViewById(R.id.logo);
        notifIcon = this.rootView.findViewById(R.id.iv_notif);
        backLayout = this.rootView.findViewById(R.id.ll_back);
        categoryOneView = this.rootView.findViewById(R.id.tv_cat1);
        backTextView = this.rootView.findViewById(R.id.tv_back);
        categoryTwoView = this.rootView.findViewById(R.id.tv_cat2);
        customCategoryView = this.rootView.findViewById(R.id.tv_cat_perso);
        addCategoryView = this.rootView.findViewById(R.id.tv_add_cat);
        progressBar = this.rootView.findViewById(R.id.progress_bar);

        // Video
        inc_buffering = this.rootView.findViewById(R.id.inc_buffering);
        errorView = this.rootView.findViewById(R.id.tv_error);

        playerView = this.rootView.findViewById(R.id.player_view);
        playerLayout = this.rootView.findViewById(R.id.ll_player);
        mediaFrame = this.rootView.findViewById(R.id.main_media_frame);

        // Inflated without a parent so it can be attached as the content shown above the seek
        // thumb.
        seekIndicatorView = View.inflate( activity, R.layout.indicator_seeker_player, null );


        // The cast button row copies the visibility of the first media route button registered on
        // the shared cast helper. get(0) requires at least one button to be registered already.
        ll_bt_cast.setVisibility(MyPlayer.getInstance(activity).myCast.listMediaRouteButton.get(0).getVisibility());
        MediaRouteButton mediaRouteButton = this.rootView.findViewById(R.id.media_route_button);
        MyPlayer.getInstance(activity).myCast.addMediaBouton(activity, mediaRouteButton);
        MyCastUtils.tintMediaRouterButtons(mediaRouteButton, activity, ContextCompat.getColor(activity, R.color.bleu));

        // CONFIG FONTS
        titleView.setTypeface(activity.mf.getDefautBold());
        seekValueView = seekIndicatorView.findViewById( R.id.tv_value );

        ui_player = new UIPlayer(this.rootView.findViewById(R.id.player));
        sinceDureeLine = new LigneSinceDureeView(this.rootView.findViewById(R.id.ligne_since_duree_view),activity);

        // EVENTS

        seekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Runs when the drag ends and seeks to the thumb position, in the same units as
                // the seek maximum, emission.duree. It uses myPlayer, which initPlayerListener
                // assigns later in the constructor.
                myPlayer.setPosition(seekBar.getProgress(), PageEmission.this.emission.link, PageEmission.this.emission.id);
                seekTracking = false;
            }

            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
                // Formats the thumb value as a time string for the floating indicator.
                seekValueView.setText(MyDate.convertSecToHMSApostrophe(progress));
                try {
                    // Any failure while attaching the indicator view is caught and ignored, so
                    // seeking still works without the label.
                    seekBar.getIndicator().setIndicatorTopContentView(seekIndicatorView);
                } catch (Exception e) {

                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {}
        });

        ui_player.displayDownload(false);
        ui_player.setOnEvent(new UIPlayer.OnEvent() {
            @Override
            public void onClickClose() {
                inc_buffering.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                myPlayer.stop(true);
                ui_player.setIsPlaying(false);
                activity.onBackPressed();
            }

            @Override
            public void onClickDownload() {
                ui_player.displayDownload(false);
            }

            @Override
            public void onClickFullScren() {
                enterFullscreen();
            }

            @Override
            public void onClickPlayPause() {
                // When the service is playing, the click pauses through the activity's player;
                // otherwise it starts this emission. In both cases the button then shows whatever
                // state the service reports afterwards.
                if (myPlayer.mService.isPlaying()) {
                    try {
                        inc_buffering.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        activity.player.pause();
                    } catch (Exception e) {
                        ToastHandler.getToastInstance(activity, Objects.toString(e.getMessage(), e.toString()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    playEmission();
                }

                ui_player.setIsPlaying(myPlayer.mService.isPlaying());
            }

            @Override
            public void onClickRating() {
                activity.openRating(true);
            }

            @Override
            public void onClickShare() {
                FlurryAgent.logEvent("player_share_app");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK is set on the chooser intent before it is launched from the activity.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        activity.getString(
                                R.string.text_share_application,
                                PageEmission.this.podcast.title+" / "+PageEmission.this.emission.title,
                                activity.getString(R.string.app_name)
                        )+" "+activity.getString(R.string.url_app)
                );
                activity.startActivity(sendIntent);
            }
        });

        // Back
        backLayout.setOnClickListener((View v) -> {
            openPodcastMenu(activity, v);
        });

        // Follow

        followButton.setOnEvent(() -> {
            toggleFavorite(activity);
        });

        // Player listener
        initPlayerListener();


        // Add category
        addCategoryView.setOnClickListener((v) -> {
            onAddCategoryClick(v);
        });

        addCategoryWrapper = new WrapperAddCategoriePodcast(activity.wsApiPodcast);
        addCategoryWrapper.setOnEvent(new WrapperAddCategoriePodcast.OnEventDataReceived() {
            @Override
            public void OnError(String message) {
                progressBar.setVisibility(View.GONE);
                ToastHandler.getToastInstance(activity, activity.getString(com.ravencorp.ravenesslibrary.R.string.une_erreur_est_survenue), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnGetData(Podcast podcast) {
                // The server's reply replaces the whole podcast object, so the next refresh shows
                // the chosen user category in place of the add button.
                PageEmission.this.podcast = podcast;
                refreshView();
                progressBar.setVisibility(View.GONE);
            }
        });

        categoriesWrapper = new WrapperCategoriePodcast(activity.wsApiPodcast);
        categoriesWrapper.setOnEvent(new WrapperCategoriePodcast.OnEventDataReceived() {
            @Override
            public void OnError(String message) {
                progressBar.setVisibility(View.GONE);
                ToastHandler.getToastInstance(activity, activity.getString(com.ravencorp.ravenesslibrary.R.string.une_erreur_est_survenue), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnGetData(CategoriesPodcast categoriesPodcast) {
                progressBar.setVisibility(View.GONE);
                PageEmission.this.categoriesPodcast = categoriesPodcast;
                // On the first load the picker opens as soon as the list arrives; later clicks
                // reuse the stored list.
                showCategoryPicker();
            }
        });

        notifWrapper = new WrapperSetNotif(activity.wsApiPodcast);
        notifIcon.setOnClickListener((View v) -> {
            toggleNotif(v);
        });

        // Video
        inc_buffering.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        // Events
        previousButton.setOnClickListener((View v) -> {
            sendPrevious(activity, v);
        });

        nextButton.setOnClickListener((View v) -> {
            sendNext(activity, v);
        });

        // Update views
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(this::limitDescriptionLines);
        refreshView();
    }

    /**
     * Measures the laid-out description once. With more than six lines, for example nine, it posts
     * the collapse that limits the text to six lines and shows read-more; with four lines it
     * leaves the views untouched.
     */
    private void limitDescriptionLines() {
        if (!descriptionChecked) {
            descriptionChecked = true;
            if (descriptionView.getLineCount() > 6) {
                mainActivity.runOnUiThread(new CollapseDescriptionRunnable(this));
            }
        }
    }

    private void toggleDescription(View v) {
        if (!descriptionExpanded) {
            descriptionExpanded = true;
            // Animates maxLines over 100 ms. The value 1000 lets any ordinary description show in
            // full.
            ObjectAnimator anim = ObjectAnimator.ofInt(descriptionView, "maxLines", 1000);
            anim.setDuration(100).start();
            readMoreView.setVisibility(View.GONE);
        } else {
            descriptionExpanded = false;
            ObjectAnimator anim = ObjectAnimator.ofInt(descriptionView, "maxLines", 6);
            anim.setDuration(100).start();
            readMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the player view into the fullscreen dialog. The view must first leave its current
     * parent, because a view may have only one parent. The dialog is built by a video
     * playEmission, or here when the video was already playing as the page opened.
     */
    private void enterFullscreen() {
        try {
            if (fullscreenDialog == null) createFullscreenDialog();
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            // The player view fills the dialog.
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Set before showing the dialog so a back press inside it moves the view back.
            inFullscreen = true;
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this emission through the activity. For a video it attaches the service's player to
     * playerView and builds a new fullscreen dialog. Any exception is shown as a toast of its
     * message, or of its string form when the message is null. If the toast itself fails, that
     * failure is only logged.
     */
    private void playEmission() {
        try {
            mainActivity.playRadio(emission.toPodcastOuRadio());

            if (emission.isVideo) {
                playerView.setPlayer(myPlayer.mService.myPlayer.player);
                createFullscreenDialog();
                resetVideo();
            }

            refreshView();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ToastHandler.getToastInstance(mainActivity, Objects.toString(e.getMessage(), e.toString()), Toast.LENGTH_SHORT).show();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }

    /**
     * Builds the labels in the same order as categoriesPodcast.categories, so the index the dialog
     * reports maps straight back to the matching category. It expects categoriesPodcast to be
     * loaded.
     */
    private void showCategoryPicker() {

        ArrayList<CharSequence> catLibelles = new ArrayList<CharSequence>();
        for (CategoriePodcast categoriePodcast : categoriesPodcast.categories) {
            catLibelles.add(categoriePodcast.libelle);
        }

        CharSequence[] categories = new CharSequence[catLibelles.size()];
        categories = catLibelles.toArray(categories);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setItems(categories, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addCategoryWrapper.execute(
                    podcast,
                    categoriesPodcast.categories.get(which)
                );
                // The progress bar stays up until addCategoryWrapper calls back with either data
                // or an error.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Redraws every view from the current podcast and emission, and from the player state when the
     * service is bound.
     */
    private void refreshView() {
        ll_bt_cast.setVisibility(MyPlayer.getInstance(mainActivity).myCast.listMediaRouteButton.get(0).getVisibility());
        if (myPlayer.mService != null) {
            ui_player.setIsPlaying(myPlayer.mService.myPlayer.isPlaying);
        }
        sinceDureeLine.setEmission(emission);

        backTextView.setText(podcast.title);
        titleView.setText(podcast.title);
        emissionTitleView.setText(emission.title);
        // A podcast with no logo URL loads the grey placeholder resource directly; otherwise the
        // placeholder shows while the logo loads.
        if (!podcast.logo.equals("")) {
            Picasso.get()
                    .load(podcast.logo)
                    .placeholder(R.mipmap.note_carre_gris)
                    .fit()
                    .centerCrop()
                    .into(logoView);
        } else {
            Picasso.get()
                    .load(R.mipmap.note_carre_gris)
                    .fit()
                    .centerCrop()
                    .into(logoView);
        }

        videoIcon.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        playerView.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        mediaFrame.setVisibility(emission.isVideo ? View.VISIBLE : View.GONE);
        notifIcon.setImageResource(podcast.withNotif ? R.mipmap.notif_on : R.mipmap.notif_off);
        ui_player.displayFullscreen(emission.isVideo);

        // A length of zero hides the seek bar. Otherwise the length sets its range, for example
        // duree 1800 gives a range of 0 to 1800.
        if (emission.duree == 0) {
            seekBar.setVisibility(View.GONE);
        } else {
            seekBar.setMax(emission.duree);
            seekBar.setVisibility(View.VISIBLE);
        }

        // Only the first two podcast categories are shown. With three, the third is not displayed;
        // with one, the second view is hidden.
        if (podcast.categories.size() >= 1) {
            categoryOneView.setText(podcast.categories.get(0).libelle);
            categoryOneView.setVisibility(View.VISIBLE);
        } else {
            categoryOneView.setVisibility(View.GONE);
        }

        if (podcast.categories.size() >= 2) {
            categoryTwoView.setText(podcast.categories.get(1).libelle);
            categoryTwoView.setVisibility(View.VISIBLE);
        } else {
            categoryTwoView.setVisibility(View.GONE);
        }
        
        // A user category id of 0 shows the add button. Any other id shows that category's label
        // instead.
        if (podcast.categorie_user.id == 0) {
            addCategoryView.setVisibility(View.VISIBLE);
            customCategoryView.setVisibility(View.GONE);
        } else {
            addCategoryView.setVisibility(View.GONE);
            customCategoryView.setVisibility(View.VISIBLE);
            customCategoryView.setText(podcast.categorie_user.libelle);
        }

        followButton.setFavoris(podcast.isFavoris, podcast.nbFavoris);

        // Clearing both flags lets the next layout pass measure the new text and collapse it again
        // when needed. The click listener is reset on each refresh.
        descriptionExpanded = false;
        descriptionChecked = false;
        readMoreView.setOnClickListener((View v) -> {
            toggleDescription(v);
        });

        // The description is parsed as HTML before display.
        descriptionView.setText(Html.fromHtml(emission.description));
    }

    /**
     * Reverses enterFullscreen. The view is detached from the dialog and added back as the last
     * child of mediaFrame before the dialog closes.
     */
    private void exitFullscreen() {
        ((ViewGroup)playerView.getParent()).removeView(playerView);
        mediaFrame.addView(playerView);
        inFullscreen = false;
        fullscreenDialog.dismiss();
    }

    private void resetVideo() {
    }

    /**
     * The dialog uses the platform's black fullscreen theme without a title. Its back press first
     * restores the player view when fullscreen, then runs the default handling.
     */
    private void createFullscreenDialog() {
        fullscreenDialog =
                new Dialog(mainActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                    public void onBackPressed() {
                        if (inFullscreen) exitFullscreen();
                        super.onBackPressed();
                    }
                };
    }

    private static void openPodcastMenu(MainActivity activity, View v) {
        // Switches the app menu to the podcast page.
        activity.menu.setPageActive(Menu.page.PODCAST);
    }

    /**
     * Following and notifications change together. For example, following a podcast with nbFavoris
     * 10 makes it 11 and turns notifications on, while unfollowing makes it 9 and turns them off.
     * The new state is sent to the server, the podcast tab counter is moved by one, and a toast
     * names the resulting notification state.
     */
    private void toggleFavorite(MainActivity activity) {
        podcast.isFavoris = !podcast.isFavoris;
        if (podcast.isFavoris) {
            podcast.nbFavoris++;
            podcast.withNotif = true;
        } else {
            podcast.nbFavoris--;
            podcast.withNotif = false;
        }
        WrapperSetFavorisPodcast wrapper = new WrapperSetFavorisPodcast(activity.wsApiPodcast);
        wrapper.execute(podcast.isFavoris, podcast);

        if (podcast.isFavoris) {
            activity.ongletOrderPodcast.plusUn();
        } else {
            activity.ongletOrderPodcast.moinsUn();
        }

        ToastHandler.getToastInstance(activity,
            activity.getString(podcast.withNotif ? R.string.notif_enabled : R.string.notif_disabled),
            Toast.LENGTH_SHORT
        ).show();
        refreshView();
    }

    /**
     * The first click fetches the categories with a visible progress bar, and categoriesWrapper's
     * callback opens the picker. Once categoriesPodcast is set, the picker opens straight away.
     */
    private void onAddCategoryClick(View v) {
        if (categoriesPodcast == null) {
            progressBar.setVisibility(View.VISIBLE);
            categoriesWrapper.execute();
        } else {
            showCategoryPicker();
        }
    }

    /**
     * Flips the notification flag, updates follow state as described below, sends the flag to the
     * server and redraws.
     */
    private void toggleNotif(View v) {
        podcast.withNotif = !podcast.withNotif;
        // Turning notifications on also marks the podcast as followed, counted and sent as a follow;
        // turning them off leaves the follow state as it is.
        if (podcast.withNotif && !podcast.isFavoris) {
            podcast.isFavoris = true;
            podcast.nbFavoris++;
            mainActivity.ongletOrderPodcast.plusUn();
            new WrapperSetFavorisPodcast(mainActivity.wsApiPodcast).execute(true, podcast);
        }
        // The notification state is always sent, whether it was turned on or off.
        notifWrapper.execute(podcast.withNotif, podcast);
        refreshView();
    }

    @Override
    public void displayChanged(boolean isDisplayed) {
        // The seek bar is hidden while the page is hidden, and stays hidden for an emission with no
        // known length, as in refreshView.
        seekBar.setVisibility(isDisplayed && emission.duree != 0 ? View.VISIBLE : View.GONE);
    }


    // Player audio

    private static void sendPrevious(MainActivity activity, View v) {

        // Asks MyIntentService to go to the previous item by starting it with the
        // playback-previous action string. The page changes nothing itself.
        MyActionBroacast action = new MyActionBroacast(activity);
        Intent serviceIntent = new Intent(activity, MyIntentService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        serviceIntent.setAction(action.getBroadcastPlaybackPrevious());
        activity.startService(serviceIntent);
    }

    /**
     * Same as sendPrevious, with the playback-next action.
     */
    private static void sendNext(MainActivity activity, View v) {
        MyActionBroacast action = new MyActionBroacast(activity);
        Intent serviceIntent = new Intent(activity, MyIntentService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        serviceIntent.setAction(action.getBroadcastPlaybackNext());
        activity.startService(serviceIntent);
    }

    /**
     * Switches the page to another emission. If the service is playing a different id, playback
     * stops, for example playing id 5 while opening id 7. When the service then reports it is not
     * playing, this emission starts. Reopening the emission that is already playing leaves
     * playback alone. Video emissions get the service's player attached and their play state
     * shown.
     */
    public void setPodcastEmission(Podcast podcast, Emission emission) {
        this.podcast = podcast;
        this.emission = emission;

        if (myPlayer.mService != null && myPlayer.mService.myPlayer != null) {
            if (myPlayer.mService.myPlayer.mIdRadio != emission.id && myPlayer.mService.isPlaying()) {
                myPlayer.stop();
            }
        }


        if (myPlayer.mService != null  && myPlayer.mService.myPlayer != null && !myPlayer.mService.isPlaying()) {
            playEmission();
        }

        if (emission.isVideo && myPlayer.mService != null && myPlayer.mService.myPlayer != null) {
            playerView.setPlayer(myPlayer.mService.myPlayer.player);
        }

        if (emission.isVideo && myPlayer.mService != null) {
            ui_player.setIsPlaying(myPlayer.mService.isPlaying());
        }
        ui_player.displayFullscreen(emission.isVideo);
        refreshView();
    }

    /**
     * Takes the shared player instance and registers this page's callbacks on it. It must run
     * before the first refreshView, because refreshView reads myPlayer.
     */
    void initPlayerListener() {
        myPlayer = MyPlayer.getInstance(mainActivity);
        myPlayer.addListener(new MyPlayerAbstract.OnPlayerListener() {
            @Override
            public void OnPlayerBufferingListener(int value_buffering) {
                Log.i("DEBUG", "value_buffering="+value_buffering);
                errorView.setVisibility(View.GONE);
                // A buffering value of 50 or more hides the buffering overlay, for example 75;
                // lower values such as 30 show it. Every update hides the error text.
                if (value_buffering >=50) {
                    inc_buffering.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                } else {
                    inc_buffering.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void OnPlayerErrorListenerAdmin(String message) {

            }

            @Override
            public void OnPlayerErrorListener(String message, boolean state) {
                // On a player error the buffering overlay gives way to the error text.
                inc_buffering.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnPlayerFindAsked(String radio) {

            }

            @Override
            public void OnPlayerInitPlayingListener(UneRadio radio) {

            }

            @Override
            public void OnPlayerInitNotPlayingListener() {
                // When the player reports it is ready but not playing, this page starts its
                // emission.
                playEmission();
            }

            @Override
            public void OnPlayerNextAsked() {

            }

            @Override
            public void OnPlayerPauseListener() {
                ui_player.setIsPlaying(false);
            }

            @Override
            public void OnPlayerPlayListener() {
                // On play, a video emission gets the current player attached to playerView again.
                if (emission.isVideo) {
                    playerView.setPlayer(myPlayer.mService.myPlayer.player);
                }
            }

            @Override
            public void OnPlayerPreviousAsked() {

            }

            @Override
            public void OnPlayerServiceDuration(long currentDuration, long totalDuration) {
                // Both values are divided by 1000, for example 125400 becomes 125.
                long cDuration = currentDuration/1000;
                long tDuration = totalDuration/1000;

                // A positive first value that differs from duree becomes the new length, for
                // example 1800000 turns a duree of 0 into 1800. The countdown is recalculated and
                // the page redrawn, which shows the seek bar and sets its maximum.
                if (cDuration > 0 && emission.duree != cDuration) {
                    emission.duree = cDuration;
                    emission.duree_countdown.calculateCountDownForNbSec(cDuration);
                    refreshView();
                }

                // The second value is shown as the thumb position only when the user is not
                // dragging and the value fits within the current maximum.
                if (!seekTracking && tDuration <= seekBar.getMax()) {
                    seekBar.setProgress(tDuration);
                }

                ui_player.setIsPlaying(myPlayer.mService.myPlayer.isPlaying);
            }

            @Override
            public void onPlayerStreamFormat(String format) {

            }

            @Override
            public void OnPlayerServiceStreamChange(String link) {

            }

            @Override
            public void OnPlayerStopListener() {
                Log.e("DEBUG", "OnPlayerServiceStopListener");
                // A stop only affects video emissions: the overlays are hidden and the player is
                // paused. A failed pause is shown as a toast.
                if (emission.isVideo) {
                    inc_buffering.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    try {
                        myPlayer.pause();
                    } catch (Exception e) {
                        ToastHandler.getToastInstance(mainActivity, Objects.toString(e.getMessage(), e.toString()), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void OnPlayerTimerListener(int compteur) {

            }

            @Override
            public void OnPlayerTitleChangeListener(String title, boolean fromMedia) {


            }
        });
    }
}
