package com.brivano.utils;

import com.brivano.objet.JsonData;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Fetches a page of the radio list in the background and answers on the main thread: page 1 and
 * page -1 (one unpaged fetch) with reset true, a following page with reset false (to append).
 */
public class WrapperRadios extends MyWrapper {

    public interface OnEventDataReceived {
        void onGetData(JsonData json, boolean reset);

        void onError(String error);
    }

    private final WsApi api;
    private final String type;
    private final String genre;
    private final MyOnEventLoading loading;
    private final OnEventDataReceived listener;

    public WrapperRadios(WsApi api, String type, String genre, MyOnEventLoading loading, OnEventDataReceived listener) {
        this.api = api;
        this.type = type;
        this.genre = genre;
        this.loading = loading;
        this.listener = listener;
    }

    public void execute(final int page, final String search, final boolean filtreLiked, final int offset, final String order,
                        final String villeId, final String sortBy, final String orderBy) {
        inBackground(loading, () -> api.GetRadios(type, genre, page, search, filtreLiked, offset, order, villeId, sortBy, orderBy),
                (json, error) -> {
                    // On an error the listener's onGetData is not called, so the shown list stays
                    // as it was.
                    if (error != null) listener.onError(error);
                    else listener.onGetData(json, page < 2);
                });
    }
}
