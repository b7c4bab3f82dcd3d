/*
 * Shows a popup inside a given container. The constructor inflates the layout, adds it to the
 * container and wires four click targets. Every target hides the container through setDisplay; the
 * avoid area first opens the battery optimisation settings, and the don't-display text first
 * stores that choice in myBddParam. setDisplay also asks the activity to recheck its banner.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalretor.radiolib.R;
import com.ravencorp.ravenesslibrary.gestionapp.GestionApp;
import com.brivano.roumanie.MainActivity;

public class PopupInterruptSonore {

    View view;
    RelativeLayout container;
    ImageView closeButton;
    RelativeLayout avoidLayout;
    TextView doNotDisplayText;

    MainActivity activity;

    OnEvent onEvent;


    public PopupInterruptSonore(MainActivity activity, RelativeLayout container) {
        this.view = View.inflate(activity, R.layout.popup_interupt_sonore, null);
        this.container = container;
        this.container.addView(view);

        closeButton = view.findViewById(com.brivano.roumanie.R.id.iv_close);
        avoidLayout = view.findViewById(R.id.rl_avoid);
        doNotDisplayText = view.findViewById(com.brivano.roumanie.R.id.tv_do_not_display);



        view.setOnClickListener(v -> onPopupClicked(v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        avoidLayout.setOnClickListener(v -> onAvoidClicked(activity, v));
        doNotDisplayText.setOnClickListener(v -> onDoNotDisplayClicked(activity, v));


        // Assigned after the listeners are attached; they only read it when clicked, after the
        // constructor has finished.
        this.activity = activity;
    }

    private void onPopupClicked( View v){
        setDisplay(false);
    }

    private void onCloseClicked( View v){
        setDisplay(false);
    }

    private void onAvoidClicked( MainActivity activity, View v){
        GestionApp.openBatteryOptimizations(activity);
        setDisplay(false);
    }

    private void onDoNotDisplayClicked( MainActivity activity, View v){
        activity.myBddParam.setDontDisplayPopupInteruptSonore();
        setDisplay(false);
    }


    /**
     * Reports the container's visibility, not the inflated view's, since setDisplay only ever
     * changes the container.
     */
    public boolean isVisible(){
        return container.getVisibility() == View.VISIBLE;
    }


    public void setDisplay(boolean b){
        container.setVisibility(b? View.VISIBLE : View.GONE);
        activity.checkDisplayBanner();
    }


    public void setOnEvent(OnEvent onEvent){
        this.onEvent  = onEvent;
    }


    public interface OnEvent{

    }
}
