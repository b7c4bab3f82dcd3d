/*
 * Builds the app's single screen and routes its events between the views and the shared player.
 * onCreate reads the settings, creates the API client, the radio list adapter, the GestionRadio
 * state holder, the bars and the pages, then registers with MyPlayer and loads the list. User
 * actions from the list, bars, menu and timer page go through play, stop and togglePlayStop. The
 * player's callbacks then report buffering, play, stop, errors, titles and timer ticks back. Most
 * of these paths end in refreshAffichage, which redraws the play bars from GestionRadio's state.
 * The flags stopDemande, reglageMinuterie and barsFermees carry the user's intent from one call to
 * the callbacks that follow it.
 */
package com.brivano.roumanie;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.popup_new.PopupNewAlarm;
import com.brivano.roumanie.bar.BarCategorie;
import com.brivano.roumanie.bar.BarInfosChanson;
import com.brivano.roumanie.bar.BarLecture;
import com.brivano.roumanie.bar.BarSearch;
import com.brivano.roumanie.bar.BarVille;
import com.brivano.roumanie.include.Menu;
import com.brivano.roumanie.include.PageMenu;
import com.brivano.roumanie.include.PopupInterruptSonore;
import com.brivano.roumanie.onglet_order.OngletOrder;
import com.brivano.roumanie.page.PageAjout;
import com.brivano.roumanie.page.PageAlarm;
import com.brivano.roumanie.page.PageCategorie;
import com.brivano.roumanie.page.PagePlayer;
import com.brivano.roumanie.page.PagePrivacy;
import com.brivano.roumanie.page.PageTimer;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyBdd;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.WsApi;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.jalretor.radiolib.utils.MyPlayerAbstract;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.MyDetailNative;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

/**
 * The app's only screen: creates the pages and bars, joins them to the player and answers their
 * calls.
 */
public class MainActivity extends AppCompatActivity implements ListViewRadio.OnEventRecycleView, Menu.OnEvent,
        BarLecture.onEvent, BarInfosChanson.onEvent, BarCategorie.onEvent, PageCategorie.onEvent, PageTimer.OnEvent,
        GestionRadio.OnGestionRadioListener, MyPlayerAbstract.OnPlayerListener {

    /**
     * Request code used by isStoragePermissionGranted; onRequestPermissionsResult answers it with
     * the logo upload alert, while request code 1 there leads to the location request instead.
     */
    private static final int REQUEST_STORAGE = 2;

    public MyFonts mf;
    public MyBddParam myBddParam;
    public WsApi api;
    public InputMethodManager imm;
    public ObjAlarm objAlarm;
    public String sortBy;
    public String orderBy = "asc";
    public GestionApp gestionApp;
    public MyDetailNative myDetailNative;
    public View ll_native_ads;
    public Menu menu;
    public PageMenu pageMenu;
    public OngletOrder ongletOrder;
    public ListViewRadio myListViewRadio;
    public GestionRadio mGestionRadio;
    public JsonDataNeedsPageAjoutRadio jDataPA;
    public BarSearch barSearch;
    public BarCategorie barCategorie;
    public PageCategorie pageCategorie;
    public BarVille barVille;
    public BarInfosChanson barInfosChanson;
    public BarLecture barLecture;
    public PagePlayer pagePlayer;
    public PageAjout pageAjout;
    public PageTimer pageTimer;
    public PageAlarm pageAlarm;
    public PagePrivacy pagePrivacy;
    public PopupInterruptSonore popupInterruptSonore;
    public PopupNewAlarm popupNewAlarm;
    public MyPlayer player;

    /** The category chosen on the category page, sent as the list's offset with the search. */
    private int categorieId = 0;
    /** Set by the user's stop or close, so only other stops offer the sound-interruption popup. */
    private boolean stopDemande = true;
    /** True while the user's OK or cancel on the timer page sets the sleep timer. */
    private boolean reglageMinuterie = false;
    /** The play bars stay hidden after the close button until a radio plays again. */
    private boolean barsFermees = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The settings object is built before the API client and the alarm, because both read
        // their values (identifiant, saved alarm, sort key) from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mf = new MyFonts(this);
        myBddParam = new MyBddParam(new MyBdd(this).getLink());
        // isPremierLancement writes "false" as it reads, so it is called once and its answer kept
        // here; a second call would already return false.
        boolean premierLancement = myBddParam.isPremierLancement();
        api = new WsApi(this, getString(R.string.type_radio), myBddParam.getIdentifiant(this));
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        objAlarm = myBddParam.getAlarm();
        sortBy = myBddParam.getSortBy();
        gestionApp = new GestionApp(this);
        myDetailNative = new MyDetailNative(findViewById(R.id.ll_native_detail));
        ll_native_ads = findViewById(R.id.ll_native_ads);

        menu = new Menu(findViewById(R.id.menu_bas), this);
        menu.setOnEventListener(this);
        pageMenu = new PageMenu(this, findViewById(R.id.page_menu));
        ongletOrder = new OngletOrder(this, findViewById(R.id.onglet_order));

        RecyclerView lv = findViewById(R.id.lv_radios);
        SwipeRefreshLayout swipe = findViewById(R.id.swipe_refresh);
        myListViewRadio = new ListViewRadio(this, myBddParam, new ParamGestionApp(), getString(R.string.type_radio),
                getString(R.string.code_pays), swipe, (ProgressBar) findViewById(R.id.pb_radios),
                (ImageView) findViewById(R.id.iv_reload), lv, (TextView) findViewById(R.id.tv_empty));
        myListViewRadio.setOnEventListener(this);
        lv.setLayoutManager(new LinearLayoutManager(this));
        lv.setAdapter(myListViewRadio);
        // Pull-to-refresh uses the adapter's no-argument reload, unlike the explicit reload(text,
        // categorieId) calls elsewhere in this class.
        swipe.setOnRefreshListener(() -> myListViewRadio.reload());

        JsonData jsonData = myBddParam.getJsonData();
        jDataPA = myBddParam.getDataPageAjout();
        // jsonData is the cached list from settings, or an empty JsonData when nothing was cached
        // yet, so GestionRadio always receives an object.
        mGestionRadio = new GestionRadio(this, this, "", "", jsonData, jDataPA);

        barSearch = new BarSearch(findViewById(R.id.bar_search), this);
        barCategorie = new BarCategorie(findViewById(R.id.bar_categorie), this);
        barCategorie.setOnEvent(this);
        pageCategorie = new PageCategorie(findViewById(R.id.page_categorie), this);
        pageCategorie.setOnEvent(this);
        barVille = new BarVille(findViewById(R.id.bar_ville), this, (RelativeLayout) findViewById(R.id.rl_order_bar_ville),
                (RelativeLayout) findViewById(R.id.rl_gris_aff_onglet_ville));
        barInfosChanson = new BarInfosChanson(findViewById(R.id.bar_infos_chanson), this, (RelativeLayout) findViewById(R.id.rl_popup_histo));
        barInfosChanson.setOnEvent(this);
        barLecture = new BarLecture((LinearLayout) findViewById(R.id.bar_lecture), this);
        barLecture.setOnEvent(this);
        pagePlayer = new PagePlayer(findViewById(R.id.page_player), this);
        pageAjout = new PageAjout(findViewById(R.id.page_ajout), this);
        pageTimer = new PageTimer(findViewById(R.id.page_timer), mf.getDefautRegular(), mf.getDefautBold(), this);
        pageTimer.setOnEventListener(this);
        pageAlarm = new PageAlarm(findViewById(R.id.page_alarm), this);
        pagePrivacy = new PagePrivacy(this, findViewById(R.id.page_privacy), mf.getDefautRegular(), mf.getDefautBold(), api);
        popupInterruptSonore = new PopupInterruptSonore(this, (RelativeLayout) findViewById(R.id.rl_popup_interrupt_sonore));
        RelativeLayout rlPopupNewAlarm = findViewById(R.id.rl_popup_new_alarm);
        popupNewAlarm = new PopupNewAlarm(this, rlPopupNewAlarm);
        // The new-alarm popup opens only on the first start, as decided by the flag read above.
        if (premierLancement) {
            rlPopupNewAlarm.setVisibility(View.VISIBLE);
            popupNewAlarm.setDisplayed(true);
        }

        // The player is taken and listened to only after every bar and page exists, because its
        // callbacks go straight to refreshAffichage, which uses barLecture, menu and pagePlayer.
        // The listener is removed again in onDestroy.
        player = MyPlayer.getInstance(this);
        player.addListener(this);
        mGestionRadio.initListCat();
        menu.setPageActive(Menu.page.LIST_RADIO, false);
        // The cached list shows first; the API's page 1 then replaces it.
        myListViewRadio.reload("", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-checks the saved alarm, since it can change while the
        // activity is not shown.
        relireAlarme();
    }

    @Override
    protected void onDestroy() {
        // The player outlives the activity, so the listener is removed before the activity goes
        // away.
        player.removeListener(this);
        super.onDestroy();
    }

    //*******************************PLAYER*******************************
    private void play(UneRadio radio) {
        // A missing radio or one with id -1 is ignored; togglePlayStop replaces an id -1 radio
        // with the next radio in the list before calling here.
        if (radio == null || radio.getId() == -1) return;
        // Clearing stopDemande marks any later stop as not asked for, until stop() or stopAndclose
        // sets it again. Clearing barsFermees brings back bars closed by the close button.
        stopDemande = false;
        barsFermees = false;
        // GestionRadio and the list highlight are updated before player.play, so the bars redrawn
        // by refreshAffichage already show the new radio as buffering.
        mGestionRadio.setBuffering(radio);
        myListViewRadio.setRadioEnCours(radio);
        myListViewRadio.notifyDataSetChanged();
        pageAlarm.setRadio(radio);
        barInfosChanson.setTitreEnCours(radio.getNom(), "", false);
        player.play(radio);
        refreshAffichage();
    }

    private void stop() {
        // Set before player.stop, so the stop callback sees this stop as the user's and offers no
        // popup.
        stopDemande = true;
        player.stop();
    }

    public void togglePlayStop() {
        // States 0 and 1 count as playing, the same test refreshAffichage uses for the pause icon.
        // In any other state the current radio plays again, or the list's next radio when the
        // current one has id -1.
        if (mGestionRadio.getEtatCourant() == 0 || mGestionRadio.getEtatCourant() == 1) {
            stop();
        } else {
            UneRadio radio = mGestionRadio.getRadioCourante();
            play(radio.getId() == -1 ? myListViewRadio.getNextRadio() : radio);
        }
    }

    @Override
    public void OnPlayerBufferingListener(int pourcent) {
        // The service's radio: also the alarm's or Android Auto's, which the app didn't start.
        UneRadio radio = player.mService != null ? player.mService.getRadio() : null;
        mGestionRadio.setBuffering(radio);
        if (radio != null) {
            myListViewRadio.setRadioEnCours(radio);
            myListViewRadio.notifyDataSetChanged();
        }
        // A playback the alarm started may have just switched off a one-off alarm, so the saved
        // alarm is re-read here too.
        relireAlarme();
        refreshAffichage();
    }

    @Override
    public void OnPlayerPlayListener() {
        mGestionRadio.setPlay();
        refreshAffichage();
    }

    @Override
    public void OnPlayerStopListener() {
        mGestionRadio.setStop();
        // A stop the user did not ask for (system, sound focus...) offers the battery advice.
        if (!stopDemande && !myBddParam.isDontDisplayPopupInteruptSonore() && !GestionApp.isIgnoringBatteryOptimizations(this)) {
            popupInterruptSonore.setDisplay(true);
        }
        // Reset so that a second stop callback without a new play does not offer the popup again.
        stopDemande = true;
        refreshAffichage();
    }

    @Override
    public void OnPlayerErrorListener(String erreur, boolean fatal) {
        mGestionRadio.setError();
        // The error text goes under the radio name with the error flag set; the fatal flag is not
        // used.
        barInfosChanson.setTitreEnCours(mGestionRadio.getRadioCourante().getNom(), erreur, true);
        refreshAffichage();
    }

    @Override
    public void OnPlayerTitleChangeListener(String titre, boolean b) {
        barInfosChanson.setTitreEnCours(mGestionRadio.getRadioCourante().getNom(), titre, false);
        refreshAffichage();
    }

    @Override
    public void OnPlayerTimerListener(int secondes) {
        // The countdown's zero stops playback as the user asked (not the zero of the user's own OK or cancel).
        if (secondes == 0 && !reglageMinuterie) stopDemande = true;
        // Each tick updates the page's countdown and the menu's count of active alarm/timer items.
        pageTimer.setSecondesRestantes(secondes);
        menu.updateNbActifAlarmTimer();
        // At zero the timer page's header (refreshed by its setDisplayed) no longer shows the timer on.
        if (secondes == 0) pageTimer.setDisplayed(menu.getPageActive() == Menu.page.TIMER);
    }

    @Override
    public void OnPlayerNextAsked() {
        play(myListViewRadio.getNextRadio());
    }

    @Override
    public void OnPlayerPreviousAsked() {
        play(myListViewRadio.getPreviousRadio());
    }

    /** Reads the saved alarm again: a one-off alarm that has fired is saved off (MyAlarmReceiver.needRepeat). */
    private void relireAlarme() {
        ObjAlarm enregistree = myBddParam.getAlarm();
        // Only hasAlarm is compared. For example, a saved false against a held true replaces
        // objAlarm and refreshes the alarm page, player bar and menu, while a changed time with
        // hasAlarm still true returns here unchanged.
        if (enregistree.hasAlarm == objAlarm.hasAlarm) return;
        objAlarm = enregistree;
        pageAlarm.setDisplayed(menu.getPageActive() == Menu.page.ALARM);
        pagePlayer.refreshBarAlarm();
        menu.updateNbActifAlarmTimer();
    }

    //*******************************LIST*******************************
    @Override
    public void onClickRadio(UneRadio uneRadio) {
        play(uneRadio);
    }

    @Override
    public void onLongClickRadio(UneRadio uneRadio) {
        // A long press toggles the like through GestionRadio; the list is then redrawn to show the
        // new state.
        mGestionRadio.setLikeRevert(uneRadio);
        myListViewRadio.notifyDataSetChanged();
        refreshAffichage();
    }

    @Override
    public void OnGetData(JsonData jsonData) {
        // Fresh API data may change the current radio's details, so the bars are redrawn
        // afterwards.
        mGestionRadio.majRadioCouranteFromApi(jsonData);
        refreshAffichage();
    }

    public void LikeRadio() {
        UneRadio radio = mGestionRadio.getRadioCourante();
        // With no real radio (id -1) there is nothing to like.
        if (radio.getId() != -1) onLongClickRadio(radio);
    }

    //*******************************MENU AND BARS*******************************
    @Override
    public void onClickList() {
    }

    @Override
    public void onClickDetail() {
        menu.setPageActive(Menu.page.DETAIL);
    }

    @Override
    public void onClickSearch() {
        // Moving focus to the search field is the only action; the search itself runs from
        // runSearch.
        barSearch.etBarInputSearchText.requestFocus();
    }

    @Override
    public void haveToRefreshListRadio(Menu.page toWhat) {
        // Any page other than SEARCH hides the category bar and reloads with empty text and offset
        // 0. categorieId is kept and is sent again by the next runSearch.
        if (toWhat == Menu.page.SEARCH) {
            runSearch();
        } else {
            barCategorie.setDisplayed(false);
            myListViewRadio.reload("", 0);
        }
    }

    public void runSearch() {
        String texte = barSearch.etBarInputSearchText.getText().toString();
        // The category bar is shown only when there is text and the search page is active; nothing
        // here hides it. For example, "jazz" typed on the SEARCH page shows the bar and reloads
        // with ("jazz", categorieId).
        barCategorie.hasTextInSearch = !texte.isEmpty();
        if (barCategorie.hasTextInSearch && menu.getPageActive() == Menu.page.SEARCH) barCategorie.setDisplayed(true);
        myListViewRadio.reload(texte, categorieId);
    }

    public void clearRecherche() {
        // Only the text changes; no reload is started from this method.
        barSearch.etBarInputSearchText.setText("");
    }

    @Override
    public void isDisplayed() {
        ongletOrder.updateDisplayed();
    }

    @Override
    public void askDisplayPageCategorie() {
        pageCategorie.load();
        pageCategorie.setDisplayed(true);
    }

    @Override
    public void onCategorieSelected(Categorie cat) {
        // Stored before runSearch, which sends categorieId as the list's offset.
        categorieId = cat.ID;
        barCategorie.setCatSelected(cat);
        pageCategorie.setDisplayed(false);
        runSearch();
    }

    @Override
    public void stopAndclose() {
        // stop() marks the stop as asked for, so no popup appears. barsFermees then makes
        // refreshAffichage hide both bars until play clears it.
        stop();
        barsFermees = true;
        refreshAffichage();
    }

    @Override
    public void playPause() {
        togglePlayStop();
    }

    @Override
    public void toggleLike() {
        LikeRadio();
    }

    @Override
    public void goToMajFlux() {
        menu.setPageActive(Menu.page.MAJ_FLUX);
    }

    @Override
    public void onValidate(int secondes) {
        // The flag is true only while the player call runs, so a zero timer callback delivered
        // during it does not set stopDemande, while the countdown's later zero does.
        reglageMinuterie = true;
        player.startTimer(secondes);
        reglageMinuterie = false;
    }

    @Override
    public void onCancel() {
        reglageMinuterie = true;
        player.cancelTimer();
        reglageMinuterie = false;
        // The page is set to zero directly so it shows no time left once the timer is cancelled.
        pageTimer.setSecondesRestantes(0);
    }

    @Override
    public void reloadListCat(JsonDataNeedsPageAjoutRadio dataPageAjout) {
        // The new data is held before the add page refills its selects.
        jDataPA = dataPageAjout;
        pageAjout.remplirSelectPageAjout();
    }

    /** Shows the play bars for the current state: play/pause icon, like icon, title bar, menu note; the player page's radio. */
    public void refreshAffichage() {
        int etat = mGestionRadio.getEtatCourant();
        // Example: state 2 with the bars not closed shows the play icon and keeps bar_lecture
        // visible, hides bar_infos_chanson, and tells the menu playback stopped. barsFermees true
        // hides both bars whatever the state.
        boolean enLecture = etat == 0 || etat == 1;
        barLecture.imageView_btPlayPause.setImageResource(enLecture ? R.mipmap.pause_player : R.mipmap.play_player);
        barLecture.refresh(mGestionRadio.getRadioCourante());
        // The player page is refreshed only while it is the active page.
        if (menu.getPageActive() == Menu.page.DETAIL) pagePlayer.refresh();
        findViewById(R.id.bar_lecture).setVisibility(barsFermees ? View.GONE : View.VISIBLE);
        findViewById(R.id.bar_infos_chanson).setVisibility(!barsFermees && etat != 2 ? View.VISIBLE : View.GONE);
        if (enLecture) menu.setPlaying();
        else menu.stopPlaying();
    }

    //*******************************SIDE MENU*******************************
    public void openRating() {
        try {
            // If no app handles the market: link, startActivity throws and the web address from
            // R.string.url_app is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_app))));
        }
    }

    /** The purchase stand-in answers unpaid: the ads entries stay. */
    public void openPopupRemoveAds(boolean fromStart) {
        // The ad entries in the side menu and play bar are hidden only when acheterSansPub returns
        // true; fromStart is not used.
        if (gestionApp.acheterSansPub()) {
            pageMenu.ll_remove_ads.setVisibility(View.GONE);
            barLecture.imageView_btRemoveAds.setVisibility(View.GONE);
        }
    }

    /** No campaign reaches this app, so there is no podcast popup to open. */
    public void openPopupPodcast(Campagne campagne) {
    }

    /** No banner is shown here. */
    public void checkDisplayBanner() {
    }

    public boolean isStoragePermissionGranted() {
        // API 33 and above ask for READ_MEDIA_IMAGES, older versions for READ_EXTERNAL_STORAGE.
        // When the permission is missing it is requested and false is returned; the grant then
        // arrives in onRequestPermissionsResult.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return true;
        requestPermissions(new String[]{permission}, REQUEST_STORAGE);
        return false;
    }

    //*******************************ANDROID*******************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a returned Uri is handled, and that Uri's file path is sent by
        // the player page.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pagePlayer.sendPhoto(getPath(data.getData()));
        }
    }

    private String getPath(Uri uri) {
        // The MediaStore DATA column gives the file path. A null cursor, an empty result, a null
        // value or any exception falls back to uri.getPath(). The cursor is closed by
        // try-with-resources.
        try (Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri.getPath();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result counts. Permission request code 1 is separate from the activity
        // result code 1 above.
        boolean accorde = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (accorde && requestCode == 1) barVille.requestLocation();
        if (accorde && requestCode == REQUEST_STORAGE) pagePlayer.showAlertUploadLogo();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: sound popup, history popup, city popup, then the
        // category page. After that it goes from SEARCH to the list and from any other page to the
        // previous one. Only on the list page does the activity's default back run.
        if (popupInterruptSonore.isVisible()) {
            popupInterruptSonore.setDisplay(false);
        } else if (barInfosChanson.isPopupHistoVisible()) {
            barInfosChanson.closePopupHisto();
        } else if (barVille.popupVille != null && barVille.popupVille.isVisible()) {
            barVille.closePopup();
        } else if (pageCategorie.isDisplayed()) {
            pageCategorie.setDisplayed(false);
        } else if (menu.getPageActive() == Menu.page.SEARCH) {
            menu.setPageActive(Menu.page.LIST_RADIO);
        } else if (menu.getPageActive() != Menu.page.LIST_RADIO) {
            menu.goBackToPreviousPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the category page and the play bar's buttons adapt to the new configuration.
        pageCategorie.onConfigurationChanged(newConfig);
        barLecture.resizeBt();
    }
}
