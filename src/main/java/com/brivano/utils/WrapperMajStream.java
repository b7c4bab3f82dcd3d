package com.brivano.utils;

import android.content.Context;
import android.widget.Toast;

import com.brivano.roumanie.R;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Sends a radio's new stream address and name to the API in the background; the caller does not wait.
 * A refusal is shown as a toast with the server's message.
 */
public class WrapperMajStream extends MyWrapper {
    private final Context context;

    public WrapperMajStream(Context context) {
        // Application context, as the background job and the toast may outlive the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    public void execute(final String idInterneRadio, final String urlFlux, final String nomRadio) {
        inBackground(null, () -> {
            // The settings and the API client are built inside the job, off the main thread.
            String identifiant = new MyBddParam(new MyBdd(context).getLink()).getIdentifiant(context);
            new WsApi(context, context.getString(R.string.type_radio), identifiant).MajStream(idInterneRadio, urlFlux, nomRadio);
            return null;
        }, (result, error) -> {
            // Only errors are reported; a success stays silent.
            if (error != null) Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        });
    }
}
