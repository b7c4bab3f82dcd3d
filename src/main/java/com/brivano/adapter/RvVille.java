/*
 * Searches cities for the country code resource page by page through WrapperVilleSearch and lists
 * them by their full names. The constructor asks for page 1 of an empty query, and search resets
 * paging and asks for page 1 of a new query. Each success appends its page, or replaces the list
 * when it is a first page. Binding the last row asks for the next page until one comes back empty.
 * A tap on a row passes its city to the listener.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleSearch;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvVille extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

    List villes = new ArrayList<Ville>();
    MainActivity activity;
    ProgressBar progressBar;
    WrapperVilleSearch wrapper;
    /**
     * Kept so that later pages repeat the query that started the current list.
     */
    String query = "";
    /**
     * Set once a page returns no city, which stops further requests. Only search clears it.
     */
    private boolean endReached = false;
    /** Set while a following page is asked, so that binding the last row again asks nothing more. */
    private boolean loading = false;
    /**
     * Number of the next page to ask for; each execute call uses it and then increments it.
     */
    private int page = 1;

    OnEvent listener;

    public RvVille(MainActivity activity, ProgressBar progressBar, OnEvent listener) {
        this.listener = listener;
        this.activity = activity;
        this.progressBar = progressBar;

        // The loading callbacks only toggle the progress bar. The loading flag is handled in the
        // result callbacks and in onBindViewHolder.
        wrapper = new WrapperVilleSearch(activity.api,
                activity.getString(R.string.code_pays),
                new MyWrapper.MyOnEventLoading() {
                    @Override
                    public void endLoading() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void startLoading() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                },
                new WrapperVilleSearch.OnEvent() {
                    @Override
                    public void onError(String error) {
                        loading = false;
                        // The failed page is asked again when the last row is bound again.
                        page--;
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGetData(TabVille villeTab, boolean firstPage) {
                        // A query's first page clears the accumulated list before it is appended.
                        if (firstPage) {
                            villes.clear();
                        }
                        villes.addAll(Arrays.asList(villeTab.VILLES));
                        loading = false;
                        notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // An empty page ends paging. For example, three pages of results followed
                        // by an empty fourth leave the list unchanged and stop further requests.
                        if (villeTab.VILLES.length==0) endReached = true;
                    }
                });
        // The post-increment sends page 1 and leaves page at 2 for the next request.
        wrapper.execute(query, page++);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Binding the last row triggers the next page, once until its results arrive.
            if (position == villes.size() - 1) {
                // With 20 cities, binding row 19 asks for the next page, unless paging has ended
                // or a page is already on its way.
                if (!endReached && !loading) {
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    wrapper.execute(query, page++);
                }
            }
            final Ville item = (Ville) villes.get(position);
            if (holder.getItemViewType() == 0) {
                ((ViewHolderVille) holder).update(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ville, parent, false);
        return new ViewHolderVille(view);
    }

    /**
     * Clears endReached and the list, then restarts at page 1. The empty list shows until the new
     * query's first page arrives and fills it.
     */
    public void search(String query) {
        this.query = query;
        endReached = false;
        page = 1;
        villes.clear();
        notifyDataSetChanged();
        wrapper.execute(query, page++);
    }

    @Override
    public int getItemCount() {
        return villes.size();
    }

    public class ViewHolderVille extends RecyclerView.ViewHolder {
        public View v;
        TextView textView;

        public ViewHolderVille(View view) {
            super(view);
            this.v = view;
            textView = view.findViewById(R.id.tv_text);
            textView.setTypeface(activity.mf.getDefautRegular());
        }

        public void update(final Ville ville) {
            try {
                // The click listener is set again on every bind because a recycled holder may now
                // show a different city.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onVilleSelected(ville);
                    }
                });
                textView.setText(ville.getComplet());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
