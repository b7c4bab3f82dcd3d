/*
 * Shows a paged, scrolling list of radio stations with ad cells mixed in, and tracks which station
 * is playing so callers can step to the next or previous one. Pages come from a WrapperRadios
 * request, and each result goes through addRadios, which appends it, reapplies the ad setting and
 * adds a loading cell. A new page is requested when the last cell is bound or when next-station
 * navigation nears the end. The list starts from the JSON cached in MyBddParam, and a reset result
 * replaces both the list and that cache. Clicks, long clicks and each reset result are passed to
 * the OnEventRecycleView listener.
 */
package com.brivano.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.ravencorp.ravenesslibrary.divers.WsApiBase;
import com.ravencorp.ravenesslibrary.gestionapp.MyRecyclerView;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;
import com.brivano.objet.JsonData;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends MyRecyclerView {
    public String ville_id = "";

    /**
     * Holder for an AdMob native ad cell: hands the cell's ad views to the base class, then
     * initialises it with the activity's fonts.
     */
    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {
        public ViewHolderModelAdmob(View itemView, int type) {
            super(activity, itemView,
                    (ImageView) itemView.findViewById(R.id.native_icon_image),
                    (TextView) itemView.findViewById(com.jalretor.radiolib.R.id.tv_titre),
                    (TextView) itemView.findViewById(R.id.tv_description),
                    (TextView) itemView.findViewById(R.id.tv_sponsored),
                    itemView.findViewById(R.id.native_ad_call_to_action),
                    null,
                    (NativeAdView) itemView.findViewById(R.id.una));

            // A failed init only shows the error message as a toast, so the cell stays in the list
            // instead of crashing the bind.
            try {
                init(type, activity.mf);
            } catch (Exception e) {
                try {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

    }

    /**
     * Holder for the self-promotion and update-app ad cells, which share the same layout.
     */
    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
        public ViewHolderModelDefaut(View itemView, int type) {
            // The WsApiBase is built from the stored user identifier and the app-management API
            // link taken from resources.
            super(activity, itemView,
                    new WsApiBase(activity, activity.myBddParam.getIdentifiant(activity), activity.getString(R.string.link_api_gestion_app)),
                    (ImageView) itemView.findViewById(R.id.native_icon_image),
                    null,
                    (TextView) itemView.findViewById(com.jalretor.radiolib.R.id.tv_titre),
                    (TextView) itemView.findViewById(R.id.tv_description),
                    (TextView) itemView.findViewById(R.id.tv_sponsored),
                    itemView.findViewById(R.id.native_ad_call_to_action),
                    (RelativeLayout) itemView.findViewById(R.id.rl_view),
                    (RelativeLayout) itemView.findViewById(R.id.rl_image)
            );
            // Same error handling as the AdMob holder: a toast, then the stack trace.
            try {
                init(type, activity.mf);
            } catch (Exception e) {
                try {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        @Override
        public int getIconAppImageRessource() {
            return com.jalretor.radiolib.R.mipmap.ic_launcher;
        }

        @Override
        public String getTitreApp() {
            return activity.getString(R.string.app_name);
        }


    }


    /**
     * Listener set through setOnEventListener. The cell click, the likes area and a long click all
     * go to its methods, and so does each reset result.
     */
    public interface OnEventRecycleView {
        void onClickRadio(UneRadio uneRadio);

        void onLongClickRadio(UneRadio uneRadio);

        void OnGetData(JsonData jsonData);
    }

    /**
     * Stored settings. Filter, search text and cached results are written back here so they
     * outlast the screen.
     */
    MyBddParam bddParams;
    /**
     * Offset sent with every page request, changed only through reload.
     */
    int offset = 0;
    JsonData jsonData;
    private String searchText;
    private UneRadio lastRadio = new UneRadio();
    /**
     * Next page number to request. Each request passes the current value and then increments it,
     * so after reload asks for page 1 this is 2.
     */
    private int page = 1;
    /**
     * Set once a non-initial page comes back empty, and it stops further page requests until
     * reload clears it.
     */
    private boolean endReached = false;
    private WrapperRadios radiosWrapper;
    /**
     * Tab order key, such as FAVORIS, RECENT or LOCAL. It picks the empty-list message and whether
     * ville_id is kept.
     */
    private String order;
    /**
     * Last value given to setIsInList; addRadios reapplies it after every append.
     */
    private boolean adsEnabled = true;
    private boolean filtreLiked = false;
    /**
     * Guards addRadios so that the pending alarm's station is matched against loaded stations only
     * once.
     */
    private boolean alarmHandled = false;
    private OnEventRecycleView eventListener = null;
    MainActivity activity;
    /**
     * Station treated as playing. The code reads an id of -1 as no station, and falls back to
     * lastRadio in that case.
     */
    private UneRadio currentRadio = new UneRadio();
    /**
     * View type for station cells. getItemViewType maps every type the base class does not claim
     * (0 or less) to it.
     */
    private final int TYPE_CELL_RADIO = 0;
    SwipeRefreshLayout swipeRefresh;

    /**
     * The filter only changes the next request made through reload or paging; the list already
     * shown is not filtered.
     */
    public void disableFiltreLiked() {
        filtreLiked = false;
        bddParams.setFiltreLike(false);
    }

    public void enableFiltreLiked() {
        filtreLiked = true;
        bddParams.setFiltreLike(true);
    }

    /**
     * Matching is case-sensitive substring matching on the name, so the whole search text is tried
     * first. If that fails, each space-separated word is tried in turn, for example "Rock FM"
     * tries "Rock FM", then "Rock", then "FM". With no match the result is getNextRadio().
     */
    public UneRadio findRadio(String search) {
        for (ObjRecyclerViewAbstract object : mList) {
            if (object.isAd()) continue;
            UneRadio uneRadio = (UneRadio) object;
            if (uneRadio.getNom().contains(search))
                return uneRadio;
        }
        for (String s : search.split(" ")) {
            for (ObjRecyclerViewAbstract object : mList) {
                if (object.isAd()) continue;
                UneRadio uneRadio = (UneRadio) object;
                if (uneRadio.getNom().contains(s))
                    return uneRadio;
            }

        }
        return getNextRadio();
    }

    /**
     * Returns the station after the current one, skipping up to two ad cells in a row and wrapping
     * to the start after the last entry. The result is a new UneRadio when the list is empty or
     * every candidate is an ad.
     */
    public UneRadio getNextRadio() {
        if (currentRadio.getId() == -1) currentRadio = lastRadio;
        // Prefetch: with 40 entries, reaching index 34 requests the next page. A station that is
        // not found counts as position 0 here, so with exactly 6 entries it also triggers.
        if (getPositionRadio(currentRadio) == getCount() - 6 && !endReached) {
            radiosWrapper.execute(page++, searchText, filtreLiked, offset, order, ville_id, activity.sortBy, activity.orderBy);
        }
        int size = mList.size();
        if (size > 0) {
            // No station playing: the first non-ad entry among indexes 0 to 2 is returned.
            if (currentRadio.getId() == -1) {
                if (!mList.get(0).isAd()) {
                    return (UneRadio) mList.get(0);
                } else if (size > 1 && !mList.get(1).isAd()) {
                    return (UneRadio) mList.get(1);
                } else if (size > 2 && !mList.get(2).isAd()) {
                    return (UneRadio) mList.get(2);
                }
            } else {
                for (int i = 0; i < size; i++) {
                    if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == currentRadio.getId()) {
                        // Current station is the last entry, so it wraps to the first non-ad entry
                        // among the first three.
                        if (i + 1 >= size) {
                            if (!mList.get(0).isAd()) {
                                return (UneRadio) mList.get(0);
                            } else if (size > 1 && !mList.get(1).isAd()) {
                                return (UneRadio) mList.get(1);
                            } else if (size > 2 && !mList.get(2).isAd()) {
                                return (UneRadio) mList.get(2);
                            }
                        } else {
                            // Looks at most three entries ahead, so three ads in a row after the
                            // current station make it fall through.
                            if (!mList.get(i + 1).isAd()) {
                                return (UneRadio) mList.get(i + 1);
                            } else if (i + 2 < size && !mList.get(i + 2).isAd()) {
                                return (UneRadio) mList.get(i + 2);
                            } else if (i + 3 < size && !mList.get(i + 3).isAd()) {
                                return (UneRadio) mList.get(i + 3);
                            }
                        }


                    }
                }
                // Reached when the current station is not in the list or no candidate after it was
                // a radio: falls back to the start of the list.
                if (!mList.get(0).isAd()) {
                    return (UneRadio) mList.get(0);
                } else if (size > 1 && !mList.get(1).isAd()) {
                    return (UneRadio) mList.get(1);
                } else if (size > 2 && !mList.get(2).isAd()) {
                    return (UneRadio) mList.get(2);
                }

            }
        } else {
            return new UneRadio();
        }
        return new UneRadio();

    }

    /**
     * Returns the index of the first non-ad entry with the same id. It returns 0 when none
     * matches, which cannot be told apart from a real match at index 0.
     */
    public int getPositionRadio(UneRadio lastRadio) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isAd()) continue;
            if (((UneRadio) mList.get(i)).getId() == lastRadio.getId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the station before the current one, skipping one ad cell and wrapping to the end.
     * For example, at i = 0 it tries index size-1 and then size-2. At i = 1 with an ad at 0 it
     * tries index -1 and then size-1.
     */
    public UneRadio getPreviousRadio() {
        if (currentRadio.getId() == -1) currentRadio = lastRadio;
        int size = mList.size();
        if (size > 0) {
            if (currentRadio.getId() == -1) {
                if (!mList.get(0).isAd())
                    return (UneRadio) mList.get(0);
                else if (size > 1)
                    return (UneRadio) mList.get(1);
            } else {
                // The nested ifs have no braces, so each else belongs to the inner if. The id test
                // only chooses which entry to check, and the branches then try i-1, the wrap to
                // the end, i-2 and the second wrap, in that order.
                for (int i = 0; i < size; i++)
                    if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == currentRadio.getId())
                        if (i - 1 >= 0 && !mList.get(i - 1).isAd())
                            return (UneRadio) mList.get(i - 1);
                        else if (i - 1 < 0 && !mList.get(size - 1).isAd())
                            return (UneRadio) mList.get(size - 1);
                        else if (i - 2 >= 0 && !mList.get(i - 2).isAd())
                            return (UneRadio) mList.get(i - 2);
                        else if (i - 2 < 0 && size + i - 2 >= 0 && !mList.get(size + i - 2).isAd())
                            return (UneRadio) (mList.get(size + i - 2));
                // Fallback when the current station is not found or both candidates before it are
                // ads.
                if (!mList.get(0).isAd())
                    return (UneRadio) mList.get(0);
                else if (size > 1)
                    return (UneRadio) mList.get(1);
            }

        } else {
            return new UneRadio();
        }
        return new UneRadio();
    }

    /**
     * When a list entry has the same id, lastRadio becomes that list instance. Afterwards
     * currentRadio is always set to the given object, and that object is returned, not the list
     * entry.
     */
    public UneRadio getRadioFromModelRadio(UneRadio radio) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) instanceof UneRadio && !mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == radio.getId()) {
                currentRadio = (UneRadio) mList.get(i);
                if (currentRadio.getId() != -1) lastRadio = currentRadio;
                break;
            }
        }
        currentRadio = radio;
        return radio;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        super.onBindViewHolder(mHolder, position);
        try {
            // Binding the final cell (normally the loading cell) is the infinite-scroll trigger.
            // Once endReached is set it stops asking.
            if (position == getCount() - 1 && !endReached) {
                radiosWrapper.execute(page++, searchText, filtreLiked, offset, order, ville_id,
                        activity.sortBy, activity.orderBy);
            }
            int itemType = mHolder.getItemViewType();
            switch (itemType) {
                case TYPE_CELL_RADIO:
                    // Only station cells are bound here. Ad and loading cells were already bound
                    // by the super call above.
                    RadioViewHolder radioHolder = (RadioViewHolder) mHolder;
                    UneRadio radio = (UneRadio) mList.get(position);
                    radioHolder.bind(radio, currentRadio, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class builds the holders for ad and loading types. Its result is replaced only
        // for station cells.
        RecyclerView.ViewHolder mHolder = super.onCreateViewHolder(parent, viewType);
        switch (viewType) {
            case TYPE_CELL_RADIO:
                View mView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.cell_radio, parent, false);
                return new RadioViewHolder(mView);
            default:
                break;
        }
        return mHolder;
    }

    @Override
    public void reload() {
        reload(searchText, offset);
    }

    /**
     * The activity supplies fonts, API client, tab order, sort fields and alarm state. The views
     * passed in are driven by the loading callbacks below.
     */
    public ListViewRadio(final MainActivity act, MyBddParam param, ParamGestionApp paramGestionApp, String type,
                         String genre, final SwipeRefreshLayout swipe, final ProgressBar progress,
                         final ImageView reload, RecyclerView lv, final TextView emptyText) {
        super(paramGestionApp, lv);
        swipeRefresh = swipe;
        order = param.getOngletOrderSelected();
        this.activity = act;
        this.bddParams = param;
        this.searchText = param.getSearchText();

        jsonData = param.getJsonData();
        try {
            // Shows the cached results at once. If the cache is missing or unreadable, the list
            // starts empty, and addRadios does not mark the end for an initial empty list.
            addRadios(Arrays.asList(jsonData.RADIOS), true);
            activity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
        } catch (Exception e) {
            addRadios(new ArrayList<UneRadio>(), true);
            e.printStackTrace();
        }
        // The spinner is shown only when nothing is cached, and endLoading hides it once a request
        // completes.
        if (mList.size() == 0) progress.setVisibility(View.VISIBLE);

        radiosWrapper = new WrapperRadios(act.api, type, genre, new MyWrapper.MyOnEventLoading() {
            @Override
            public void endLoading() {
                swipe.setRefreshing(false);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void startLoading() {
                swipe.setRefreshing(true);
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData json, boolean reset) {
                try {
                    // A reset result replaces the list and becomes the new cache, so the next
                    // screen opens with it.
                    if (reset) {
                        jsonData = json;
                        mList.clear();
                        param.setListeRadio(json);
                    }
                    addRadios(Arrays.asList(json.RADIOS), false);
                    // The liked count always comes from the last reset response, not from appended
                    // pages.
                    activity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
                    if (reset) {
                        // The listener must already be set. Until it is, this call throws and the
                        // catch below skips the empty-text update and the reload-button hide.
                        eventListener.OnGetData(json);
                        if (json.RADIOS.length > 0) emptyText.setVisibility(View.GONE);
                        else {
                            emptyText.setVisibility(View.VISIBLE);
                            // Only the favourites and recent tabs explain an empty list; any other
                            // order keeps the text hidden.
                            if (order.equals("FAVORIS"))
                                emptyText.setText(R.string.no_radios_favoris);
                            else if (order.equals("RECENT"))
                                emptyText.setText(R.string.no_radios_recentes);
                            else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    }
                    reload.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                try {
                    Toast.makeText(act, error, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reload button is the retry path. Its click calls reload() with the current
                // search text and offset.
                reload.setVisibility(View.VISIBLE);
            }
        });

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
                reload.setVisibility(View.GONE);
            }
        });

    }

    public int getCount() {
        return mList.size();
    }

    @Override
    public int getIdLayoutLoading() {
        return R.layout.cell_loading;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Positive types belong to the base class (ads or loading cells); everything else is drawn
        // as a station.
        if (type > 0) return type;
        return TYPE_CELL_RADIO;
    }

    @Override
    public MyFonts getMyFonts() {
        return activity.mf;
    }

    public String getOrder() {
        return order;
    }

    @Override
    public View getViewAdsAdmob(ViewGroup viewGroup) {
        return LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.cell_ads_admob, viewGroup, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup viewGroup) {
        return LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.cell_ads, viewGroup, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup viewGroup) {
        return LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.cell_ads, viewGroup, false);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int type) {
        return new ViewHolderModelAdmob(view, type);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int type) {
        return new ViewHolderModelDefaut(view, type);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int type) {
        return new ViewHolderModelDefaut(view, type);
    }


    public boolean isFiltreLiked() {
        return filtreLiked;
    }

    public void reload(String key) {
        reload(key, offset);
    }

    public void reload(int offset) {
        reload(searchText, offset);

    }

    /**
     * Starts again from page 1 with the new search text and offset, and saves the text to
     * settings. The list is not cleared here; it is replaced when the result arrives with reset
     * set.
     */
    public void reload(String key, int offset) {
        searchText = key;
        this.offset = offset;
        bddParams.setSearchText(key);
        page = 1;
        endReached = false;
        addLoading();
        radiosWrapper.execute(page++, key, filtreLiked, offset, order, ville_id,
                activity.sortBy, activity.orderBy);
    }

    /**
     * Ads are allowed only in portrait, and only while the list is in use. The view pool is
     * cleared so recycled holders of the old types are not reused before notifyDataSetChanged
     * redraws.
     */
    public void setIsInList(boolean b) {
        adsEnabled = b;
        if (b) {
            setAdsAllowToBeDisplayed(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT); // si OK tous les ads sont ok
            recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        } else {
            setAdsAllowToBeDisplayed(false);
        }
    }

    public void setOnEventListener(OnEventRecycleView eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * ville_id is kept only for the LOCAL order; switching to any other order clears it so later
     * requests drop the city.
     */
    public void setOrder(String order) {
        this.order = order;
        if (!order.equals("LOCAL")) {
            ville_id = "";
        }
    }

    /**
     * The outgoing station becomes lastRadio only if it had a real id, so next/previous can still
     * resume from it after a stop.
     */
    public void setRadioEnCours(UneRadio uneRadio) {
        if (currentRadio.getId() != -1) lastRadio = currentRadio;
        this.currentRadio = uneRadio;
    }


    public void toggleFiltreLiked() {
        filtreLiked = !filtreLiked;
        bddParams.setFiltreLike(filtreLiked);
    }

    private void addRadios(List<UneRadio> asList, boolean isFirst) {
        // If an alarm is waiting for a station, its placeholder is swapped for the loaded instance
        // with the same id, which happens once, on the first page that contains it.
        if (!alarmHandled && activity.objAlarm != null && activity.objAlarm.radio != null && activity.objAlarm.radio.getId() != -1) {
            for (UneRadio radio : asList) {
                if (activity.objAlarm.radio.getId() == radio.getId()) {
                    activity.objAlarm.radio = radio;
                    alarmHandled = true;
                    break;
                }
            }
        }


        // An empty page marks the end only after the first load, and it removes the loading cell.
        // An empty initial cache leaves paging open.
        if (asList.isEmpty()) {
            if (!isFirst) {
                endReached = true;
                removeLoading();
            }
        } else {
            // After each append the ad setting is reapplied and a loading cell added, which keeps
            // the bind-to-last trigger working.
            mList.addAll(asList);
            setIsInList(adsEnabled);
            addLoading();
        }
    }

    private class RadioViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, likesCountView, categoryView;
        View cellView, separator;
        RoundedImageView radioImage;
        ImageView likeIcon;
        LinearLayout likesLayout, likesInnerLayout;

        public RadioViewHolder(View itemView) {
            super(itemView);
            cellView = itemView;
            separator = itemView.findViewById(R.id.sep_bas);
            likesLayout = (LinearLayout) itemView.findViewById(R.id.ll_coeur_likes);
            likesInnerLayout = (LinearLayout) itemView.findViewById(R.id.ll_coeur_likes_in);
            radioImage = (RoundedImageView) itemView.findViewById(R.id.case_img_radio);
            likeIcon = (ImageView) itemView.findViewById(R.id.case_img_like);
            nameView = (TextView) itemView.findViewById(R.id.case_nom_radio);
            categoryView = (TextView) itemView.findViewById(R.id.case_categorie_radio);
            likesCountView = (TextView) itemView.findViewById(R.id.case_like_radio);
            likesCountView.setTypeface(activity.mf.getDefautBold());
        }


        /**
         * currentRadio is the playing station passed from the adapter, and matching is done by
         * internal id, not by getId.
         */
        public void bind(final UneRadio radio, final UneRadio currentRadio, int pos) {
            // The category line is the bitrate text followed by the categories. When that gives an
            // empty string, the view is collapsed to zero height.
            String titre = radio.getBitrateForDisplay(radio.getCATEGORIES()) + radio.getCATEGORIES();

            // The separator is hidden above an ad cell so the ad is not split from its neighbour.
            if (pos + 1 < mList.size() && mList.get(pos + 1).isAd())
                separator.setBackgroundResource(android.R.color.transparent);
            else separator.setBackgroundResource(R.color.sep_radio);
            categoryView.setText(titre);
            if (titre.equals("")) {
                categoryView.getLayoutParams().height = 0;
            } else {
                categoryView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            categoryView.setTypeface(activity.mf.getDefautRegular());
            nameView.setText(radio.getNom().trim());
            likesCountView.setText(radio.getDisplayLikes());
            if (currentRadio.getIdInterne() == radio.getIdInterne()) {
                nameView.setTypeface(activity.mf.getDefautBold());
                // The playing cell shows a fixed playing icon in place of the station image, along
                // with the "on" colours and like-button backgrounds.
                Picasso.get().load(R.mipmap.liste_son_on).fit().centerCrop().into(radioImage);
                nameView.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomRadioOn));
                categoryView.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomCateforieOn));
                if (radio.LIKED) {
                    likeIcon.setImageResource(R.mipmap.like_blanc_on_s);
                    likesCountView.setTextColor(ContextCompat.getColor(activity, R.color.blanc));
                    likesInnerLayout.setBackgroundResource(R.drawable.bt_coeur_likes_liked_playing);
                } else {
                    likeIcon.setImageResource(R.mipmap.like_noir_on);
                    likesCountView.setTextColor(ContextCompat.getColor(activity, R.color.textLvLikeRadioOn));
                    likesInnerLayout.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_playing);
                }
            } else {
                nameView.setTypeface(activity.mf.getDefautBold());
                // An empty mini image URL shows the grey placeholder directly, since Picasso
                // cannot load an empty path.
                if (!radio.getUrlImageMini().equals(""))
                    Picasso.get().load(radio.getUrlImageMini()).placeholder(R.mipmap.note_carre_gris).fit().centerCrop().into(radioImage);
                else
                    Picasso.get().load(R.mipmap.note_carre_gris).fit().centerCrop().into(radioImage);
                nameView.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomRadioOff));
                categoryView.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomCateforieOff));
                if (radio.LIKED) {
                    likeIcon.setImageResource(R.mipmap.like_blanc_on_s);
                    likesCountView.setTextColor(ContextCompat.getColor(activity, R.color.blanc));
                    likesInnerLayout.setBackgroundResource(R.drawable.bt_coeur_likes_liked_unplaying);
                } else {
                    likeIcon.setImageResource(R.mipmap.like_rose_on);
                    likesCountView.setTextColor(ContextCompat.getColor(activity, R.color.textLvLikeLikedRadioOff));
                    likesInnerLayout.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_unplaying);
                }

            }

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.onClickRadio(radio);
                }
            });
            // Tapping the likes area reports the same long-click event as holding the cell, so
            // both go through onLongClickRadio.
            likesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eventListener.onLongClickRadio(radio);
                }
            });
            cellView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    eventListener.onLongClickRadio(radio);
                    return true;
                }
            });


        }

    }
}
