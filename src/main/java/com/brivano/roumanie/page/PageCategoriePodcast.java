/*
 * Shows a category picker as a grid RecyclerView backed by RvCategoriePodcastSelection, passing
 * each selected category to the listener given to setOnEvent. The page starts hidden.
 * setDisplayed(true) refreshes the adapter before showing it, and the OK button hides it again.
 * The column count is parsed from a string resource, both at construction and on configuration
 * change, so it can follow resource qualifiers.
 */
package com.brivano.roumanie.page;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.CategoriePodcast;
import com.brivano.adapter.RvCategoriePodcastSelection;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

/**
 * Affiche une page avec la liste des catégories de podcast.
 * @see com.brivano.adapter.RvCategoriePodcastSelection
 */
public class PageCategoriePodcast {
	public RvCategoriePodcastSelection rvCategoriePodcastSelection;
	protected onEvent onEvent = null;
	View rootView;
	TextView okButton;
	MainActivity activity;
	GridLayoutManager gridLayoutManager;

	RecyclerView recyclerView;

	public PageCategoriePodcast(View pRootView, MainActivity act) {
		this.activity = act;
		rootView = pRootView;
		recyclerView = pRootView.findViewById(R.id.rv_categorie);
		okButton=pRootView.findViewById(R.id.tv_ok);

		rvCategoriePodcastSelection = new RvCategoriePodcastSelection(act,
				(ProgressBar) pRootView.findViewById(R.id.pb_cat));
		rvCategoriePodcastSelection
				.setOnEventListener(new RvCategoriePodcastSelection.OnEventRecycleView() {

					@Override
					public void onCategorieSelected(CategoriePodcast pCategorie) {
						// There is no null check, so setOnEvent must be called before the user can
						// pick a category.
						onEvent.onCategorieSelected(pCategorie);
					}
				});
		okButton.setTypeface(act.mf.getDefautBold());
		recyclerView.setAdapter(rvCategoriePodcastSelection);
		// With a resource value of "3" the grid has three columns; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		gridLayoutManager = new GridLayoutManager(act,
				Integer.parseInt(act.getString(R.string.gridview_nb_case_categorie_selection)));
		recyclerView.setLayoutManager(gridLayoutManager);
		setDisplayed(false);
		initOkButton();
	}

	private void initOkButton() {
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				setDisplayed(false);
			}
		});
	}

	/**
	 * Only VISIBLE counts as displayed, so both GONE and INVISIBLE return false.
	 */
	public boolean isDisplayed() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	public void load() {
		rvCategoriePodcastSelection.load();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// The resource is read again because the new configuration, such as landscape, may resolve
		// to a different column count.
		gridLayoutManager.setSpanCount(Integer.parseInt(activity.getString(R.string.gridview_nb_case_categorie_selection)));
	}

	public void setDisplayed(boolean pDisplay) {
		if (pDisplay) {
			// The adapter is refreshed before the page becomes visible, so data that changed while
			// it was hidden is redrawn.
			rvCategoriePodcastSelection.notifyDataSetChanged();
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	public void setOnEvent(onEvent pOnEvent) {
		onEvent = pOnEvent;
	}

	public interface onEvent {
		void onCategorieSelected(CategoriePodcast pCategorie);
	}

}
