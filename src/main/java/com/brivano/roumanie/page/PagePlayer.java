/*
 * Drives the now-playing screen for the radio that the activity's radio manager holds as current.
 * It shows that radio's name, categories, like count and icon, and logo, along with the alarm
 * summary. refresh reads the current radio and redraws every widget; it runs each time the page is
 * shown and after a like. The constructor wires the buttons, which call back into the activity,
 * open the alarm page, or send previous/next actions to the playback service. Choosing a personal
 * category, picking a logo image and uploading it are separate flows. The upload runs off the UI
 * thread and shares the progressDialog field between its start and its end.
 */
package com.brivano.roumanie.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalretor.radiolib.layout.FlowLayout;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyActionBroacast;
import com.jalretor.radiolib.utils.MyIntentService;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrarycast.core.MyCastUtils;
import com.squareup.picasso.Picasso;
import com.brivano.objet.Categorie;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;
import com.brivano.utils.WsApi;

import java.util.ArrayList;

public class PagePlayer extends MyPage {
    /**
     * Owner activity; click handlers and refresh reach shared state through it, such as the radio
     * manager, the alarm object, the fonts, the menu and the radio list.
     */
    MainActivity mainActivity;
    public PagePlayer(View view, final MainActivity mainActivity_) {
        super(view);
        mainActivity=mainActivity_;
        alarmLayout = (LinearLayout) root.findViewById(R.id.ll_alarm);
        alarmImage = (ImageView) root.findViewById(R.id.iv_alarm);
        ll_bt_cast = root.findViewById(R.id.ll_bt_cast);
        nextLayout = (LinearLayout) root.findViewById(R.id.ll_next);
        previousLayout = (LinearLayout) root.findViewById(R.id.ll_previous);
        likeLayout = (LinearLayout) root.findViewById(R.id.ll_like);

        logoImage = (RoundedImageView) root.findViewById(R.id.ci_logo);
        categoriesLayout = (FlowLayout) root.findViewById(R.id.ll_cats);
        logoBlockLayout = (RelativeLayout) root.findViewById(R.id.rv_block_add_logo);
        likedImage = (ImageView) root.findViewById(R.id.imageView_liked);

        radioNameText = (TextView) root.findViewById(R.id.textView_nomRadio);
        categoriesText = (TextView) root.findViewById(R.id.tv_categories);
        addCategoryText = (TextView) root.findViewById(R.id.textView_nomCategorieAdd);
        likesCountText = (TextView) root.findViewById(R.id.textView_nbLike);
        alarmTimeText = (TextView) root.findViewById(R.id.tv_alarm_heure);
        media_route_button = (MediaRouteButton) root.findViewById(R.id.media_route_button);
        addStationText = (TextView) root.findViewById(R.id.textView_add_station);
        MyCastUtils.tintMediaRouterButtons(media_route_button,mainActivity, ContextCompat.getColor(mainActivity,R.color.bleu));

        radioNameText.setTypeface(mainActivity.mf.getDefautBold());
        likesCountText.setTypeface(mainActivity.mf.getDefautBold());
        alarmTimeText.setTypeface(mainActivity.mf.getDefautBold());
        categoriesText.setTypeface(mainActivity.mf.getDefautRegular());
        addCategoryText.setTypeface(mainActivity.mf.getDefautBold());

        addCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAction is recorded as soon as the chooser opens, whether or not a category is
                // then picked; the radio itself changes only when an item is tapped.
                showCategoryChooser();
                mainActivity.mGestionRadio.addAction();
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.mGestionRadio.addAction();
                mainActivity.LikeRadio();
                // Redraws the whole page so the like icon and the like count reflect what
                // LikeRadio changed.
                refresh();
            }
        });

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_alarm_timer");
                mainActivity.menu.setPageActive(Menu.page.ALARM);
            }
        });
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous and next change nothing on this page; they start the playback service
                // with the action string supplied by the broadcast helper.
                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackPrevious());
                mainActivity.startService(intent);

            }
        });
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActionBroacast myActionBroacast = new MyActionBroacast(mainActivity);
                Intent intent = new Intent(mainActivity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(myActionBroacast.getBroadcastPlaybackNext());
                mainActivity.startService(intent);
            }
        });
        // Fills the alarm summary once at construction so it is set before the page is first
        // shown; later updates go through the public refreshBarAlarm.
        refreshBarAlarm();
    }


    /**
     * Names are listed in the order of the add-page category array, so the tapped index can be
     * used to look up the same Categorie in that array.
     */
    private void showCategoryChooser() {
        //affiche la liste des categories.
        ArrayList<CharSequence> listeCategories = new ArrayList<CharSequence>();
        Categorie[] categories = mainActivity.mGestionRadio.getDataPageAjout().getCategories();
        for (Categorie categorie : categories) {
            listeCategories.add(categorie.getNOM());
        }

        CharSequence[] categoryNames = listeCategories.toArray(new CharSequence[listeCategories.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setItems(categoryNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Relies on getCategories() returning the same array in the same order as when the
                // list was built. The chosen category is stored through the manager and also
                // mirrored on the current radio as CATEGORIE3, with CATEGORIE_PERSO set.
                mainActivity.mGestionRadio.addCatPerso(mainActivity.mGestionRadio.getRadioCourante(), mainActivity.mGestionRadio.getDataPageAjout().getCategories()[which]);
                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE3 = mainActivity.mGestionRadio.getDataPageAjout().getCategories()[which].getNOM();
                mainActivity.mGestionRadio.getRadioCourante().CATEGORIE_PERSO = true;
                mainActivity.myListViewRadio.notifyDataSetChanged();
                // Hides the link at once; a later refresh keeps it hidden, because CATEGORIE_PERSO
                // is now true.
                addCategoryText.setVisibility(View.GONE);
                mainActivity.refreshAffichage();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    public void refresh(){
        // Fetches the current radio again on every call, so the page follows whatever radio the
        // manager holds at that moment.
        UneRadio uneRadio = mainActivity.mGestionRadio.getRadioCourante();
        radioNameText.setText(uneRadio.getNom());
        categoriesText.setText(uneRadio.getCATEGORIES());

        categoriesLayout.setVisibility(View.VISIBLE);

        // An empty category string hides the text view rather than leaving a blank entry in the
        // flow layout.
        categoriesText.setVisibility( uneRadio.getCATEGORIES().equals("")?  View.GONE : View.VISIBLE );
        int resId = uneRadio.getUrlImageBig().equals("") ? R.string.ajout_logo : R.string.modify_logo;
        addStationText.setText(resId);


        // The add-category link shows only when the radio has no personal category yet and the
        // type_radio resource is not "CATEGORIE"; if either condition fails, the link is hidden.
        if (uneRadio.isCATEGORIE_PERSO() == false && !mainActivity.getString(R.string.type_radio).equals("CATEGORIE")) {
            addCategoryText.setVisibility(View.VISIBLE);
        } else {
            addCategoryText.setVisibility(View.GONE);
        }

        likesCountText.setText(uneRadio.getDisplayLikes());

        // There are three logo cases. With no image URL, the add block shows and a logo tap opens
        // the upload. With an image and allowUpdateImage, both stay. Any other image hides the
        // block and removes the listener, which matters because the same view is reused for each
        // radio and would otherwise keep the previous radio's handler.
        if (uneRadio.getUrlImageBig().equals(""))
        {
            logoBlockLayout.setVisibility(View.VISIBLE);
            logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlertUploadLogo();
                }
            });
        }
        else
        {
            if (uneRadio.allowUpdateImage) {
                logoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertUploadLogo();
                    }
                });
                logoBlockLayout.setVisibility(View.VISIBLE);
            } else {
                logoBlockLayout.setVisibility(View.GONE);
                logoImage.setOnClickListener(null);
            }
        }

        // An empty URL shows the local add-image icon; otherwise Picasso loads the URL with a grey
        // placeholder, scaled to fill the view and center-cropped.
        if ( uneRadio.getUrlImageBig().equals("")) {
            logoImage.setImageResource(R.mipmap.image_ajout_bleu);
        } else {
            //chargement de l'image sur le net
            try {
                Picasso.get().load(uneRadio.getUrlImageBig())
                        .placeholder(R.mipmap.note_carre_gris)
                        .fit()
                        .centerCrop()
                        .into(logoImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (uneRadio.LIKED) {
            likedImage.setImageResource(R.mipmap.like_rose_player_on);
        } else {
            likedImage.setImageResource(R.mipmap.like_rose_player_off);

        }
        // Keeps the playback bar showing the same radio as this page.
        mainActivity.barLecture.refresh(uneRadio);

    }


    /**
     * Set in onPreExecute and dismissed in onUploadFinished, so it links the two ends of one
     * upload.
     */
    ProgressDialog progressDialog;
    /**
     * Runs the logo upload off the UI thread. It shows the progress dialog before the upload,
     * makes the WsApi call in the background, and handles the result back on the UI thread.
     */
    private class UploadLogoTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Indeterminate and not cancelable, so the user cannot close it while the upload runs.
            progressDialog = ProgressDialog.show(mainActivity, "", mainActivity.getString(R.string.uploading), true, false);
        }

        protected String doInBackground(String... args)
        {
            return uploadLogo(args);
        }

        /**
         * The result is "" on success, else the upload error's message, which onUploadFinished
         * shows.
         */
        protected String uploadLogo(String... args)
        {
            try
            {
                // args[0] is the local file path and args[1] is the radio's internal id as a
                // string, in the order sendPhoto passes them.
                String filepath = args[0];
                String id_radio = args[1];
                WsApi.uploadFile(filepath, id_radio, mainActivity, mainActivity.myBddParam.getIdentifiant(mainActivity));
            }
            catch (Exception ex)
            {
                Log.e("DEBUG", "Error uploading logo=" + ex.getMessage());
                // Falls back to toString when the exception has no message, so a failure never
                // returns "" and is never taken for success.
                return ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return "";
        }

        protected void onPostExecute(final String result)
        {
            onUploadFinished(result);
        }
    }

    /**
     * Tells of a failed upload, reloads the radio list, so a newly uploaded logo can appear, and
     * closes the progress dialog.
     */
    protected void onUploadFinished(final String result)
    {
        // Only a non-empty result, which means an error, is shown as a toast.
        if (!result.isEmpty()) Toast.makeText(mainActivity, result, Toast.LENGTH_SHORT).show();
        mainActivity.myListViewRadio.reload();
        progressDialog.dismiss();
    }

    public void sendPhoto(String filesPhath){
        // Uploads for whichever radio is current at the moment of the call, passing its internal
        // id as a string.
        new UploadLogoTask().execute(filesPhath,String.valueOf(mainActivity.mGestionRadio.getRadioCourante().getIdInterne()));
    }

    public void refreshBarAlarm(){
        // An heure of -1 means no time is set, and the label reads OFF; otherwise the hour and
        // minute are joined with "h".
        if (mainActivity.objAlarm.heure == -1) {
            alarmTimeText.setText("OFF");
        } else {
            alarmTimeText.setText(mainActivity.objAlarm.getHeure() + "h" + mainActivity.objAlarm.getMinute()  );
        }
        // The colour and icon follow hasAlarm rather than heure, so a stored time can still appear
        // in the off colour.
        alarmTimeText.setTextColor(ContextCompat.getColor(mainActivity,mainActivity.objAlarm.hasAlarm?R.color.black:R.color.timer_off));

        alarmImage.setImageResource(mainActivity.objAlarm.hasAlarm?R.mipmap.alarm_mini_on:R.mipmap.alarm_mini);


    }
    @Override
    public void setDisplayed(boolean displayed) {
        // Redraws before the base class shows the page, so the page opens on the current radio's
        // data.
        if(displayed){
            refresh();
        }
        super.setDisplayed(displayed);
    }
    public void showAlertUploadLogo() {
        // Without storage permission, the method returns without showing any dialog.
        boolean auth =mainActivity.isStoragePermissionGranted();
        if(!auth)return;

        final Dialog dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layer_alert_logo);
        try {
            // The transparent window background lets the custom layout supply its own look; it is
            // guarded so that a failure only logs and the dialog still shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setTitle(null);
        // Not cancelable, so the OK button is the only way out, and it always leads to the image
        // picker.
        dialog.setCancelable(false);
        Button b = (Button) dialog.findViewById(R.id.button_ok);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then opens the gallery picker; the chosen image comes back
                // through the activity's result callback under request code 1.
                mainActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);

            }
        });

        dialog.show();
    }

    private LinearLayout likeLayout;
    private LinearLayout alarmLayout;
    private ImageView alarmImage;
    private LinearLayout nextLayout;
    private LinearLayout previousLayout;
    private RelativeLayout logoBlockLayout;
    private RoundedImageView logoImage;
    private FlowLayout categoriesLayout ;
    private ImageView likedImage;
    private TextView radioNameText;
    private TextView categoriesText;
    private TextView addCategoryText;
    private TextView likesCountText;
    private TextView alarmTimeText;
    private TextView addStationText;
    public LinearLayout ll_bt_cast;
    public MediaRouteButton media_route_button;

}
