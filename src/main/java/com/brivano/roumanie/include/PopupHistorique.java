/*
 * Shows the listening-history popup inside a container supplied by MainActivity. The constructor
 * inflates the layout into that container and wires the close icon. It also sets up an
 * RvHistorique list with a vertical LinearLayoutManager. Showing and hiding act on the container,
 * not the inflated view, and every setDisplay call reloads the adapter.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.adapter.RvHistorique;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PopupHistorique {

    MainActivity activity;
    RelativeLayout container;
    ImageView ivClose;
    RvHistorique adapter;
    RecyclerView rvHisto;
    View rootView ;
    OnEvent listener;

    public PopupHistorique(MainActivity activity, RelativeLayout container) {
        rootView = View.inflate(activity, R.layout.popup_historique, null);
        this.container = container;
        // The popup is attached at construction, so it is visible whenever the container is.
        container.addView(rootView);
        ivClose = (ImageView)rootView.findViewById(R.id.iv_close);
        rvHisto = (RecyclerView) rootView.findViewById(R.id.rv_histo);
        // Swallows taps on the popup body so they do not reach the container or views behind it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplay(false);
            }
        });

        adapter = new RvHistorique(activity);
        rvHisto.setAdapter(adapter);
        rvHisto.setLayoutManager(new LinearLayoutManager(activity));
        this.activity = activity;
    }

    public void setDisplay(boolean display) {
        container.setVisibility(display ? View.VISIBLE : View.GONE);
        // The adapter reloads on both show and hide, so the list is fresh each time the popup
        // opens.
        adapter.reload();
    }

    /**
     * Reads the container's visibility, which is what setDisplay changes.
     */
    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void setOnEvent(OnEvent listener) {
        this.listener = listener;
    }

    public interface OnEvent {

    }
}
