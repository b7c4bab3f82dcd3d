/*
 * Builds the app's menu page on top of MyPage. Each row found in the inflated layout gets a click
 * handler that logs an analytics event and then either launches an intent, opens a popup on
 * MainActivity, or moves between menu pages through activity.menu. setDisplayed recomputes the
 * consent and battery-optimization rows each time the page is shown, then hands off to MyPage. The
 * podcast and all-apps rows start hidden and only appear once setLienPodcasts or
 * allowLinkAllOurApps are called.
 */
package com.brivano.roumanie.include;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PageMenu extends MyPage {

    MainActivity activity;
    TextView tvShare;
    public LinearLayout ll_remove_ads;
    TextView tvOptimization;
    TextView tvMyDownload;
    TextView tvPrivacyPolicy;
    TextView tvRemoveAds;
    TextView tvAllOurApps;
    LinearLayout llPodcasts;
    /**
     * Campaign passed to the podcast popup when the podcast row is tapped; it stays null until
     * setLienPodcasts receives one.
     */
    Campagne campagne;
    TextView tvRateThisApp;
    ImageView ivClose ;
    LinearLayout llConsent;


    public PageMenu(MainActivity activity, View rootView) {
        super(rootView);
        this.activity = activity;
        // The default regular font is applied to the whole view tree before the rows are looked
        // up, so every text view below already uses it.
        MyFonts.setFontForAll(rootView,activity.mf.getDefautRegular());

        // An empty listener makes the page background clickable, so taps on empty areas are
        // consumed and do not reach views underneath.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvShare = (TextView)rootView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If building or starting the chooser throws, the stack trace is printed and
                // setDisplayed(false) is skipped, so the menu stays open.
                try {
                    FlurryAgent.logEvent("menu_share_app");

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.url_app));
                    activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.partager_l_application)));
                    // Share closes the page through setDisplayed(false), whereas the other rows
                    // return through activity.menu.goBackToPreviousPage().
                    setDisplayed(false);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ll_remove_ads = (LinearLayout)rootView.findViewById(R.id.ll_remove_ads);
        tvOptimization = (TextView)rootView.findViewById(R.id.tv_optimization);
        tvOptimization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_battery_optimisation");

                GestionApp.openBatteryOptimizations(activity);
                activity.menu.goBackToPreviousPage();
            }
        });

        tvMyDownload = (TextView)rootView.findViewById(R.id.tv_my_download);
        tvMyDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("player_open_history");

                activity.barInfosChanson.openPopupDisplayHistory();
                activity.menu.goBackToPreviousPage();
            }
        });

        tvPrivacyPolicy = (TextView)rootView.findViewById(R.id.tv_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_privacy");

                // Privacy switches the menu to the PRIVACY page instead of going back, so the menu
                // stays on screen.
                activity.menu.setPageActive(Menu.page.PRIVACY);
            }
        });

        tvRemoveAds = (TextView)rootView.findViewById(R.id.tv_remove_ads);
        tvRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_pay");

                activity.openPopupRemoveAds(false);
                activity.menu.goBackToPreviousPage();
            }
        });

        tvAllOurApps = (TextView)rootView.findViewById(R.id.tv_all_ours_apps);
        // Hidden from the start; only allowLinkAllOurApps makes it visible.
        tvAllOurApps.setVisibility(View.GONE);
        tvAllOurApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_apps");
                Intent openURL;
                // The menu goes back first, then the external store page is opened with
                // ACTION_VIEW.
                activity.menu.goBackToPreviousPage();
                openURL = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer" ));
                activity.startActivity(openURL);
            }
        });

        llPodcasts = (LinearLayout) rootView.findViewById(R.id.ll_podcasts);
        llPodcasts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_podcast");
                // The row is only visible after setLienPodcasts received a non-null campaign, so a
                // tap normally passes that campaign.
                activity.openPopupPodcast(campagne);
            }
        });
        // Hidden until setLienPodcasts is called with a campaign.
        llPodcasts.setVisibility(View.GONE);

        tvRateThisApp = (TextView)rootView.findViewById(R.id.tv_rate_this_app);
        tvRateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_click_rating");
                // The menu is dismissed before the rating flow starts.
                activity.menu.goBackToPreviousPage();
                activity.openRating();
            }
        });

        ivClose = (ImageView)rootView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.menu.goBackToPreviousPage();
            }
        });

        llConsent = (LinearLayout)rootView.findViewById(R.id.ll_consent);
        llConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("menu_open_consent");
                // The row is shown only when hasToDisplayGrpd was true at the last display, which
                // is checked in setDisplayed.
                activity.gestionApp.gestionPub.displayConsent();
            }
        });
    }

    @Override
    public void setDisplayed(boolean display) {
        // Visibility is recomputed only when showing. Hiding just delegates to MyPage.
        if(display) {
            // The null checks on gestionApp and gestionPub let the menu open before ad management
            // exists; in that case the consent row is hidden.
            llConsent.setVisibility(activity.gestionApp != null && activity.gestionApp.gestionPub != null && activity.gestionApp.gestionPub.hasToDisplayGrpd() ?
                    View.VISIBLE : View.GONE);
            // Once the app is already ignoring battery optimizations, the shortcut to that setting
            // is hidden.
            tvOptimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(activity) ?View.GONE : View.VISIBLE);
        }
        // The rows are updated before MyPage shows the page, so they never appear with stale
        // visibility.
        super.setDisplayed(display);
    }

    /**
     * A null campaign hides the podcast row; a non-null one shows it and is kept for the click
     * handler.
     */
    public void setLienPodcasts(Campagne campagne) {
        this.campagne = campagne;
        llPodcasts.setVisibility(campagne == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Nothing here hides the row again once it has been allowed.
     */
    public void allowLinkAllOurApps() {
        tvAllOurApps.setVisibility(View.VISIBLE);
    }

    /**
     * The count is appended in parentheses: nb = 5 gives the listened_titles text followed by "
     * (5)".
     */
    public void refreshTextMyDownlaod(int nb ) {
        tvMyDownload.setText(activity.getString(R.string.listened_titles)+" ("+String.valueOf(nb)+")");
    }



}
