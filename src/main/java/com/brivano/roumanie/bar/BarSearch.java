/*
 * Handles the search input: it restores the saved search text and runs the activity's search on
 * every text change and on the keyboard's search or done action. The clear icon calls
 * activity.clearRecherche, and focus taps are logged to analytics.
 */
package com.brivano.roumanie.bar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class BarSearch extends MyPage {

	//VIEW
	MainActivity activity;
	private ImageView ivEffacer;
	public EditText etBarInputSearchText;
	//*******************************CONSTRUCTOR*******************************
	public BarSearch(View rootView, MainActivity activity) {
		super(rootView);

		this.activity = activity;
		this.ivEffacer = (ImageView) this.root.findViewById(R.id.imageView_effacer);


		this.etBarInputSearchText = (EditText) this.root.findViewById(R.id.editText_text);
		this.etBarInputSearchText.setTypeface(activity.mf.getDefautRegular());
		// The saved text is set before the text watcher is added, so restoring it does not start a
		// search.
		this.etBarInputSearchText.setText(activity.myBddParam.getSearchText());
		this.etBarInputSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (   (actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (actionId == EditorInfo.IME_ACTION_DONE) ) {

					// The keyboard is hidden before the search runs.
					activity.imm.hideSoftInputFromWindow(BarSearch.this.etBarInputSearchText.getWindowToken(), 0);
					activity.runSearch();

					FlurryAgent.logEvent("search_ok");

				}
				// Returning false leaves the action unconsumed, so the default handling still runs
				// after the search.
				return false;
			}
		});



		this.etBarInputSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs a search on every edit, including text set from code after this point, such
				// as a clear.
				activity.runSearch();
			}
		});

		this.etBarInputSearchText.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        		FlurryAgent.logEvent("search_focus");

		            }
		        	// Returning false lets the EditText still take focus and place the cursor
		        	// after the event is logged.
		        	return false;
		    }
		});


		this.ivEffacer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.clearRecherche();
			}
		});

	}
}
