/*
 * Provides a city-search popup. Every edit to the text field, and each search or done key, runs
 * adapter.search on the current text. When a city is chosen in RvVille, the listener is notified,
 * then the keyboard is closed and the container is hidden. The close icon hides the popup, clears
 * the text and reports null to the listener, meaning no city was chosen. Visibility is controlled
 * through the container, and showing the popup puts focus on the text field.
 */
package com.brivano.roumanie.include;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.objet.Ville;
import com.brivano.adapter.RvVille;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PopupVille {

    MainActivity activity;
    RelativeLayout container ;
    RelativeLayout backdrop ;
    ImageView ivClose;
    RvVille adapter;
    RecyclerView rvVilles;
    View rootView ;
    EditText etText ;
    OnEvent listener ;

    public PopupVille(MainActivity activity, RelativeLayout container, RelativeLayout backdrop,  OnEvent listener) {
        rootView = View.inflate(activity, R.layout.popup_ville, null);
        activity.mf.setRegularToAll(rootView);
        this.container = container;
        this.backdrop = backdrop;
        this.listener = listener;
        container.addView(rootView);
        ivClose = (ImageView)rootView.findViewById(R.id.iv_close);
        rvVilles = (RecyclerView) rootView.findViewById(R.id.rv_histo);
        etText = (EditText)rootView.findViewById(R.id.et_text);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps run in order: keyboard closed, popup hidden, text cleared. Clearing the
                // text fires afterTextChanged, so adapter.search("") runs while the popup is
                // hidden.
                closeKeyboard();
                setDisplay(false);
                etText.setText("");
                // null tells the listener the popup was dismissed without a selection.
                PopupVille.this.listener.onVilleSelected(null);
            }
        });

        adapter = new RvVille(activity, (ProgressBar) rootView.findViewById(R.id.progressBar), new RvVille.OnEvent() {
            @Override
            public void onVilleSelected(Ville ville) {
                // The listener is notified before the popup hides, so it sees the choice while the
                // popup is still visible.
                PopupVille.this.listener.onVilleSelected(ville);
                closeKeyboard();
                setDisplay(false);

            }
        });
        rvVilles.setAdapter(adapter);
        rvVilles.setLayoutManager(new LinearLayoutManager(activity));
        setupSearch();
        // activity is assigned last. closeKeyboard reads it, so that method must only run from the
        // listeners, after construction.
        this.activity = activity;
    }

    private void setupSearch() {
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either search or done runs a search. Returning false leaves the editor's default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    adapter.search(etText.getText().toString());

                }

                return false;
            }
        });

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a search. Pressing search therefore searches the same text a
                // second time, after the per-keystroke search.
                adapter.search(etText.getText().toString());

            }
        });
    }

    public void closeKeyboard() {
        // Focus is cleared first; the soft keyboard is then hidden using the editor's window token
        // with no flags.
        etText.clearFocus();
        ((InputMethodManager)activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(etText
                        .getWindowToken(), 0);
    }

    public void setDisplay(boolean display) {
        container.setVisibility(display ? View.VISIBLE : View.GONE );
        if(display) {
            // Only focus is requested when showing; hiding leaves the text and focus as they are.
            etText.requestFocus();
        }

    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public interface OnEvent {
        public void onVilleSelected(Ville ville);
    }
}
