/*
 * Shows podcast categories as a single-choice list fetched from the podcast web service. load
 * starts the WrapperCategoriePodcast request only while the list is empty and no request is
 * running; the reply replaces the rows and hides the progress bar. Each row compares its id with
 * selectedCategorie to choose highlighted or plain colours. A click moves the selection, redraws
 * every row and tells the listener.
 */
package com.brivano.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.CategoriePodcast;
import com.jalretor.radiolib.objet.CategoriesPodcast;
import com.jalretor.radiolib.wrapper.WrapperCategoriePodcast;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

import java.util.ArrayList;
import java.util.List;

public class RvCategoriePodcastSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared by id in ViewHolderCategorie.update and replaced on each row click.
     */
    public CategoriePodcast selectedCategorie = new CategoriePodcast();
    MainActivity mainActivity;
    List categories = new ArrayList();
    /**
     * Blocks a second load while a request is running. It is cleared on both success and error.
     */
    boolean loading = false;
    WrapperCategoriePodcast categoriesLoader;
    ProgressBar progressBar;
    private OnEventRecycleView onEventListener = null;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public RvCategoriePodcastSelection( final MainActivity activity, final ProgressBar progressBar) {
        this.mainActivity = activity;
        this.progressBar = progressBar;
        // The bar stays hidden until load actually sends a request.
        progressBar.setVisibility(View.GONE);
        categoriesLoader = new WrapperCategoriePodcast( mainActivity.wsApiPodcast);
        categoriesLoader.setOnEvent(new WrapperCategoriePodcast.OnEventDataReceived() {
            @Override
            public void OnError(String s) {
                // On error the rows stay as they were, so an empty list lets the next load try
                // again.
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnGetData( CategoriesPodcast categories) {
                replaceCategories( categories.categories);
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    /**
     * Clearing before adding makes each reply replace the rows rather than extend them.
     */
    private void replaceCategories(List<CategoriePodcast> categories) {
        this.categories.clear();
        this.categories.addAll( categories);
        notifyDataSetChanged();
    }

    public void load() {

        if (loading)
            return;

        // Once the categories are filled, later calls do nothing, so the list is fetched again
        // only if the earlier reply was empty or failed.
        if (categories.isEmpty()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            categoriesLoader.execute();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            CategoriePodcast categorie = (CategoriePodcast) categories.get(position);
            // getItemViewType is not overridden, so RecyclerView gives every row type 0 and this
            // branch is taken for each row.
            int itemType = holder.getItemViewType();

            if (itemType == 0) {       //* Categorie
                ViewHolderCategorie viewHolderCategorie = (ViewHolderCategorie) holder;
                viewHolderCategorie.update( categorie);
            }
        } catch (Exception e){e.printStackTrace();}
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // One cell layout is used whatever viewType is passed.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
            return new ViewHolderCategorie(view);
    }

    public void setOnEventListener(RvCategoriePodcastSelection.OnEventRecycleView listener) {
        this.onEventListener = listener;
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(CategoriePodcast categorie);
    }
    /*===================================================   ViewHolderCategorie   ======================================================*/
    /*===================================================   ViewHolderCategorie   ======================================================*/
    /*===================================================   ViewHolderCategorie   ======================================================*/
    /*===================================================   ViewHolderCategorie   ======================================================*/
    /*===================================================   ViewHolderCategorie   ======================================================*/
    public class ViewHolderCategorie extends RecyclerView.ViewHolder {

        TextView labelView;
        LinearLayout containerLayout;
        public View rootView;

        public ViewHolderCategorie(@NonNull View v) {
            super(v);
            rootView = v;
            labelView = v.findViewById(R.id.tv_libelle);
            containerLayout = v.findViewById(R.id.ll_cat);

            labelView.setTypeface( mainActivity.mf.getDefautBold());
        }

        public void update( final CategoriePodcast categorie) {
            try {
                // Ids are compared, so any CategoriePodcast instance carrying the selected id is
                // highlighted.
                if (categorie.id == selectedCategorie.id) {
                    containerLayout.setBackgroundResource( R.drawable.rounded_cat_selected);
                    labelView.setTextColor( ContextCompat.getColor(mainActivity, R.color.blanc));
                } else {
                    containerLayout.setBackgroundResource( R.color.blanc__gris_list);
                    labelView.setTextColor( ContextCompat.getColor(mainActivity, R.color.bleu));
                }

                labelView.setText(categorie.libelle);

                containerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole list is redrawn so the previously selected row loses its
                        // highlight; onEventListener, which has to be set by then, is told last.
                        selectedCategorie = categorie;
                        notifyDataSetChanged();
                        onEventListener.onCategorieSelected( categorie);
                    }
                });
            } catch (Exception e) { e.printStackTrace(); }
        }

    }

}
