/*
 * Runs the bottom menu bar and drives which screen section is visible from a single active-page
 * value. Tab taps call setPageActive, which is the central path. It optionally logs an action,
 * records the page, and tells the listener when the list or search page needs reloading. Then, in
 * order, it redraws the tab icons, shows only the activity views that match the page, refreshes
 * the activity display and updates the alarm/timer count badge. Some taps also call the OnEvent
 * listener, so setOnEventListener must be called before the user can tap. setPlaying and
 * stopPlaying manage a MyBlinker that alternates the detail icon.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.utils.MyBlinker;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class Menu {
    public enum page {
        AJOUT,
        LIST_RADIO,
        SEARCH,
        DETAIL,
        TIMER,
        PRIVACY,
        MAJ_FLUX,
        ALARM,
        MENU
    }

    private MainActivity activity;
    private page activePage;
    /**
     * Only ever set to LIST_RADIO or SEARCH, so it remembers the last list-type page rather than
     * the page shown just before.
     */
    private page previousPage;
    /**
     * Non-null only between setPlaying and stopPlaying; its callback swaps the detail icon between
     * its on and off images.
     */
    MyBlinker blinker;
    /**
     * Null until setOnEventListener; the list, detail and search taps and setPageActive for list
     * or search call it without a check.
     */
    private OnEvent listener = null;

    View view;
    public RelativeLayout rlBarMenuBaseMusique;
    private RelativeLayout rlDetail;
    private RelativeLayout rlTimer;
    private RelativeLayout rlAjouter;
    private RelativeLayout rlSearch;
    public RelativeLayout rlBarMenuBasePrivacy;
    private ImageView ivMusique;
    private ImageView ivDetail;
    private ImageView ivTimer;
    private ImageView ivAjouter;
    private ImageView ivSearch;
    private ImageView ivPrivacy;
    private TextView tvTimerNb;
    private View musiqueActiveBar;
    private View detailActiveBar;
    private View ajouterActiveBar;
    private View timerActiveBar;
    private View searchActiveBar;
    private View privacyActiveBar;

    public Menu(View v, final MainActivity a) {
        // Starting both at LIST_RADIO means a first setPageActive(LIST_RADIO) sends no
        // haveToRefreshListRadio callback.
        previousPage = activePage = page.LIST_RADIO;
        activity = a;
        view = v;

        rlBarMenuBaseMusique = (RelativeLayout) view.findViewById(R.id.menu_rl_musique);
        rlDetail = (RelativeLayout) view.findViewById(R.id.menu_rl_detail);
        rlTimer = (RelativeLayout) view.findViewById(R.id.menu_rl_timer);
        rlAjouter = (RelativeLayout) view.findViewById(R.id.menu_rl_ajouter);
        rlSearch = (RelativeLayout) view.findViewById(R.id.menu_rl_search);
        rlBarMenuBasePrivacy = (RelativeLayout) view.findViewById(R.id.menu_rl_privacy);

        ivMusique = (ImageView) view.findViewById(R.id.menu_iv_musique);
        ivDetail = (ImageView) view.findViewById(R.id.menu_iv_detail);
        ivTimer = (ImageView) view.findViewById(R.id.menu_iv_timer);
        ivAjouter = (ImageView) view.findViewById(R.id.menu_iv_ajouter);
        ivSearch = (ImageView) view.findViewById(R.id.menu_iv_search);
        ivPrivacy = (ImageView) view.findViewById(R.id.menu_iv_privacy);

        tvTimerNb = (TextView) view.findViewById(R.id.menu_iv_timer_nb);

        musiqueActiveBar = view.findViewById(R.id.menu_iv_musique_active_bar);
        detailActiveBar = view.findViewById(R.id.menu_iv_detail_active_bar);
        ajouterActiveBar = view.findViewById(R.id.menu_iv_ajouter_active_bar);
        timerActiveBar = view.findViewById(R.id.menu_iv_timer_active_bar);
        searchActiveBar = view.findViewById(R.id.menu_iv_search_active_bar);
        privacyActiveBar = view.findViewById(R.id.menu_iv_privacy_active_bar);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        rlBarMenuBaseMusique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.LIST_RADIO);
                listener.onClickList();
            }
        });

        // The detail tap does not change the page itself; switching is left to the listener.
        rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickDetail();
            }
        });

        rlAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.AJOUT);
            }
        });

        rlTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TIMER is opened only when no alarm is set and a timer is running. For example,
                // an alarm set with a timer also running opens ALARM, and no timer opens ALARM
                // too.
                if(!activity.objAlarm.hasAlarm &&
                    activity.player!=null &&
                    activity.player.mService!=null &&
                    activity.player.mService.isTimerActivated()){
                    setPageActive(page.TIMER);
                } else {
                    setPageActive(page.ALARM);
                }
            }
        });

        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.SEARCH);
                listener.onClickSearch();
            }
        });

        rlBarMenuBasePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the menu_open analytics event with Flurry before switching to the MENU
                // page.
                FlurryAgent.logEvent("menu_open");
                setPageActive(page.MENU);
            }
        });

        updateIcons();
    }

    /**
     * Redraws every tab from activePage: each tab gets its on icon and visible underline only when
     * its page is active. ALARM and TIMER share one tab. The privacy tab is always grey with its
     * underline hidden, so on the PRIVACY, MAJ_FLUX and MENU pages every tab looks inactive.
     */
    private void updateIcons(){
        if(activePage.equals(page.LIST_RADIO)){
            ivMusique.setImageResource(R.mipmap.house);
            musiqueActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivMusique.setImageResource(R.mipmap.house_gris);
            musiqueActiveBar.setVisibility(View.INVISIBLE);
        }
        if(activePage.equals(page.DETAIL)){
            ivDetail.setImageResource(R.mipmap.menu_note_on);
            detailActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivDetail.setImageResource(R.mipmap.menu_note_off);
            detailActiveBar.setVisibility(View.INVISIBLE);
        }
        if(activePage.equals(page.AJOUT)){
            ivAjouter.setImageResource(R.mipmap.menu_add_on);
            ajouterActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivAjouter.setImageResource(R.mipmap.menu_add_off);
            ajouterActiveBar.setVisibility(View.INVISIBLE);
        }

        if(activePage.equals(page.ALARM) || activePage.equals(page.TIMER)){
            ivTimer.setImageResource(R.mipmap.alarm_on);
            tvTimerNb.setTextColor( ContextCompat.getColor(activity, R.color.bleu));
            timerActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivTimer.setImageResource(R.mipmap.alarm_menu);
            tvTimerNb.setTextColor( ContextCompat.getColor(activity, R.color.gris_menu_inactif));
            timerActiveBar.setVisibility(View.INVISIBLE);
        }

        if(activePage.equals(page.SEARCH)){
            ivSearch.setImageResource(R.mipmap.menu_search_on);
            searchActiveBar.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setImageResource(R.mipmap.menu_search_off);
            searchActiveBar.setVisibility(View.INVISIBLE);
        }

        ivPrivacy.setImageResource(R.mipmap.liste_gris);
        privacyActiveBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The page tests below are mutually exclusive, so at most one of these sections is displayed
     * at once. AJOUT and MAJ_FLUX share pageAjout, and on DETAIL the player page is shown.
     */
    private void applyPageVisibility(){
        // Hide Keyboard
        activity.imm.hideSoftInputFromWindow(activity.barSearch.etBarInputSearchText.getWindowToken(), 0);

        // Set page Visibility
        activity.pageMenu.setDisplayed(activePage.equals(page.MENU));
        activity.pageTimer.setDisplayed(activePage.equals(page.TIMER));
        activity.pageAlarm.setDisplayed(activePage.equals(page.ALARM));
        activity.pagePrivacy.setDisplayed(activePage.equals(page.PRIVACY));
        activity.barSearch.setDisplayed(activePage.equals(page.SEARCH));
        activity.pageAjout.setDisplayed(activePage.equals(page.AJOUT) || activePage.equals(page.MAJ_FLUX));
        activity.pagePlayer.setDisplayed(activePage.equals(page.DETAIL));
        activity.ongletOrder.setDisplayed(activePage.equals(page.LIST_RADIO));

        // Hide Ville Popup
        if(activity.barVille.popupVille!=null && !activePage.equals(page.LIST_RADIO)){
            activity.barVille.popupVille.setDisplay(false);
        }

        activity.ongletOrder.updateAff();
    }

    public void setPageActive(page p){
        // Normal navigation always counts as a user action.
        setPageActive(p, true);
    }

    public void setPlaying() {
        // Creates the blinker only once; repeated calls while playing do nothing.
        if (blinker == null) {
            blinker = new MyBlinker(new MyBlinker.OnEventBlinker() {
                @Override
                public void onBlink(boolean pair) {
                    if (pair) {
                        ivDetail.setImageResource(R.mipmap.menu_note_on);
                    } else {
                        ivDetail.setImageResource(R.mipmap.menu_note_off);
                    }
                }
            });
        }
    }

    public void stopPlaying(){
        if(blinker!=null) {
            blinker.stop();
            blinker = null;
        }
        updateIcons();
    }

    public void updateNbActifAlarmTimer(){
        // Counts from 0 to 2: for example, an alarm set plus a running timer shows "2", one of
        // them shows "1", and 0 hides the badge.
        int nbActif = activity.objAlarm.hasAlarm?1:0;
        if(activity.player!=null &&
            activity.player.mService!=null &&
            activity.player.mService.isTimerActivated()){
            nbActif++;
        }

        tvTimerNb.setText(String.valueOf(nbActif));
        tvTimerNb.setVisibility( (nbActif == 0)?View.GONE:View.VISIBLE);
    }

    public void setPageActive(page p, boolean addAction){
        // Passing false changes the page without recording an action in mGestionRadio.
        if(addAction){
            activity.mGestionRadio.addAction();
        }

        activePage = p;

        // The native detail content is reset every time the detail page is activated, even if it
        // was already active.
        if(p==page.DETAIL){
            activity.myDetailNative.reset();
        }

        // Fires only when switching between the two list-type pages. LIST_RADIO, then DETAIL, then
        // LIST_RADIO sends nothing because previousPage is still LIST_RADIO. LIST_RADIO then
        // SEARCH sends SEARCH and records it.
        if((p==page.LIST_RADIO || p==page.SEARCH) && previousPage!=p){
            listener.haveToRefreshListRadio(p);
            previousPage = p;
        }

        // Native ads are visible on the list page only.
        activity.ll_native_ads.setVisibility(p == page.LIST_RADIO?View.VISIBLE:View.GONE);

        // Icons are drawn first, then section visibility is applied, and the activity refresh and
        // count badge run after the page state is final.
        updateIcons();
        applyPageVisibility();
        activity.refreshAffichage();
        activity.menu.updateNbActifAlarmTimer();
    }

    public page getPageActive(){
        return activePage;
    }

    public void goBackToPreviousPage() {
        // Because previousPage is always LIST_RADIO or SEARCH, this returns to one of them and
        // counts as a user action.
        setPageActive(previousPage);
    }

    public void setOnEventListener(OnEvent a) {
        listener = a;
    }

    public interface OnEvent {
        public void onClickList();
        public void onClickDetail();
        public void onClickSearch();
        public void haveToRefreshListRadio(page toWhat);
    }
}
