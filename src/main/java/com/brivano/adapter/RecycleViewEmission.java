/*
 * Shows a podcast's episodes in a paged, endless list with ad cells mixed in, and picks the next
 * or previous episode for playback. The constructor sends the request for page 1. Each later page
 * is requested by onBindViewHolder when the last row is bound, or by _getNextEmission when the
 * playing episode sits on the last row. Replies come back through the WrapperEmission callbacks,
 * which append to mList, mark the end on an empty page and hide the spinners. The fields
 * pageNumber, loading and endReached are shared by all these request paths: each later request
 * first sets loading and advances pageNumber, and each reply clears loading.
 */
package com.brivano.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalretor.radiolib.objet.Emission;
import com.jalretor.radiolib.objet.Emissions;
import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.wrapper.WrapperEmission;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.toastfix.toastcompatwrapper.ToastHandler;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.LigneSinceDureeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecycleViewEmission extends MyRecyclerView {

    public WrapperEmission wrapperEmission;
    RecyclerView listRecycler;
    /**
     * Page the next request will ask for. Each execute(pageNumber++) sends the current value and
     * then moves it on, so once page 1 has been sent this holds 2.
     */
    int pageNumber = 1;
    /**
     * Set when a page comes back empty. It blocks further page requests until reload clears it.
     */
    boolean endReached = false;
    /**
     * True while a later page request is in flight, so a bound last row or a next-episode lookup
     * does not send a second request.
     */
    boolean loading = false;
    MainActivity mainActivity;
    Podcast podcast;
    ProgressBar loadingBar;
    MyFonts fonts;
    /**
     * Stays null until setOnEventListener is called; clicks on episode rows are passed to it.
     */
    OnEventRecycleViewArticles onEventListener = null;
    SwipeRefreshLayout swipeRefresh;


    public RecycleViewEmission(RecyclerView listRecycler, final MainActivity mainActivity, SwipeRefreshLayout swipeRefresh, Podcast podcast, final ProgressBar loadingBar) {
        super( mainActivity.myBddParam.getParamGestionApp(), listRecycler);
        this.podcast = podcast;
        this.listRecycler = listRecycler;
        this.loadingBar = loadingBar;
        this.fonts = mainActivity.mf;
        this.mainActivity = mainActivity;
        this.swipeRefresh = swipeRefresh;
        mList = new ArrayList(0);

        // The wrapper is bound to this podcast's id and to the TypeAV parameter read now; reload
        // refreshes that parameter before asking again.
        wrapperEmission = new WrapperEmission(mainActivity.wsApiPodcast, mainActivity.myBddParam.getParametrePodcastTypeAV(), podcast.id, mainActivity.myBddParam.dateLancementApp );

        wrapperEmission.setOnEvent(new WrapperEmission.OnEventDataReceived() {
            @Override
            public void OnError(String s) {
                loading = false;
                // The failed page is asked again by the next request.
                pageNumber--;
                swipeRefresh.setRefreshing(false);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void OnGetData( Emissions emissions) {
                try {
                    loading = false;
                    // pageNumber is 2 only when the reply is for page 1, whether from the
                    // constructor or from reload, so the old rows are dropped before the fresh
                    // first page is added.
                    if (pageNumber == 2)
                        mList.clear();
                    addEmissions(emissions.emissions);
                    swipeRefresh.setRefreshing(false);
                    if (emissions.emissions.isEmpty())
                        endReached = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the spinner is hidden even if adding the episodes
                // throws.
                loadingBar.setVisibility(View.GONE);
            }
        });
        // Sends page 1 and leaves pageNumber at 2, the value OnGetData checks before clearing the
        // list.
        wrapperEmission.execute(pageNumber++);
        swipeRefresh.setRefreshing(true);
    }

    /**
     * An empty page sets endReached and returns early, which skips the ad rebuild; the view is
     * still redrawn, since a fresh first page may have just cleared the list. Otherwise the new
     * episodes are appended, the ad cells are placed again, and the whole view is redrawn.
     */
    private void addEmissions(List<Emission> list) {

        if (list.isEmpty()) {
            endReached = true;
            notifyDataSetChanged();
            return;
        }
        mList.addAll(list);
        setAllAds(false);
        // Emptying the recycled view pool makes RecyclerView build rows anew instead of reusing
        // held-back holders from before the ads were placed again.
        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the episode to play after the current one. It returns the Emission that follows the
     * current one's id, skipping up to two ad cells, and wraps to the head of the list after the
     * last row. It falls back to the first Emission among rows 0 to 2, or to an empty Emission.
     * For example, with [A id 5, ad, B id 9]: playing 5 finds row 1 is an ad and returns B;
     * playing 9 is on the last row, so it wraps and returns A.
     */
    public Emission _getNextEmission() {

        Log.d("MY_DEBUG", "RecycleViewEmission: getNextEmission mList.size()=" + mList.size()+" loading="+loading+" fin="+endReached);

        Emission emission = mainActivity.myListViewRadio.getEmissionOuRadioEnCours().getEmissionNonNull();

        // est ce qu'il faut charger plus de radios ?
        if (getPositionRadio(emission) == (getItemCount() - 1) && !loading && !endReached) {
            // This is reached only when the playing episode is on the last row. Because
            // getPositionRadio returns 0 for an unknown episode, a one-row list also counts as
            // being at its last row.
            loading = true;
            wrapperEmission.execute(pageNumber++);
            loadingBar.setVisibility(View.VISIBLE);
        }

        Log.d("MY_DEBUG", "RecycleViewEmission: emission.id="+ emission.id);

        int nombreElemMList = mList.size();
        if (nombreElemMList > 0) {
            // An id of -1 is treated as no current episode, so the first Emission among the first
            // three rows is chosen.
            if (emission.id == -1) {
                if (mList.get(0) instanceof Emission)
                    return (Emission) mList.get(0);
                else if (nombreElemMList > 1 && mList.get(1) instanceof Emission)
                    return (Emission) mList.get(1);
                else if (nombreElemMList > 2 && mList.get(2) instanceof Emission)
                    return (Emission) mList.get(2);
                else
                    return new Emission();
            }


            else {
                // The scan stops at the first return. If a matching row has no Emission within
                // reach, the loop runs on and the method ends in the head-of-list fallback below.
                for (int i = 0; i != nombreElemMList; i++ ) {

                    Log.d("MY_DEBUG", "RecycleViewEmission: mList.get(i)=" + mList.get(i));

                    if (mList.get(i) instanceof Emission) {
                        if (((Emission) mList.get(i)).id == emission.id) {
                            if ((i + 1) >= nombreElemMList) { // c'est la fin de la liste
                                // If none of rows 0 to 2 is an Emission, no return happens here
                                // and control falls through to the fallback after the loop.
                                if (mList.get(0) instanceof Emission)
                                    return (Emission) mList.get(0);
                                else if (nombreElemMList > 1 && mList.get(1) instanceof Emission)
                                    return (Emission) mList.get(1);
                                else if (nombreElemMList > 2 && mList.get(2) instanceof Emission)
                                    return (Emission) mList.get(2);


                            } else {
                                // Looking up to three rows ahead lets up to two consecutive ad
                                // cells between episodes be skipped.
                                if (mList.get(i + 1) instanceof Emission)
                                    return (Emission) mList.get(i + 1);
                                else if ((i + 2) < nombreElemMList && mList.get(i + 2) instanceof Emission)
                                    return (Emission) mList.get(i + 2);
                                else if ((i + 3) < nombreElemMList && mList.get(i + 3) instanceof Emission)
                                    return (Emission) mList.get(i + 3);

                            }

                        }

                    }


                }
                // l'emission n'est pas dans la liste, on retourne la radio 0
                if (mList.get(0) instanceof Emission)
                    return (Emission) mList.get(0);
                else if (nombreElemMList > 1 && mList.get(1) instanceof Emission)
                    return (Emission) mList.get(1);
                else if (nombreElemMList > 2 && mList.get(2) instanceof Emission)
                    return (Emission) mList.get(2);
                else
                    return new Emission();
            }
        }
        else
            return new Emission();
    }

    /**
     * Mirror of _getNextEmission going backwards: it steps one or two rows back from the current
     * episode's row and wraps around to the end of the list when it would run past the head.
     */
    public Emission _getPreviousRadio() {

        Emission emission = mainActivity.myListViewRadio.getEmissionOuRadioEnCours().getEmissionNonNull();

        int nombreElemMList = mList.size();
        if (nombreElemMList > 0) {
            if (emission.id == -1) {
                if (mList.get(0) instanceof Emission)
                    return (Emission) mList.get(0);
                else if (nombreElemMList > 1)
                    return (Emission) mList.get(1);
                else
                    return new Emission();
            }

            else {
                for (int i = 0; i != nombreElemMList; i++ ) {
                    if (mList.get(i) instanceof Emission) {
                        if (((Emission) mList.get(i)).id == emission.id) {

                            // The four tests try one row back, then the last row when the episode
                            // is at the head, then two rows back, then two rows back wrapped from
                            // the end. For example, with [ad, A, ad, B] and A playing (i=1), row 0
                            // is an ad, i-2 is -1, so 4+1-2=3 is used and B is returned.
                            if ((i - 1) >= 0 && mList.get(i -1) instanceof Emission)
                                return (Emission) mList.get(i -1);
                            else if ((i - 1) < 0 && mList.get(nombreElemMList -1) instanceof Emission)
                                return (Emission) mList.get(nombreElemMList -1);
                            else if ((i - 2) >= 0 && mList.get(i -2) instanceof Emission)
                                return (Emission) mList.get(i -2);
                            else if ((i - 2) < 0 && (nombreElemMList + i -2) >= 0 && mList.get(nombreElemMList + i -2) instanceof Emission)
                                return (Emission) mList.get(nombreElemMList + i -2);

                        }
                    }
                }
                // l'emission n'est pas dans la liste, on retourne la radio 0
                if (mList.get(0) instanceof Emission)
                    return (Emission) mList.get(0);
                else if (nombreElemMList > 1)
                    return (Emission) mList.get(1);
                else
                    return new Emission();
            }
        }
        else
            return new Emission();
    }

    /**
     * The autopromo and update-app cells reuse this same cell_ads layout; only Admob has its own
     * layout.
     */
    public View getViewAds(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsAdmob(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int positionWithAds) {
        return new RecycleViewEmission.ViewHolderModelAdmob(view, positionWithAds);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int positionWithAds) {
        // Autopromo and update-app both get the default holder, which fills the cell with this
        // app's own name and icon.
        return new RecycleViewEmission.ViewHolderModelDefaut( view, positionWithAds);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int positionWithAds) {
        return new RecycleViewEmission.ViewHolderModelDefaut(view, positionWithAds);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base class decides which ad type a row has. Any row that is not an ad gets 0, the
        // type that onCreateViewHolder and onBindViewHolder use for episode cells.
        int type = super.getItemViewType(position);
        if (mList.get(position).isAd())
            return type;
        else
            return 0;
    }

    /**
     * Sets podcast on whatever _getNextEmission returns, including the empty fallback Emission, so
     * every returned episode carries the podcast it belongs to.
     */
    public Emission getNextEmission() {
        Emission emission = _getNextEmission();
        emission.podcast = podcast;
        return emission;
    }

    /**
     * Linear search by id over the Emission rows. An unknown episode yields 0, the same as the
     * first row, so callers cannot tell the two cases apart.
     */
    public int getPositionRadio(Emission emission) {
        for (int i=0; i<mList.size(); i++) {

            if (mList.get(i) instanceof Emission)
                if (((Emission)mList.get(i)).id == emission.id)
                    return i;
        }
        return 0;
    }

    public Emission getPreviousRadio() {
        Emission emission = _getPreviousRadio();
        emission.podcast = podcast;
        return emission;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The base class binds ad holders; episode rows are filled below.
        super.onBindViewHolder(holder, position);
        try {
            int itemType = holder.getItemViewType();
            // Binding the last row asks for the next page, which gives endless scrolling. The
            // loading flag keeps repeated binds of that row from sending the same page twice.
            if (position==(getItemCount()-1) && !loading && !endReached) {
                loading = true;
                wrapperEmission.execute(pageNumber++);
                loadingBar.setVisibility(View.VISIBLE);
            }

            if ( itemType == 0) {       //* Emission
                Emission emission = (Emission) mList.get(position);
                EmissionViewHolder emissionHolder = (EmissionViewHolder) holder;
                emissionHolder.bind( emission);
            }
        } catch (Exception e){e.printStackTrace();}
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The base class is called for every view type. Its holder is returned for ad types and
        // discarded for episode rows.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (viewType == 0) {        //* Emission
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_emission, parent, false);
            return new EmissionViewHolder(view);
        } else
            return holder;
    }

    @Override
    public void reload() {
        // A reload that arrives while a request is running is ignored, not queued.
        if (loading)
            return;
        wrapperEmission.setTypeAV(mainActivity.myBddParam.getParametrePodcastTypeAV());

        swipeRefresh.setRefreshing(true);
        endReached = false;
        loading = true;
        // Resetting to 1 and then sending pageNumber++ leaves it at 2, so OnGetData clears the old
        // rows when page 1 arrives. Until then the old rows stay on screen.
        pageNumber = 1;
        wrapperEmission.execute(pageNumber++);
        listRecycler.scrollToPosition(0);
    }

    public void setPodcast(Podcast podcast) {
        this.podcast = podcast;
        // This only redraws; the episode list is not fetched again for the new podcast.
        notifyDataSetChanged();
    }

    public void setOnEventListener(RecycleViewEmission.OnEventRecycleViewArticles listener) {
        this.onEventListener = listener;
    }

    public interface OnEventRecycleViewArticles {
        void onClickEmission(Emission emission);
        void onClickDownloadEmission(Podcast podcast, Emission emission);
    }

    /*===================================================   EmissionViewHolder   ======================================================*/
    /*===================================================   EmissionViewHolder   ======================================================*/
    private class EmissionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View rootView;
        ImageView downloadIcon;
        ProgressBar downloadProgress;
        LigneSinceDureeView sinceDureeView;

        public EmissionViewHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView;
            downloadIcon = itemView.findViewById(R.id.iv_download);

            downloadProgress = itemView.findViewById(R.id.pb_download);
            // The download icon and its progress start hidden, and bind never shows them.
            downloadProgress.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.GONE);

            titleView = itemView.findViewById(R.id.titre);

            // The regular font is applied to every text in the cell first, and then the title
            // alone is switched to bold.
            fonts.setFontForAll(itemView, fonts.getDefautRegular());
            titleView.setTypeface( fonts.getDefautBold());

            sinceDureeView = new LigneSinceDureeView(itemView.findViewById(R.id.ligne_since_duree_view), mainActivity);
        }

        public void bind(final Emission emission) {

            titleView.setText(emission.title);
            sinceDureeView.setEmission(emission);

            // The listener is set again on each bind so a recycled row opens the episode it now
            // shows. gestionApp.addAction runs before the click is passed to onEventListener,
            // which has to be set by then.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.gestionApp.addAction();
                    onEventListener.onClickEmission(emission);
                }
            });
        }
    }
    /*===================================================   ViewHolderModelAd   ======================================================*/

    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {
        public ViewHolderModelAdmob(@NonNull View v, int positionWithAds) {
            super( mainActivity, v, v.findViewById(R.id.native_icon_image), v.findViewById(R.id.tv_titre),
                    v.findViewById(R.id.tv_description), v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action), null, v.findViewById(R.id.una)
            );
            try {
                // If init throws, a short toast shows the exception's message, or its own string
                // when the message is null, and the holder is still constructed.
                init( positionWithAds, mainActivity.mf);
            } catch (Exception e) {
                ToastHandler.getToastInstance(mainActivity, Objects.toString(e.getMessage(), e.toString()), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /*===================================================   ViewHolderModelAd   ======================================================*/
    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
        public ViewHolderModelDefaut(@NonNull View v, int positionWithAds) {
            super( mainActivity, v,
                    new WsApiBase( mainActivity, mainActivity.myBddParam.getIdentifiant( mainActivity), mainActivity.getString(R.string.link_api_gestion_app)),
                    v.findViewById(R.id.native_icon_image), null, v.findViewById(R.id.tv_titre),
                    v.findViewById(R.id.tv_description), v.findViewById(R.id.tv_sponsored),
                    v.findViewById(R.id.native_ad_call_to_action), v.findViewById(R.id.rl_view), v.findViewById(R.id.rl_image)
            );
            try {
                // Same failure handling as in the Admob holder.
                init( positionWithAds, mainActivity.mf);
            } catch (Exception e) {
                ToastHandler.getToastInstance(mainActivity, Objects.toString(e.getMessage(), e.toString()), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        /**
         * The default ad cell shows this app's own name and launcher icon.
         */
        @Override
        public String getTitreApp() {
            return mainActivity.getString(R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource() {
            return R.mipmap.ic_launcher;
        }
    }
}
