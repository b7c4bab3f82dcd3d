/*
 * Lets the user submit a podcast feed link: a click on the add button checks the text field, shows
 * the progress bar and hands the link to a WrapperAddPodcast. The wrapper answers through one of
 * two callbacks. On success the field is cleared, a toast confirms the addition and the activity
 * is asked to show the new podcast. On error two toasts appear, and in both cases the progress bar
 * is hidden again.
 */
package com.brivano.roumanie.page;

import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalretor.radiolib.objet.Podcast;
import com.jalretor.radiolib.wrapper.WrapperAddPodcast;
import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.toastfix.toastcompatwrapper.ToastHandler;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PageAddFeedPodcast extends MyPage {
	MainActivity activity;
	TextView editLink;
	Button addButton;
	WrapperAddPodcast wrapper;
	ProgressBar progressBar;

	public PageAddFeedPodcast(View pageRoot, MainActivity act) {
		super(pageRoot);

		activity = act;
		editLink = (TextView) pageRoot.findViewById(R.id.et_link);
		addButton = (Button) pageRoot.findViewById(R.id.bt_add);
		progressBar = (ProgressBar) pageRoot.findViewById(R.id.progress_bar);

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				if (validateLink()) {
					progressBar.setVisibility(View.VISIBLE);
					// The text is read again here, so the string sent is the one validateLink has
					// just accepted.
					wrapper.execute(editLink.getText().toString());
				}
			}
		});

		wrapper = new WrapperAddPodcast(act.wsApiPodcast);
		wrapper.setOnEvent(new WrapperAddPodcast.OnEventDataReceived() {
			@Override
			public void OnGetData(Podcast pPodcast) {
				editLink.setText("");
				ToastHandler.getToastInstance(activity,
						activity.getString(R.string.podcast_added),
						Toast.LENGTH_SHORT).show();
				activity.affichePodcast(pPodcast);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void OnError(String pMessage) {
				// A generic error toast is shown first, followed by a second toast carrying the
				// wrapper's own message.
				ToastHandler.getToastInstance(activity,
						activity.getString(com.ravencorp.ravenesslibrary.R.string.une_erreur_est_survenue),
						Toast.LENGTH_SHORT).show();
				ToastHandler.getToastInstance(activity, pMessage,
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
		});

		// The progress bar starts hidden and is only visible between a valid click and one of the
		// two callbacks.
		progressBar.setVisibility(View.GONE);

	}

	private boolean validateLink() {
		boolean valid = true;
		// Empty text, or text that URLUtil.isValidUrl rejects (for example "example.com/feed"
		// without a scheme), turns the field red and returns false. A valid link restores the
		// normal look, so an earlier red state is cleared.
		if (editLink.getText().toString().equals("") || !URLUtil.isValidUrl(editLink.getText().toString())) {
			editLink.setBackground(ContextCompat
					.getDrawable(activity, R.drawable.et_pa_rouge));
			editLink.setTextColor(ContextCompat.getColor(activity,
					R.color.inputRouge));
			valid = false;
		} else {
			editLink.setBackground(ContextCompat
					.getDrawable(activity, R.drawable.et_pa_normal));
			editLink.setTextColor(ContextCompat.getColor(activity,
					R.color.inputGris__blanc));
		}
		return valid;
	}
}
