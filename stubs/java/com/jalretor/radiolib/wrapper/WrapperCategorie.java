package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Replacement for the radio library's category list request (not available here): the categories
 * that have radios in a country, answered once per execute on the main thread.
 */
public class WrapperCategorie extends MyWrapper {
    public interface OnEventDataReceived {
        void OnError(String error);

        void OnGetData(Categories data);
    }

    private final WsApiBase api;
    private OnEventDataReceived listener;

    public WrapperCategorie(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEventDataReceived listener) {
        this.listener = listener;
    }

    public void execute(final String codePays) {
        inBackground(null, () -> api.get(Categories.class, "categories", "code_pays", codePays), (data, error) -> {
            if (listener == null) return;
            if (error != null) listener.OnError(error);
            else listener.OnGetData(data);
        });
    }
}
