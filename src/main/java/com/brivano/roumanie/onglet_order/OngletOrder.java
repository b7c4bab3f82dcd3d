/*
 * Drives the bar above the radio list. currentOrder, one of POPULAR, FAVORIS, RECENT, NOUVEAUTE,
 * DISCOVER, LOCAL or PODCAST, decides what myListViewRadio shows. Tapping rlSelector toggles a
 * dropdown of EltOngletOrder rows for the other orders. Every row, the podcast button and
 * closePodcast all go through one callback into onOrderSelected, which applies the order or opens
 * the podcast popup, then refreshes the label, the banner and the bar. The sort and direction
 * toggles flip activity.sortBy and activity.orderBy and reload the list. nbFav feeds the
 * favourites label, and plusUn shows a "+1" badge for three seconds.
 */
package com.brivano.roumanie.onglet_order;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;

import java.util.Timer;
import java.util.TimerTask;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class OngletOrder {

    MainActivity activity;
    TextView tvOrderBy ;
    TextView tvSortBy ;
    LinearLayout llSelector ;
    LinearLayout llPodcast ;
    ImageView ivDrop ;
    /**
     * Replaced in the constructor by the saved order. An unknown value, including "", gets an
     * empty label from libelleFor.
     */
    String currentOrder = "" ;

    RelativeLayout rlSelector ;
    EltOngletOrder.OnEvent onEvent ;
    ImageView ivSortBy ;
    /**
     * Favourite count shown in the FAVORIS label. It changes only through setNbFav, plusUn and
     * moinsUn.
     */
    int nbFav = 0 ;
    TextView tvPlusUn ;
    LinearLayout llSortBy ;
    TextView tvSelected ;
    /**
     * Non-null only while the "+1" badge is showing, which stops plusUn from scheduling a second
     * reset.
     */
    private Timer timer;
    ImageView ivClose ;
    View rootView;
    /**
     * Set only by setAutoPromoPartenaire with a non-null campaign. It enables the podcast button
     * and the PODCAST dropdown row.
     */
    Campagne campagne ;


    public OngletOrder(MainActivity act, View rootView) {
        this.activity= act;
        this.rootView= rootView;
        ivSortBy = (ImageView)rootView.findViewById(R.id.iv_sort_by);
        tvOrderBy = (TextView)rootView.findViewById(R.id.tv_order_by);
        tvSortBy = (TextView)rootView.findViewById(R.id.tv_sort_by);
        llSortBy = (LinearLayout)rootView.findViewById(R.id.ll_sort_by);
        llSelector = (LinearLayout)rootView.findViewById(R.id.ll_selector);
        llPodcast =(LinearLayout) rootView.findViewById(R.id.ll_podcast);
        ivDrop = (ImageView)rootView.findViewById(R.id.iv_drop);
        ivClose = (ImageView)rootView.findViewById(R.id.iv_close);
        tvPlusUn = (TextView)rootView.findViewById(R.id.tv_plus_un);
        tvSelected = (TextView)rootView.findViewById(R.id.tv_selected);
        rlSelector = (RelativeLayout)rootView.findViewById(R.id.rl_selector);
        // The podcast button and close icon stay hidden until a campaign arrives.
        llPodcast.setVisibility(View.GONE);
        ivClose.setVisibility(View.GONE);
        tvOrderBy.setTypeface(act.mf.getDefautBold());
        tvSortBy.setTypeface(act.mf.getDefautBold());
        tvOrderBy.setPaintFlags( tvOrderBy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvSortBy.setPaintFlags( tvOrderBy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Restores the saved order. applyOrder never saves LOCAL, so after choosing LOCAL the last
        // non-LOCAL choice is what gets restored.
        currentOrder = act.myBddParam.getOngletOrderSelected() ;
        tvSelected.setText(libelleFor(currentOrder));
        // One callback is shared by the dropdown rows, the podcast button and closePodcast, so
        // every change of order takes the same path.
        onEvent = new EltOngletOrder.OnEvent() {
            @Override
            public void onClick(String libelle, String order) {
               onOrderSelected(act, libelle, order);
            }
        };

        rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dropdown is rebuilt only when it is about to open, so it omits the current
                // order and uses the current nbFav and campaign.
                if(llSelector.getVisibility() == View.GONE) {
                    populateSelector();
                }
                llSelector.setVisibility(llSelector.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                // Reads the visibility just toggled on the line above, so the arrow matches the
                // new state.
                ivDrop.setImageResource(llSelector.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);
            }
        });

        llPodcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("bar_bouton_podcast");
                // The podcast button acts exactly like picking PODCAST in the dropdown.
                onEvent.onClick(libelleFor("PODCAST"),"PODCAST");
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePodcast();
            }
        });

        tvSortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than SORT_BY_DATE becomes SORT_BY_DATE, so an unexpected value
                // resets to sorting by date.
                if(act.sortBy.equals("SORT_BY_DATE")) {
                    act.sortBy = "SORT_BY_NAME" ;
                } else {
                    act.sortBy = "SORT_BY_DATE" ;
                }
                // The list is reloaded with the new sort first, then the labels are refreshed,
                // then the setting is saved.
                applyOrder();
                updateAff();
                activity.myBddParam.setSortBy(activity.sortBy);
            }
        });

        tvOrderBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value other than "asc" becomes "asc".
                if(act.orderBy.equals("asc")) {
                    act.orderBy = "desc" ;
                } else {
                    act.orderBy = "asc" ;
                }
                applyOrder();
                updateAff();
                activity.myBddParam.setSortBy(activity.sortBy);
            }
        });
        updateAff();
    }

    /**
     * Example: with currentOrder FAVORIS and no campaign, the dropdown gets five rows: POPULAR,
     * RECENT, NOUVEAUTE, DISCOVER and LOCAL. PODCAST is added only when a campaign exists and it
     * is not the current order.
     */
    private void populateSelector() {
        llSelector.removeAllViews();
        if(!currentOrder.equals("POPULAR"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("POPULAR"), "POPULAR", onEvent).getView());
        if(!currentOrder.equals("FAVORIS"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("FAVORIS"), "FAVORIS", onEvent).getView());
        if(!currentOrder.equals("RECENT"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("RECENT"), "RECENT", onEvent).getView());
        if(!currentOrder.equals("NOUVEAUTE"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("NOUVEAUTE"), "NOUVEAUTE", onEvent).getView());
        if(!currentOrder.equals("DISCOVER"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("DISCOVER"), "DISCOVER", onEvent).getView());
        if(!currentOrder.equals("LOCAL"))
            llSelector.addView(new EltOngletOrder(activity, libelleFor("LOCAL"), "LOCAL", onEvent).getView());
        if(campagne != null) {
            if(!currentOrder.equals("PODCAST"))
                llSelector.addView(new EltOngletOrder(activity, libelleFor("PODCAST"), "PODCAST", onEvent).getView());
        }


    }

    /**
     * The FAVORIS label appends nbFav; with nbFav = 3 it is the favoris string followed by " 3".
     * Any order not listed gets "".
     */
    private String libelleFor(String order) {

        if(order.equals("POPULAR")) {
            return "Top "+activity.getString(R.string.top_radio);
        } else if(order.equals("RECENT")) {
            return activity.getString(R.string.recent);
        } else if(order.equals("FAVORIS")) {
            return activity.getString(R.string.favoris)+" "+nbFav ;
        } else if(order.equals("LOCAL")) {
            return activity.getString(R.string.local);
        } else if(order.equals("PODCAST")) {
            return activity.getString(R.string.podcast);
        } else if(order.equals("NOUVEAUTE")) {
            return activity.getString(R.string.nouveaute);
        } else if(order.equals("DISCOVER")) {
            return activity.getString(R.string.discover);
        }
        return "" ;
    }

    /**
     * PODCAST only opens the podcast popup and leaves currentOrder and the list as they were.
     * Every other order becomes current and is applied. In both cases the label, banner and bar
     * are then refreshed.
     */
    private void onOrderSelected(MainActivity act, String libelle, String order) {
        FlurryAgent.logEvent("onglet_" + order);
        llSelector.setVisibility(View.GONE);
        if(order.equals("PODCAST")) {
            act.openPopupPodcast(campagne);
        } else {
            currentOrder = order ;
            applyOrder();
        }
        refreshSelectedText();
        act.checkDisplayBanner();
        updateAff();
    }



    /**
     * LOCAL is applied to the list but not saved. The list is reloaded and the city bar's popup is
     * closed on every change.
     */
    private void applyOrder() {
        if(!currentOrder.equals("LOCAL"))
            activity.myBddParam.setOngletOrderSelected(currentOrder);

        activity.myListViewRadio.setOrder(currentOrder);
        activity.myListViewRadio.reload();
        activity.barVille.closePopup();
    }

    public void plusUn() {
        // The count still rises when the badge is already showing, but the countdown is not
        // restarted. The badge therefore hides 3000 ms after the first tap of a burst.
        setNbFav(nbFav+1);
        ivDrop.setVisibility(View.INVISIBLE);
        tvPlusUn.setVisibility(View.VISIBLE);
        if(timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs on its own thread, so the view changes are posted to the UI
                    // thread. Cancelling the timer and setting it to null there lets the next
                    // plusUn create a fresh one.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivDrop.setVisibility(View.VISIBLE);
                            tvPlusUn.setVisibility(View.INVISIBLE);
                            timer.cancel();
                            timer = null;

                        }
                    });
                }
            }, 3000);
        }

    }

    public boolean canDisplayBanner() {
        return true;
    }

    /**
     * A null campaign is ignored, so once a campaign is set it is never cleared here.
     */
    public void setAutoPromoPartenaire(Campagne campagne) {

        if(campagne != null) {
            this.campagne = campagne ;
            llPodcast.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends POPULAR through the shared callback. onOrderSelected works only from the order value,
     * so POPULAR becomes current and the bar switches back from the close icon to the podcast
     * button.
     */
    public void closePodcast() {
        this.onEvent.onClick(libelleFor("PODCAST"), "POPULAR");
    }

    public void moinsUn() {
        // No lower bound: at 0 this sets nbFav to -1.
        setNbFav(nbFav-1);
    }


    public void setNbFav(int nbFav) {
        this.nbFav = nbFav;
        // The label is recomputed from currentOrder, so the new count shows right away when
        // FAVORIS is selected.
        refreshSelectedText();
    }

    public void setDisplayed(boolean display) {
        rootView.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    public void updateAff() {
        // The keyboard is hidden on every refresh. The city bar, if it exists, is shown only for
        // LOCAL while the menu is on the LIST_RADIO page.
        UIUtil.hideKeyboard(activity);
        if(activity.barVille != null)
            activity.barVille.setDisplayed(currentOrder.equals("LOCAL") && activity.menu.getPageActive().equals(Menu.page.LIST_RADIO));

        // Without a campaign, the podcast button and close icon keep their hidden state from the
        // constructor.
        if(campagne != null) {
            if(currentOrder.equals("PODCAST")) {
                llPodcast.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            } else {
                llPodcast.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.GONE);
            }
        }
        ivDrop.setImageResource(llSelector.getVisibility() == View.GONE ? R.mipmap.dropdown_blanc : R.mipmap.dropup_blanc);
        // The sort controls appear only for the favourites order.
        llSortBy.setVisibility(currentOrder.equals("FAVORIS") ? View.VISIBLE: View.GONE);
        tvSortBy.setText(activity.sortBy.equals("SORT_BY_DATE") ? R.string.sort_by_date : R.string.sort_by_name);
        tvOrderBy.setText(activity.orderBy.equals("asc") ? R.string.ascending : R.string.descending);
        ivSortBy.setImageResource(activity.orderBy.equals("asc") ? R.mipmap.ascending : R.mipmap.descending);
    }

    public void updateDisplayed() {
        // The bar is shown unless barCategorie exists and is displayed; a null barCategorie counts
        // as not displayed.
        setDisplayed(activity.barCategorie == null || !activity.barCategorie.isDisplayed());
    }

    private void refreshSelectedText() {
        tvSelected.setText(libelleFor(currentOrder));

    }
}
