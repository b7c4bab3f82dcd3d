/*
 * Shows one podcast's detail page: a header with logo, counts, categories, language and a
 * description that collapses to six lines, above a RecyclerView of its episodes. setPodcast builds
 * the episode adapter and a WrapperPodcast loader, and reload runs that loader; its onGetData
 * replaces the shared podcast field with the server's copy and calls refreshInfo to repaint the
 * header. The follow, notification and sort controls change that same podcast object or the
 * adapter's sort flag, send the change through the wrapper classes, then repaint. The constructor
 * must call setPodcast before anything calls reload, because wa and recycleViewEmission stay null
 * until then.
 */
package com.brivano.roumanie.page;

import android.animation.ObjectAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.Podcasts;
import com.jalretor.radiolib.wrapper.WrapperPodcast;
import com.jalretor.radiolib.wrapper.WrapperSetFavorisPodcast;
import com.jalretor.radiolib.wrapper.WrapperSetNotif;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.squareup.picasso.Picasso;
import com.toastfix.toastcompatwrapper.ToastHandler;
import com.brivano.adapter.RecycleViewEmission;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.BtFollow;
import com.brivano.roumanie.include.Menu;

public class PagePodcast extends MyPage {

    RecyclerView emissionList;
    BtFollow followButton;
    LinearLayout playingLayout;
    SwipeRefreshLayout swipeRefresh;
    /**
     * True while the description is shown in full; toggleDescription flips it and refreshInfo
     * resets it to false.
     */
    boolean descriptionExpanded = false;
    /**
     * Makes checkDescriptionLines run its line count only once per refreshInfo, even though the
     * layout listener fires on every layout pass.
     */
    boolean descriptionChecked = false;
    RoundedImageView logo;
    ImageView notifIcon;
    ImageView videoIcon;
    TextView sortByPopularityView;
    TextView titleView;
    TextView sortByTimeView;
    TextView viewCountView;
    TextView episodeCountView;
    LinearLayout newEpisodesLayout;
    TextView newEpisodesCountView;
    TextView categoriesView;
    TextView languageView;
    TextView descriptionView;
    TextView readMoreView;
    LinearLayout backLayout;
    WrapperSetNotif notifWrapper;
    View rootView;
    public Podcast podcast;
    public RecycleViewEmission recycleViewEmission;
    /**
     * Loader for this podcast's details, rebuilt by each setPodcast call with the podcast id at
     * that time.
     */
    public WrapperPodcast wa;

    MainActivity activity;

    public PagePodcast(View rootView, MainActivity activity, Podcast podcast) {
        super(rootView);
        this.activity = activity;
        this.podcast = podcast;
        this.rootView = rootView;

        emissionList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        followButton = new BtFollow(this.rootView.findViewById(R.id.bt_follow), activity);
        playingLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_playing);
        swipeRefresh = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe);
        logo = (RoundedImageView) this.rootView.findViewById(R.id.logo);
        notifIcon = (ImageView) this.rootView.findViewById(R.id.iv_notif);
        videoIcon = (ImageView) this.rootView.findViewById(R.id.iv_is_video);
        sortByPopularityView = (TextView) this.rootView.findViewById(R.id.tv_sort_by_popularity);
        titleView = (TextView) this.rootView.findViewById(R.id.titre);
        sortByTimeView = (TextView) this.rootView.findViewById(R.id.tv_sort_by_time);
        viewCountView = (TextView) this.rootView.findViewById(R.id.nb_visionnage);
        episodeCountView = (TextView) this.rootView.findViewById(R.id.nb_podcasts);
        newEpisodesLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_podcasts_new);
        newEpisodesCountView = (TextView) this.rootView.findViewById(R.id.nb_podcasts_new);
        categoriesView = (TextView) this.rootView.findViewById(R.id.categories);
        languageView = (TextView) this.rootView.findViewById(R.id.tv_langue);
        descriptionView = (TextView) this.rootView.findViewById(R.id.tv_description);
        readMoreView = (TextView) this.rootView.findViewById(R.id.tv_description_read_more);
        backLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_back);

        titleView.setTypeface(activity.mf.getDefautBold());
        viewCountView.setTypeface(activity.mf.getDefautBold());
        languageView.setTypeface(activity.mf.getDefautBold());
        // The line count is only known after layout, so the collapse check waits for a global
        // layout pass instead of running right after setText.
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkDescriptionLines);

        // Must come before the listeners and the final reload, since it creates
        // recycleViewEmission and wa, which those use.
        setPodcast(this.podcast);

        // SwipeRefresh
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
        swipeRefresh.setOnRefreshListener(this::reloadEmissions);

        // Recycleview
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        emissionList.setLayoutManager(manager);


        //Swipe Refresh : Quand on est en haut de la liste, le swipe refresh est activé. Sinon, il est désactivé
        emissionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Uses the top edge of the first visible row; with an empty list it counts as 0,
                // so refresh stays enabled. Example: after scrolling 40 px into the first row its
                // top is -40, and refresh is turned off.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
            }
        });

        // Bt Back
        backLayout.setOnClickListener(v -> openList(activity, v));


        // Notifications
        refreshInfo();
        notifWrapper = new WrapperSetNotif(activity.wsApiPodcast);
        notifIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Podcast current = PagePodcast.this.podcast;
                current.withNotif = !current.withNotif;
                // Turning notifications on also makes the podcast a favourite, counted and sent as a
                // follow. Turning them off leaves the favourite state as it is.
                if (current.withNotif && !current.isFavoris) {
                    current.isFavoris = true;
                    current.nbFavoris++;
                    activity.ongletOrderPodcast.plusUn();
                    new WrapperSetFavorisPodcast(activity.wsApiPodcast).execute(true, current);
                }
                // Sent after any favourite request so both changes reach the server; refreshInfo
                // then swaps the bell icon and the follow count.
                notifWrapper.execute(current.withNotif, current);
                refreshInfo();
            }
        });

        // Is Favoris
        followButton.setOnEvent(() -> toggleFavoris(activity));

        // Trier par popularité
        sortByPopularityView.setOnClickListener(v -> sortByPopularity(activity, v));

        // Trier par date
        sortByTimeView.setOnClickListener(v -> sortByTime(activity, v));

        // Le lecteur est masqué
        playingLayout.setVisibility(View.GONE);

        // Loads the details a second time, as setPodcast already did.
        reload();
        refreshInfo();
    }

    /**
     * Pull-to-refresh reloads only the episode list, not the podcast header.
     */
    private void reloadEmissions() {
        recycleViewEmission.reload();
    }

    private static void openList(MainActivity activity, View v) {
        activity.menu.setPageActive(Menu.page.LIST);
    }

    /**
     * Following always turns notifications on and unfollowing always turns them off, so the toast
     * reports the new notification state. Example: nbFavoris 10 becomes 11 on follow, and goes
     * back to 10 on unfollow. The order tab counter moves by one in the same direction.
     */
    private void toggleFavoris(MainActivity activity) {
        podcast.isFavoris = !podcast.isFavoris;
        if (podcast.isFavoris) {
            podcast.nbFavoris++;
            podcast.withNotif = true;
            } else {
                podcast.nbFavoris--;
            podcast.withNotif = false;
        }

        WrapperSetFavorisPodcast f = new WrapperSetFavorisPodcast(activity.wsApiPodcast);

        f.execute(podcast.isFavoris, podcast);

        if (podcast.isFavoris){
            activity.ongletOrderPodcast.plusUn();
        }
        else {
            activity.ongletOrderPodcast.moinsUn();
        }

        ToastHandler.getToastInstance(activity, activity.getString(podcast.withNotif ? R.string.notif_enabled : R.string.notif_disabled), Toast.LENGTH_SHORT).show();

        refreshInfo();
    }

    /**
     * The sort flag lives on the adapter's wrapper, so it has to be set before reload for the new
     * request to use it. The chosen label turns blue and the other turns grey.
     */
    private void sortByPopularity(MainActivity activity, View v) {
        recycleViewEmission.wrapperEmission.sortByPopularity = true;
        recycleViewEmission.reload();
        sortByPopularityView.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
        sortByTimeView.setTextColor(ContextCompat.getColor(activity, R.color.gris_sort_emissions_unselected));
    }

    /**
     * Mirror of sortByPopularity: the date order is used when the popularity flag is false.
     */
    private void sortByTime(MainActivity activity, View v) {
        recycleViewEmission.wrapperEmission.sortByPopularity = false;
        recycleViewEmission.reload();
        sortByTimeView.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
        sortByPopularityView.setTextColor(ContextCompat.getColor(activity, R.color.gris_sort_emissions_unselected));
    }

    private void checkDescriptionLines() {
        if (!descriptionChecked) {
            descriptionChecked = true;

            // Only descriptions longer than the six-line limit get collapsed and the "read more"
            // link; shorter ones keep their layout.
            if (descriptionView.getLineCount() > 6) {
                activity.runOnUiThread(new CollapsePodcastDescriptionRunnable(this));
            }
        }
    }

    /**
     * Each click on the "read more" link flips between full and collapsed text. The link is hidden
     * while the text is expanded and shown again after collapsing.
     */
    private void toggleDescription(View view) {
        if (!descriptionExpanded) {
            descriptionExpanded = true;

            // 1000 lines acts as no limit. Collapsing returns to the same 6-line limit used by
            // CollapsePodcastDescriptionRunnable.
            ObjectAnimator animator = ObjectAnimator.ofInt(descriptionView, "maxLines", 1000);
            animator.setDuration(100);
            animator.start();
            readMoreView.setVisibility(View.GONE);
        } else {
            descriptionExpanded = false;

            ObjectAnimator animator = ObjectAnimator.ofInt(descriptionView, "maxLines", 6);
            animator.setDuration(100);
            animator.start();
            readMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshInfo() {
        // With an empty logo URL, the grey placeholder resource is loaded as the image itself.
        if (!podcast.logo.equals("")) {
            Picasso.get().load(podcast.logo).placeholder(R.mipmap.note_carre_gris).fit().centerCrop().into(logo);
        } else {
            Picasso.get().load(R.mipmap.note_carre_gris).fit().centerCrop().into(logo);
        }

       videoIcon.setVisibility(podcast.isVideo ? View.VISIBLE : View.GONE);

        titleView.setText(podcast.title);

        viewCountView.setText(String.valueOf(podcast.nbVisionnage));
        episodeCountView.setText(activity.getString(R.string.nb_podcasts, String.valueOf(podcast.ttEmissions)));

        notifIcon.setImageResource(podcast.withNotif ? R.mipmap.notif_on : R.mipmap.notif_off);

        if (podcast.ttNewEmissions > 0) {
            newEpisodesLayout.setVisibility(View.VISIBLE);
            newEpisodesCountView.setText(activity.getString(R.string.new_podcasts, String.valueOf(podcast.ttNewEmissions)));
        } else {
            newEpisodesLayout.setVisibility(View.GONE);
        }

        // Hides the categories row when the list is empty; otherwise the entries are joined with
        // commas, as in "News, Sport".
        if (podcast.getListCategorie().size()==0){
            categoriesView.setVisibility(View.GONE);
        }
        else {
            categoriesView.setVisibility(View.VISIBLE);
            categoriesView.setText(TextUtils.join(", ", podcast.getListCategorie()));
        }

        languageView.setText(podcast.langue.libelle);

        // Both flags are cleared so the next layout pass counts the lines of the new description
        // again.
        descriptionExpanded = false;
        descriptionChecked = false;

        // The listener is set again on each refresh; a view keeps only one click listener, so this
        // just replaces it.
        readMoreView.setOnClickListener(this::toggleDescription);

        if (podcast.description.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            // The description is HTML, so tags are turned into styled text rather than shown as
            // written.
            descriptionView.setText(Html.fromHtml(podcast.description));
        }

        // Updates the follow button from the same fields that toggleFavoris and the notification
        // click change.
        followButton.setFavoris(podcast.isFavoris, podcast.nbFavoris);
    }



    /**
     * Runs a full reload each time the page display changes, whatever the value of start.
     */
    @Override
    public void displayChanged(boolean start) {
        reload();
    }

    public void reload(){
        // Reads the audio/video preference on each call, so a changed setting applies on the next
        // reload.
        wa.setAudioVideo(activity.myBddParam.getParametrePodcastTypeAV());
        wa.execute();
        recycleViewEmission.setPodcast(podcast);
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        // A new adapter is made for each podcast and only becomes visible through setAdapter at
        // the end of this method.
        recycleViewEmission = new RecycleViewEmission(emissionList, activity, swipeRefresh, podcast, (ProgressBar) rootView.findViewById(R.id.progress_bar));
        recycleViewEmission.setOnEventListener(new RecycleViewEmission.OnEventRecycleViewArticles() {
            @Override
            public void onClickEmission(Emission emission) {
                // Attaches the page's current podcast so the episode page knows which podcast the
                // episode belongs to.
                emission.podcast = PagePodcast.this.podcast;

                activity.updatePageEmission(emission);
            }

            @Override
            public void onClickDownloadEmission(Podcast podcast, Emission emission) {

            }
        });

        wa = new WrapperPodcast(activity.wsApiPodcast
                , activity.myBddParam.dateLancementApp
                , String.valueOf(this.podcast.id)
                , new MyWrapper.MyOnEventLoading() {
            @Override
            public void endLoading() {

            }

            @Override
            public void startLoading() {

            }
        }, new WrapperPodcast.OnEventDataReceived() {
            @Override
            public void onError(String error) {
                ToastHandler.getToastInstance(activity, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onGetData(Podcasts podcasts, boolean loadingMore) {
                try {
                    // Only the first returned podcast is used; an empty result keeps the current
                    // podcast and still repaints.
                    if (podcasts.podcasts.size() >= 1) {
                        PagePodcast.this.podcast = podcasts.podcasts.get(0);
                    }

                    recycleViewEmission.setPodcast(PagePodcast.this.podcast);
                    refreshInfo();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastHandler.getToastInstance(activity, activity.getString(com.ravencorp.ravenesslibrary.R.string.une_erreur_est_survenue), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Shows the new adapter in the list in place of any earlier one.
        emissionList.setAdapter(recycleViewEmission);

        // Starts loading at once; onGetData repaints again when the server answers.
        reload();
        refreshInfo();
    }
}
