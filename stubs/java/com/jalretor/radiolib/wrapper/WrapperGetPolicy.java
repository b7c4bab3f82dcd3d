package com.jalretor.radiolib.wrapper;

import com.jalretor.radiolib.utils.WsApiBase;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

/**
 * Replacement for the radio library's policy page download (not available here): the HTML at the
 * given address, answered once per execute on the main thread; on failure the answer is the error
 * message, as there is no error callback.
 */
public class WrapperGetPolicy extends MyWrapper {
    public interface OnEvent {
        void OnGetHtml(String html);
    }

    private OnEvent listener;

    public WrapperGetPolicy(WsApiBase api) {
    }

    public void setOnEvent(OnEvent listener) {
        this.listener = listener;
    }

    public void execute(final String url) {
        inBackground(null, () -> WsApiBase.request("GET", url, null, null), (html, error) -> {
            if (listener != null) listener.OnGetHtml(error != null ? error : html);
        });
    }
}
