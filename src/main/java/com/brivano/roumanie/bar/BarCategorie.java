/*
 * Drives the category filter bar of the search page. It shows the selected category's label and
 * asks its listener to open the category page when tapped. It becomes visible when the keyboard
 * opens, search text is present or a category with a positive ID is chosen, but only while the
 * search page is active. The listener set through setOnEvent is called without a null check, so it
 * must be in place before the bar is tapped or shown.
 */
package com.brivano.roumanie.bar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalretor.radiolib.objet.Categorie;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;
import com.brivano.roumanie.include.Menu;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class BarCategorie {

    //VIEW
    MainActivity activity;
    View rootView;
    ImageView ivFilter;
    TextView tvCat;
    TextView tvCatSelected;
    //PROPERTY
    public boolean hasTextInSearch = false;
    Categorie catSelected;
    //EVENT
    public static interface onEvent {
        public void isDisplayed();

        public void askDisplayPageCategorie();
    }

    protected onEvent onEvent = null;

    public void setOnEvent(onEvent listener) {
        this.onEvent = listener;
    }

    //*******************************CONSTRUCTOR*******************************
    public BarCategorie(View rootView, MainActivity activity) {
        this.activity = activity;
        this.rootView = rootView;

        // Hides the keyboard when the bar is built, so the keyboard listener starts from a closed
        // state.
        closeKeyboard();

        this.tvCat = (TextView) this.rootView.findViewById(R.id.tv_cat);
        this.tvCatSelected = (TextView) this.rootView.findViewById(R.id.tv_cat_selected);
        this.ivFilter = (ImageView) this.rootView.findViewById(R.id.iv_filter);

        this.tvCat.setTypeface(activity.mf.getDefautRegular());
        this.tvCatSelected.setTypeface(activity.mf.getDefautBold());

        // The default "all" category; elsewhere only a positive ID counts as a chosen filter.
        this.catSelected = Categorie.createDefautAll(activity.getString(R.string.all));

        this.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BarCategorie.this.onEvent.askDisplayPageCategorie();
                closeKeyboard();
            }
        });
        // Starts hidden; with false, setDisplayed never calls the listener, so building the bar
        // before setOnEvent is fine.
        this.setDisplayed(false);

        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // This listener only ever shows the bar. For example, a keyboard closing with no
                // text and a non-positive ID leaves the visibility as it was.
                if (isOpen || hasTextInSearch || catSelected.ID > 0) {
                    if (activity.menu.getPageActive() == Menu.page.SEARCH) {
                        setDisplayed(true);
                    }
                }

            }
        });


    }

    //*******************************SERVICE*******************************
    public void setCatSelected(Categorie catSelected) {
        this.catSelected = catSelected;
        this.tvCatSelected.setText(this.catSelected.LIBELLE);
        // A positive ID shows the bar; otherwise only the label changes and the visibility stays
        // as it was.
        if (this.catSelected.ID > 0) {
            setDisplayed(true);
        }
    }

    public void setDisplayed(boolean display) {
        if (display) {
            this.rootView.setVisibility(View.VISIBLE);
            // The listener is notified on every call with true, even when the bar is already
            // visible.
            this.onEvent.isDisplayed();
        } else {
            this.rootView.setVisibility(View.GONE);
        }
    }

    public boolean isDisplayed() {
        return this.rootView.getVisibility() == View.VISIBLE;
    }

    public void clear() {
        // Only the label is reset; catSelected keeps its value, so the keyboard listener still
        // tests its ID.
        this.tvCatSelected.setText(R.string.all);
    }

    public void closeKeyboard() {
        UIUtil.hideKeyboard(activity);
    }

}
