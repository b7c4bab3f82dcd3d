/*
 * Fetches the category list for the country code resource once through WrapperCategorie and shows
 * it with an added "all" entry at the top, highlighting the row whose ID equals
 * selectedCategorieId. load starts the request and shows the progress bar. The wrapper callbacks
 * hide the bar and clear the loading flag, and on success they replace the list. A tap on a row
 * stores its ID, rebinds every row so only that one is highlighted, then reports the category to
 * the listener.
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

import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.wrapper.WrapperCategorie;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

    /**
     * Compared with each Categorie.ID when a row is bound. It is public, so it can be set from
     * outside, but a new value only shows at the next rebind.
     */
    public int selectedCategorieId = 0;
    List categories = new ArrayList<Categorie>();
    /**
     * True from the start of a request until either callback runs, so repeated load calls in
     * between send a single request.
     */
    boolean loading = false;
    MainActivity activity;
    ProgressBar progressBar;
    WrapperCategorie wrapper;
    private OnEventRecycleView listener = null;

    public RvCategorieSelection(MainActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        progressBar.setVisibility(View.GONE);
        wrapper = new WrapperCategorie(activity.api);
        // Both callbacks hide the bar and clear loading. On error the list is left as it was, so
        // if it was still empty the next load call asks again.
        wrapper.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            @Override
            public void OnError(String error) {
                progressBar.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnGetData(Categories data) {
                showCategories(Arrays.asList(data.CATEGORIES));
                progressBar.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    /**
     * Refills the shared list in place rather than swapping the reference, with the localized
     * "all" entry first. For example, 5 fetched categories give 6 rows, with the default entry at
     * position 0.
     */
    private void showCategories(final List categories) {
        this.categories.clear();
        this.categories.add(Categorie.createDefautAll(activity.getString(R.string.all)));
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    public void load() {
        // Fetches only while nothing has been shown yet. After one success the list holds at least
        // the default entry, so later calls do nothing.
        if (!loading) {
            if (categories.isEmpty()) {
                loading = true;
                progressBar.setVisibility(View.VISIBLE);
                wrapper.execute(activity.getString(R.string.code_pays));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final Categorie item = (Categorie) categories.get(position);
            // The adapter keeps the default view type, so every row is type 0 and a
            // ViewHolderCategorie. An error while binding is logged, and the row keeps whatever it
            // showed before.
            if (holder.getItemViewType() == 0) {
                ((ViewHolderCategorie) holder).update(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
        return new ViewHolderCategorie(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setOnEventListener(OnEventRecycleView listener) {
        this.listener = listener;
    }

    public class ViewHolderCategorie extends RecyclerView.ViewHolder {
        public View v;
        TextView labelView;
        LinearLayout container;

        public ViewHolderCategorie(View view) {
            super(view);
            this.v = view;
            labelView = view.findViewById(R.id.tv_libelle);
            container = view.findViewById(R.id.ll_cat);
            labelView.setTypeface(activity.mf.getDefautBold());

        }

        public void update(final Categorie categorie) {
            try {
                if (categorie.ID == selectedCategorieId) {
                    container.setBackgroundResource(R.drawable.rounded_cat_selected);
                    labelView.setTextColor(ContextCompat.getColor(activity, R.color.blanc));
                } else {
                    container.setBackgroundResource(R.color.blanc);
                    labelView.setTextColor(ContextCompat.getColor(activity, R.color.bleu));

                }
                labelView.setText(categorie.LIBELLE);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is stored before the full rebind so the highlight moves off
                        // the previously selected row. setOnEventListener must have been called
                        // before any tap, since the listener is called directly.
                        selectedCategorieId = categorie.ID;
                        notifyDataSetChanged();
                        listener.onCategorieSelected(categorie);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
