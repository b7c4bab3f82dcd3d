/*
 * Inflates the popup_new_alarm layout, attaches it to the given parent layout, applies the bold
 * font to every view in it and hides itself when its OK text is tapped.
 */
package com.brivano.popup_new;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class PopupNewAlarm extends MyPage {

	// VIEW
	RelativeLayout parentLayout;
	MainActivity activity;
	TextView tvOk;

	public PopupNewAlarm(MainActivity activity, RelativeLayout rlPopupParent){
		super( View.inflate(activity, R.layout.popup_new_alarm, null), false);

		this.parentLayout = rlPopupParent;
		// The root is added to the parent right away, so the popup is in the view tree before any
		// call to setDisplayed.
		this.parentLayout.addView(this.root);

		activity.mf.setBoldToAll(root);

		tvOk = (TextView) this.root.findViewById(R.id.tv_ok);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupNewAlarm.this.setDisplayed(false);
			}
		});
		this.activity = activity;
	}
}
