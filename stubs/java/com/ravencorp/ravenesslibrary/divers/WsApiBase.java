package com.ravencorp.ravenesslibrary.divers;

import android.content.Context;

/**
 * Replacement for the shared library's ads/promo API client (not available here): it keeps the
 * device's identifiant and the API's address; no campaign is fetched in this build.
 */
public class WsApiBase {
    protected final Context context;
    protected final String identifiant;
    protected final String urlApi;

    public WsApiBase(Context context, String identifiant, String urlApi) {
        this.context = context;
        this.identifiant = identifiant;
        this.urlApi = urlApi;
    }
}
