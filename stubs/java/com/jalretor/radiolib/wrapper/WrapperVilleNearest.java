package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Replacement for the radio library's nearest-city lookup (not available here): the country's city
 * nearest to a latitude and longitude, answered once per execute on the main thread.
 */
public class WrapperVilleNearest extends MyWrapper {
    public interface OnEventDataReceived {
        void OnGetData(Ville ville);

        void OnError(String error);
    }

    private final WsApiBase api;
    private final String codePays;
    private OnEventDataReceived listener;

    public WrapperVilleNearest(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived listener) {
        this.listener = listener;
    }

    public void execute(final String latitude, final String longitude) {
        inBackground(null, () -> api.get(Ville.class, "ville_proche", "code_pays", codePays, "lat", latitude, "lon", longitude), (ville, error) -> {
            if (listener == null) return;
            if (error != null) listener.OnError(error);
            else listener.OnGetData(ville);
        });
    }
}
