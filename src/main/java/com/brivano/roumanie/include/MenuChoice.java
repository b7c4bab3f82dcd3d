/*
 * Drives a two-tab selector between radios and podcasts. The selected tab is kept in
 * selectedChoice, which starts as radios. Tapping either tab calls setPageActive, which stores the
 * choice, switches the main menu to the list page, shows the matching sort tab, redraws the
 * highlight and reloads the list. updateSelectionDisplay only paints the stored state, so the
 * constructor calls it once to show radios as active.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.bar.BarSearch;

public class MenuChoice {

    public enum Choice { radios, podcasts }
    /**
     * Read through getPageActive and changed only by setPageActive.
     */
    private Choice selectedChoice = Choice.radios;


    private RelativeLayout radiosButton;
    private RelativeLayout podcastsButton;
    private TextView radiosText;
    private TextView podcastsText;
    private View radiosActiveBar;
    private View podcastsActiveBar;
    private MainActivity activity;

    View view;


    public MenuChoice(View menuChoiceView, MainActivity activity) {
        this.activity = activity;
        this.view = menuChoiceView;

        radiosButton = menuChoiceView.findViewById(R.id.menu_rl_radios);
        podcastsButton = menuChoiceView.findViewById(R.id.menu_rl_podcasts);

        radiosText = menuChoiceView.findViewById(R.id.menu_tv_radios);
        podcastsText = menuChoiceView.findViewById(R.id.menu_tv_podcasts);

        radiosActiveBar = menuChoiceView.findViewById(R.id.menu_iv_radios_active_bar);
        podcastsActiveBar = menuChoiceView.findViewById(R.id.menu_iv_podcasts_active_bar);


        menuChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks so they don't reach the views underneath
            }
        });

        radiosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(Choice.radios);
            }
        });

        podcastsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(Choice.podcasts);
            }
        });

        // Paints the initial radios highlight without going through setPageActive, so no list
        // reload happens during construction.
        updateSelectionDisplay();
    }

    private void updateSelectionDisplay(){

        BarSearch barSearch = activity.barSearch;
        // The keyboard is hidden only when the activity has a search bar, since its input field
        // supplies the window token.
        if (barSearch != null) {
            activity.imm.hideSoftInputFromWindow(barSearch.etBarInputSearchText.getWindowToken(), 0);
        }

        // The active tab gets blue text and a visible bar; the other gets the off colour and an
        // INVISIBLE bar, which keeps its space so the layout does not shift.
        if(selectedChoice.equals(Choice.radios))
        {
            radiosText.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
            radiosActiveBar.setVisibility(View.VISIBLE);
        }
        else
        {
            radiosText.setTextColor(ContextCompat.getColor(activity, R.color.list_tv_nom_cat_off));
            radiosActiveBar.setVisibility(View.INVISIBLE);
        }

        if(selectedChoice.equals(Choice.podcasts))
        {
            podcastsText.setTextColor(ContextCompat.getColor(activity, R.color.bleu));
            podcastsActiveBar.setVisibility(View.VISIBLE);
        }
        else
        {
            podcastsText.setTextColor(ContextCompat.getColor(activity, R.color.list_tv_nom_cat_off));
            podcastsActiveBar.setVisibility(View.INVISIBLE);
        }
    }


    public void setPageActive(Choice choice){
        activity.mGestionRadio.addAction();

        selectedChoice = choice;

        // Forces the menu to the LIST page, so choosing a tab while another page is shown also
        // brings the list back.
        activity.menu.setPageActive(Menu.page.LIST);


        if( selectedChoice.equals(Choice.radios)){
            activity.ongletOrderRadio.setDisplayed(true);
            activity.ongletOrderPodcast.setDisplayed(false);
        } else if( selectedChoice.equals(Choice.podcasts)){
            activity.ongletOrderRadio.setDisplayed(false);
            activity.ongletOrderPodcast.setDisplayed(true);
        }

        // The highlight, the activity refresh and the list reload run after selectedChoice is set,
        // so all of them see the new tab; choosing podcasts shows only ongletOrderPodcast and
        // reloads the list from empty.
        updateSelectionDisplay();
        activity.refreshAffichage();
        activity.myListViewRadio.reloadWithClearList();
    }

    public Choice getPageActive(){
        return selectedChoice;
    }

}
