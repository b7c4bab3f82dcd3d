/*
 * Supplies the cast library with the receiver application id, read from the
 * receiver_application_id string resource, and the class name of MainActivity, which is opened
 * when the cast notification is tapped.
 */
package com.brivano.cast;

import android.content.Context;

import com.ravencorp.ravenesslibrarycast.core.CastOptionsProviderAbstract;
import com.brivano.roumanie.MainActivity;
import com.brivano.roumanie.R;

public class CastOptionsProvider extends CastOptionsProviderAbstract {
	
    @Override
    public String getApplicationId(Context context) {
        return context.getString(R.string.receiver_application_id);
    }
    
	@Override
	  public String getClassNameLaunchedByClickNotif() {
		 return MainActivity.class.getName();
	  }

}
