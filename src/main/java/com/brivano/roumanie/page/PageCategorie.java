/*
 * Shows a grid of categories as an overlay panel; it is not a MyPage and toggles its own root
 * visibility. The constructor wires the RvCategorieSelection adapter into a grid whose column
 * count comes from a string resource, starts the panel hidden, and hides it again when the OK
 * label is clicked. Category clicks from the adapter are passed to the listener set with
 * setOnEvent, which must be set before the first selection.
 */
package com.brivano.roumanie.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.adapter.RvCategorieSelection;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PageCategorie {

    public RvCategorieSelection rvCategorieSelection;
    RecyclerView recyclerView;
    View root;
    TextView okView;
    GridLayoutManager layoutManager;
    MainActivity activity;

    public PageCategorie(View root, MainActivity act){
        activity = act;
        this.root = root;

        recyclerView = (RecyclerView) root.findViewById(R.id.rv_categorie);
        okView = (TextView) root.findViewById(R.id.tv_ok);

        rvCategorieSelection = new RvCategorieSelection(act, (ProgressBar) root.findViewById(R.id.pb_cat));
        rvCategorieSelection.setOnEventListener(new RvCategorieSelection.OnEventRecycleView() {
            @Override
            public void onCategorieSelected(Categorie cat) {
                onEvent.onCategorieSelected(cat);
            }
        });

        okView.setTypeface(act.mf.getDefautBold());

        recyclerView.setAdapter(rvCategorieSelection);
        // The column count is parsed from a string resource, so that resource must hold a plain
        // integer.
        layoutManager = new GridLayoutManager(act, Integer.parseInt(act.getString(R.string.gridview_nb_case_categorie_selection)));
        recyclerView.setLayoutManager(layoutManager);

        // Starts hidden; callers show it with setDisplayed(true).
        setDisplayed(false);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplayed(false);
            }
        });
    }

    public void setDisplayed(boolean displayed){

        if(displayed){
            // Rebinds all items each time the panel is shown.
            rvCategorieSelection.notifyDataSetChanged();
            this.root.setVisibility(View.VISIBLE);
        }
        else{
            this.root.setVisibility(View.GONE);
        }
    }

    public boolean isDisplayed(){
        return root.getVisibility() == View.VISIBLE;
    }

    public void load(){
        rvCategorieSelection.load();
    }

    public void onConfigurationChanged(Configuration newConfig){

        // Rereads the resource so that a configuration-specific value, such as a different count
        // for landscape, takes effect without rebuilding the page.
        layoutManager.setSpanCount(Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
    }

    //Gestionnaire d'évenement
    protected PageCategorie.onEvent onEvent = null;

    public interface onEvent {
        public void onCategorieSelected(Categorie cat);
    }

    //Réception de l'info de clic sur la recycle vue (via l'adapter)
    public void setOnEvent(final PageCategorie.onEvent onEvent) {
        this.onEvent = onEvent;
    }

}
