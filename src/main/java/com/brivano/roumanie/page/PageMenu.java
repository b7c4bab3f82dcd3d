/*
 * Builds and runs the app's settings menu. The constructor looks up each row in the given root
 * view and wires its click handler. Most handlers log an analytics event, then open another page
 * or popup through MainActivity, start a system intent, or close the menu. Preferences are stored
 * in mainActivity.myBddParam: refreshTheme and refreshPodcastTypeAV read them into row labels, and
 * the two choice dialogs write them. Each setDisplayed(true) re-decides which state-dependent rows
 * are shown and fetches the notification count again before the base page is shown.
 */
package com.brivano.roumanie.page;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.jalretor.radiolib.objet.NbNotif;
import com.jalretor.radiolib.wrapper.WrapperGetNbNotif;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;
import com.brivano.roumanie.include.MenuChoice;

import java.util.ArrayList;
import java.util.Locale;

public class PageMenu extends MyPage {



	/**
	 * Owning activity, used for preferences (myBddParam), page navigation (menu, menuChoice) and
	 * popups; almost every handler below goes through it.
	 */
	MainActivity mainActivity;
	RelativeLayout podcastNotificationsLayout;
	TextView podcastNotifications;
	TextView themeValue;
	TextView share;
    public LinearLayout ll_remove_ads;
	TextView allowNotifications;
	TextView myDownload;
	TextView privacyPolicy;
	TextView allOurApps;
	TextView removeAds;
	LinearLayout consent;
	LinearLayout podcastsLayout;
	/**
	 * Campaign set by setLienPodcasts and handed to the podcast popup on click; it is null
	 * whenever the podcasts row is hidden.
	 */
	Campagne podcastCampaign;
	TextView rateThisApp;
	TextView optimization;
	RelativeLayout podcastTypeAvLayout;
	TextView podcastTypeAvText;
	/**
	 * Fetches the podcast notification count; it runs again on every setDisplayed(true), and its
	 * callback updates both the label and the stored count.
	 */
	WrapperGetNbNotif nbNotifWrapper;
	LinearLayout bug;
	ImageView close;



	public PageMenu(MainActivity mainActivity, View root) {
		super( root);
		this.mainActivity = mainActivity;
		// Applied before the listeners are wired, so every text view under root starts with the
		// default regular font.
		MyFonts.setFontForAll(root,mainActivity.mf.getDefautRegular());

		// swallow clicks so they do not reach the views behind the menu
		root.setOnClickListener(view -> {

		});

		podcastNotifications = root.findViewById(R.id.tv_podcast_notifications);
		podcastNotificationsLayout = root.findViewById(R.id.rl_podcast_notifications);
		// Moves navigation to the podcasts notifications page. On Android 13 (API 33) and above,
		// if POST_NOTIFICATIONS is not granted, it also opens this app's system notification
		// settings.
		podcastNotificationsLayout.setOnClickListener(view -> {
			mainActivity.menuChoice.setPageActive(MenuChoice.Choice.podcasts);
			mainActivity.menu.setPageActive(Menu.page.NOTIFICATIONS);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS ) != PackageManager.PERMISSION_GRANTED) {

					mainActivity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName()));

				}
			}
		});

		nbNotifWrapper = new WrapperGetNbNotif(mainActivity.wsApiPodcast);
		// On success the count is shown and saved; errors are ignored, which leaves the previous
		// label in place.
		nbNotifWrapper.setOnEvent(new WrapperGetNbNotif.OnEventDataReceived() {
			@Override
			public void OnGetData(NbNotif nbNotif) {
				podcastNotifications.setText(nbNotif.getNbNotif());
				mainActivity.myBddParam.setNbNotif(nbNotif.nbNotif);
			}

			@Override
			public void OnError(String errorMessage) {

			}
		});

		podcastTypeAvLayout = root.findViewById(R.id.rl_podcast_type_av);
		podcastTypeAvLayout.setOnClickListener(view -> {
			showPodcastTypeDialog();
		});
		podcastTypeAvText = root.findViewById(R.id.tv_podcast_type_av);
		// Run once here so the label matches the stored choice before the menu is first shown; the
		// type dialog runs it again after each change.
		refreshPodcastTypeAV();

		themeValue = root.findViewById(R.id.tv_theme_value);
		themeValue.setOnClickListener(view -> {
			showChoixTheme();
		});
		// Labels the theme row from the stored night-mode flag; choosing a theme restarts the app
		// rather than calling this again.
		refreshTheme();

		share = root.findViewById(R.id.tv_share);
		// Opens the system share chooser with the app link as plain text, then hides the menu. Any
		// exception while building or starting it is caught and printed, so the click cannot crash
		// the app.
		share.setOnClickListener(view -> {
			try {
				FlurryAgent.logEvent("menu_share_app");
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, mainActivity.getString(R.string.url_app));
				mainActivity.startActivity(Intent.createChooser(sendIntent, mainActivity.getString(R.string.partager_l_application)));
				setDisplayed(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		ll_remove_ads = root.findViewById(R.id.ll_remove_ads);



		allowNotifications = root.findViewById(R.id.tv_allow_notifications);
		// Below Android 13 no settings screen is opened, but the menu is still hidden.
		allowNotifications.setOnClickListener(view -> {
			FlurryAgent.logEvent("menu_click_allow_notification");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					mainActivity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName()));
			}
			setDisplayed(false);
		});

		optimization = root.findViewById(R.id.tv_optimization);
		// Opens the system battery optimization screen through the library helper, then returns to
		// the previous page.
		optimization.setOnClickListener(view -> {
			FlurryAgent.logEvent("menu_click_battery_optimisation");
			GestionApp.openBatteryOptimizations(mainActivity);
			mainActivity.menu.goBackToPreviousPage();
		});

		myDownload = root.findViewById(R.id.tv_my_download);
		myDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlurryAgent.logEvent("player_open_history");
				// Opens the listening history popup, then leaves the menu.
				mainActivity.barInfosChanson.openPopupDisplayHistory();
				mainActivity.menu.goBackToPreviousPage();
			}
		});

		privacyPolicy = root.findViewById(R.id.tv_privacy_policy);
		privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlurryAgent.logEvent("menu_open_privacy");
				mainActivity.menu.setPageActive(Menu.page.PRIVACY);
			}
		});

		removeAds = root.findViewById(R.id.tv_remove_ads);
		removeAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("menu_pay");

				 // false is passed to the popup unchanged; the menu closes right after opening it.
				 mainActivity.openPopupRemoveAds(false);
				mainActivity.menu.goBackToPreviousPage();
			}
		});

		allOurApps = root.findViewById(R.id.tv_all_ours_apps);
		// Stays hidden until allowLinkAllOurApps is called.
		allOurApps.setVisibility(View.GONE);
		allOurApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("menu_apps");
				// Leaves the menu first, then opens the developer listing in whatever app handles
				// that link.
				mainActivity.menu.goBackToPreviousPage();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
				mainActivity.startActivity(i);

			}
		});

		podcastsLayout = root.findViewById(R.id.ll_podcasts);
		podcastsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("menu_click_podcast");
				mainActivity.openPopupPodcast(podcastCampaign);

			}
		});
		// Stays hidden until setLienPodcasts receives a non-null campaign.
		podcastsLayout.setVisibility(View.GONE);

		rateThisApp = root.findViewById(R.id.tv_rate_this_app);
		rateThisApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlurryAgent.logEvent("menu_click_rating");
				mainActivity.menu.goBackToPreviousPage();
				mainActivity.openRating(true);
			}
		});

		close = root.findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainActivity.menu.goBackToPreviousPage();
			}
		});

		consent = root.findViewById(R.id.ll_consent);
		// Shows the ad consent form; setDisplayed makes this row visible only when consent has to
		// be displayed.
		consent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlurryAgent.logEvent("menu_open_consent");
				mainActivity.gestionApp.gestionPub.displayConsent();
			}
		});

		bug = root.findViewById(R.id.ll_bug);
		// Opens an email chooser whose subject carries the package name, the numeric version code
		// and the default locale, for example "Bug report - <package> - 42 - en_US"; the body is
		// left empty.
		bug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FlurryAgent.logEvent("menu_open_report_bug");
				String lang = Locale.getDefault().toString();
				String packageName = mainActivity.getPackageName();
				String version = "";
				try {
					PackageManager manager = mainActivity.getPackageManager();
					PackageInfo info = manager.getPackageInfo(mainActivity.getPackageName(), 0);
					version = String.valueOf(info.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					throw new RuntimeException(e);
				}
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setDataAndType(Uri.parse("mailto"), "message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { "bugreport@app.example" });
				i.putExtra(Intent.EXTRA_TEXT   , "");
				i.putExtra(Intent.EXTRA_SUBJECT,"Bug report - "+packageName+" - "+version+" - "+lang);

				mainActivity.startActivity(Intent.createChooser(i, "Choose an Email client :"));

			}
		});



	}


	public void allowLinkAllOurApps() {
		allOurApps.setVisibility(View.VISIBLE);
	}

	/**
	 * Maps the stored setting to a label. "AUDIO" and "VIDEO" each get their own string, and any
	 * other value, including "AUDIO_VIDEO", shows the combined audio and video label.
	 */
	public void refreshPodcastTypeAV(){
		String podcastTypeAV = mainActivity.myBddParam.getParametrePodcastTypeAV();
		if(podcastTypeAV.equals("AUDIO")){
			podcastTypeAvText.setText(mainActivity.getString(R.string.audio));
		}else if(podcastTypeAV.equals("VIDEO")){
			podcastTypeAvText.setText(mainActivity.getString(R.string.video));
		}else{
			podcastTypeAvText.setText(mainActivity.getString(R.string.audio_amp_video));
		}

	}

	/**
	 * Appends the count in parentheses, for example size 3 gives "<listened titles label> (3)".
	 */
	public void refreshTextMyDownlaod(int size){
		myDownload.setText(mainActivity.getString(R.string.listened_titles) + " ("+size+")");
	}
	public void refreshTheme(){
		if(mainActivity.myBddParam.isNightMode()){
			themeValue.setText(mainActivity.getString(R.string.theme_color) + " - "+mainActivity.getString(R.string.black));
		}else{
			themeValue.setText(mainActivity.getString(R.string.theme_color) + " - "+mainActivity.getString(R.string.white));
		}
	}


	@Override
	public void setDisplayed(boolean displayed) {
		if(displayed) {
			consent.setVisibility(mainActivity.gestionApp != null && mainActivity.gestionApp.gestionPub != null && mainActivity.gestionApp.gestionPub.hasToDisplayGrpd() ? View.VISIBLE : View.GONE);

			optimization.setVisibility(GestionApp.isIgnoringBatteryOptimizations(mainActivity) ? View.GONE : View.VISIBLE);

			allowNotifications.setVisibility(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.POST_NOTIFICATIONS ) != PackageManager.PERMISSION_GRANTED  ? View.VISIBLE : View.GONE);

			nbNotifWrapper.execute();

		}

		super.setDisplayed(displayed);
	}

	/**
	 * Stores the campaign for the podcasts row and shows the row only when one is given; passing
	 * null hides the row again.
	 */
	public void setLienPodcasts(Campagne campagneAleatoire) {
		podcastCampaign  = campagneAleatoire;
		podcastsLayout.setVisibility(campagneAleatoire == null ? View.GONE : View.VISIBLE);
	}

	public void showChoixTheme() {
		ArrayList<String> items = new ArrayList<>();
		items.add(mainActivity.getString(R.string.white));
		items.add(mainActivity.getString(R.string.black));

		CharSequence[] charSequences = items.toArray(new CharSequence[items.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setItems(charSequences, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The item index picks the theme: index 1 is the black entry and turns night mode
				// on, index 0 turns it off.
				mainActivity.myBddParam.setNightMode(which == 1);

				// restart the app so the new theme is applied
				Intent mStartActivity = Intent.makeRestartActivityTask(mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName()).getComponent());
				mStartActivity.setPackage(mainActivity.getPackageName());
				mainActivity.startActivity(mStartActivity);
				// Ends this process right after the restart task is sent, so nothing after this
				// line runs in the old process.
				Runtime.getRuntime().exit(0);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The dialog lists combined, audio, video in that order. Index 1 stores "AUDIO", index 2
	 * stores "VIDEO", and anything else (index 0) stores "AUDIO_VIDEO". The row label is then
	 * refreshed from the saved value.
	 */
	private void showPodcastTypeDialog() {
		ArrayList<String> items = new ArrayList<>();
		items.add(mainActivity.getString(R.string.audio_amp_video));
		items.add(mainActivity.getString(R.string.audio));
		items.add(mainActivity.getString(R.string.video));

		CharSequence[] charSequences = items.toArray(new CharSequence[items.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setItems(charSequences, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				if(which == 1){
					mainActivity.myBddParam.setParametrePodcastTypeAV("AUDIO");
				}else if(which == 2){
					mainActivity.myBddParam.setParametrePodcastTypeAV("VIDEO");
				}else{
					mainActivity.myBddParam.setParametrePodcastTypeAV("AUDIO_VIDEO");
				}

				refreshPodcastTypeAV();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}


}
