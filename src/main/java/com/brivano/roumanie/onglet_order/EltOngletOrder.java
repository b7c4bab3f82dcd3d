/*
 * Represents one tappable row in the order dropdown. It inflates elt_onglet_order, shows the
 * label, and on tap reports the label and order value to its OnEvent callback. The caller adds the
 * view returned by getView to its layout.
 */
package com.brivano.roumanie.onglet_order;

import android.view.View;
import android.widget.TextView;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class EltOngletOrder {

    MainActivity activity;
    View rootView;
    TextView tvLibelle ;
    public String libelle ;
    String order ;
    public OnEvent onEvent ;


    public EltOngletOrder(MainActivity activity,  String libelle, String order, OnEvent onEvent) {
        rootView = View.inflate(activity, R.layout.elt_onglet_order, null);
        tvLibelle = (TextView)rootView.findViewById(R.id.tv_libelle);

        this.activity = activity;
        this.libelle = libelle;
        this.order  = order ;
        this.onEvent = onEvent;
        tvLibelle.setText(libelle);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read from the public onEvent field at tap time, so replacing it
                // changes the target. The label and order reported are the constructor arguments,
                // not the public libelle field.
                EltOngletOrder.this.onEvent.onClick(libelle, order);

            }
        });
    }

    public String getOrder() {
        return order;
    }

    public View getView() {
        return rootView;
    }


    public interface OnEvent {
        public void onClick(String libelle, String order);

    }
}
