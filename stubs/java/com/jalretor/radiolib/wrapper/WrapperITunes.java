package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.ChansonITunes;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Replacement for the radio library's song lookup (not available here): the cover and link of an
 * "artist - title" (FOUND false when no song matches), answered once per execute on the main thread.
 */
public class WrapperITunes extends MyWrapper {
    public interface OnEventDataReceived {
        void OnGetData(ChansonITunes cs);

        void OnError(String erreurMsg);
    }

    private final WsApiBase api;
    private final String codePays;
    private OnEventDataReceived listener;

    public WrapperITunes(WsApiBase api, String codePays) {
        this.api = api;
        this.codePays = codePays;
    }

    public void setOnEvent(OnEventDataReceived listener) {
        this.listener = listener;
    }

    public void execute(final String radio, final String titre) {
        inBackground(null, () -> api.get(ChansonITunes.class, "itunes", "code_pays", codePays, "radio", radio, "titre", titre), (cs, error) -> {
            if (listener == null) return;
            if (error != null) listener.OnError(error);
            else listener.OnGetData(cs);
        });
    }
}
