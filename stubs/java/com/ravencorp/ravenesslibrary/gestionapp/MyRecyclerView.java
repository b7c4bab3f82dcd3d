package com.ravencorp.ravenesslibrary.gestionapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.divers.MyFonts;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad library's list adapter (ads are not shown here): it owns the rows (mList) and
 * the loading row at the end, and inserts no ad rows. Content rows have view type 0 and are bound
 * by the subclass; the loading row has a positive type and reports isAd(). The constructor calls
 * nothing overridable and does not set the adapter on the RecyclerView.
 */
public abstract class MyRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOADING = 1;
    public List<ObjRecyclerViewAbstract> mList = new ArrayList<>();
    protected RecyclerView recyclerView;

    private static class LoadingRow extends ObjRecyclerViewAbstract {
        @Override
        public boolean isAd() {
            return true;
        }
    }

    public MyRecyclerView(ParamGestionApp paramGestionApp, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Moves the loading row to the end (drops any existing one first). */
    public void addLoading() {
        mList.removeIf(o -> o instanceof LoadingRow);
        mList.add(new LoadingRow());
        notifyDataSetChanged();
    }

    /** Drops the loading row and redraws the list (the caller may have changed the rows before). */
    public void removeLoading() {
        mList.removeIf(o -> o instanceof LoadingRow);
        notifyDataSetChanged();
    }

    /** No ad rows are inserted here, whatever the setting. */
    public void setAdsAllowToBeDisplayed(boolean allowed) {
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) instanceof LoadingRow ? TYPE_LOADING : 0;
    }

    /** Builds the loading row's holder; content rows (type 0) are the subclass's: null here. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADING) return null;
        View view = LayoutInflater.from(parent.getContext()).inflate(getIdLayoutLoading(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public abstract void reload();

    public abstract int getIdLayoutLoading();

    public abstract MyFonts getMyFonts();

    public abstract View getViewAdsAdmob(ViewGroup parent);

    public abstract View getViewAdsAutopromo(ViewGroup parent);

    public abstract View getViewAdsUpdateApp(ViewGroup parent);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View view, int type);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View view, int type);

    public abstract ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View view, int type);
}
