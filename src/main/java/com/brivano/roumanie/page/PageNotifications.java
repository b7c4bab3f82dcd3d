/*
 * Shows the podcast notification list in a RecyclerView backed by a ListViewRadio adapter, with
 * pull-to-refresh. The adapter receives its views and preferences from MainActivity when it is
 * built. Both the swipe gesture and the public reload method ask it to reload, and the constructor
 * triggers the first load. Tapping a podcast hands it to the activity for display; radio clicks
 * and data callbacks do nothing.
 */
package com.brivano.roumanie.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.objet.UneRadio;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.JsonData;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PageNotifications extends MyPage {

	public ListViewRadio myListViewRadio;
	MainActivity mainActivity;
	RecyclerView recyclerView;

	SwipeRefreshLayout swipeRefresh;

	public PageNotifications(View root, MainActivity mainActivity) {
		super(root);
		this.mainActivity = mainActivity;
		this.recyclerView = root.findViewById(R.id.rv_list);
		this.swipeRefresh = root.findViewById(R.id.swipe);

		// The refresh icon is looked up in the activity rather than in root; the swipe layout,
		// progress bar, list and empty-state label all come from this page's root.
		myListViewRadio = new ListViewRadio(mainActivity, mainActivity.myBddParam,
				mainActivity.myBddParam.getParamGestionApp(), mainActivity.getString(R.string.type_radio), mainActivity.getString(R.string.code_pays), swipeRefresh,
				(ProgressBar) root.findViewById(R.id.progress_bar),(ImageView) mainActivity.findViewById(R.id.iv_refresh),
				recyclerView,
				(TextView) root.findViewById(R.id.tv_no_podcast),
				true);

		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light);

		swipeRefresh.setOnRefreshListener(() -> onRefresh());

		recyclerView.setAdapter(myListViewRadio);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainActivity);
		recyclerView.setLayoutManager(mLayoutManager);

		// only allow pull-to-refresh when the list is scrolled to the top
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// With no children the offset counts as 0, so an empty list can still be
				// refreshed. A negative top means the first attached row is partly scrolled off,
				// which turns the swipe gesture off.
				int topRowVerticalPosition = recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
				swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
			}
		});

		myListViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
			@Override
			public void onClickPodcast(Podcast item) {
				mainActivity.affichePodcast(item);
			}

			@Override
			public void onClickRadio(UneRadio uneRadio) {

			}

			@Override
			public void onLongClickRadio(UneRadio uneRadio) {

			}

			@Override
			public void OnGetData(JsonData jsonData) {

			}
		});

		// First load happens at construction; later loads come from reload or the swipe gesture,
		// and both call the adapter's reload.
		reload();

	}

	private void onRefresh(){
		myListViewRadio.reload();
	}

	public void reload(){
		myListViewRadio.reload();
	}
}
