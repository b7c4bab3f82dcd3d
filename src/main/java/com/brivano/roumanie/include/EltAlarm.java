/*
 * Wraps one alarm setting row that holds a label and a value, both shown in bold. A tap on the
 * value is forwarded to the registered OnEvent listener. setInError switches the value's
 * background between a normal and a red rounded drawable.
 */
package com.brivano.roumanie.include;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class EltAlarm {
    MainActivity activity;
    View view;
    public TextView tv_libelle;
    public TextView tv_value;
    LinearLayout llValue;
    protected OnEvent onEventData = null;

    public EltAlarm(View v, final MainActivity a) {
        activity = a;
        view = v;
        // Registering a listener, even an empty one, makes the row clickable, so taps on it are
        // consumed and do not reach views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_libelle = (TextView) view.findViewById(R.id.tv_libelle);
        tv_value = (TextView) view.findViewById(R.id.tv_value);
        llValue = (LinearLayout) view.findViewById(R.id.ll_value);

        tv_libelle.setTypeface(activity.mf.getDefautBold());
        tv_value.setTypeface(activity.mf.getDefautBold());

        tv_value.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onEventData is null until setOnEvent is called, so the listener must be set
                // before the value can be tapped.
                onEventData.onClickValue();
            }
        });
    }

    public void setInError(boolean b){
        // True selects the red rounded background and false the normal one; nothing else in the
        // row changes.
        llValue.setBackgroundResource(b?R.drawable.rounded_elt_alarm_red:R.drawable.rounded_elt_alarm);
    }

    public void setOnEvent(OnEvent action) {
        onEventData = action;
    }

    public interface OnEvent {
        public void onClickValue();
    }

}
