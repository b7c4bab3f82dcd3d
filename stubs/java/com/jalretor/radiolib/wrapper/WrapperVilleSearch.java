package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Replacement for the radio library's paged city search (not available here). The answer's flag is
 * true for a query's first page (the caller starts a new list), false for a following page; an empty
 * VILLES ends the list.
 */
public class WrapperVilleSearch extends MyWrapper {
    public interface OnEvent {
        void onError(String error);

        void onGetData(TabVille villeTab, boolean firstPage);
    }

    private final WsApiBase api;
    private final String codePays;
    private final MyOnEventLoading loading;
    private final OnEvent listener;

    public WrapperVilleSearch(WsApiBase api, String codePays, MyOnEventLoading loading, OnEvent listener) {
        this.api = api;
        this.codePays = codePays;
        this.loading = loading;
        this.listener = listener;
    }

    public void execute(final String query, final int page) {
        inBackground(loading, () -> api.get(TabVille.class, "villes", "code_pays", codePays, "q", query, "page", String.valueOf(page)), (villes, error) -> {
            if (error != null) listener.onError(error);
            else listener.onGetData(villes, page == 1);
        });
    }
}
