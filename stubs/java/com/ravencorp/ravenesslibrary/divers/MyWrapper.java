package com.ravencorp.ravenesslibrary.divers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the shared library's base of the API wrappers (not available here): each request
 * runs off the main thread, one after the other in the order asked (so pages arrive in order),
 * between startLoading and endLoading, and its one answer (result or error message) is delivered
 * on the main thread.
 */
public class MyWrapper {
    public interface MyOnEventLoading {
        void startLoading();

        void endLoading();
    }

    protected interface Request<T> {
        T run() throws Exception;
    }

    protected interface Answer<T> {
        /** error is null on success, else the failure's message (the server's one for an error answer). */
        void onAnswer(T result, String error);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "api-request");
        t.setDaemon(true);
        return t;
    });

    protected <T> void inBackground(final MyOnEventLoading loading, final Request<T> request, final Answer<T> answer) {
        if (loading != null) loading.startLoading();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result = null;
            String error = null;
            try {
                result = request.run();
            } catch (Exception e) {
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            final T res = result;
            final String err = error;
            main.post(() -> {
                if (loading != null) loading.endLoading();
                answer.onAnswer(res, err);
            });
        });
    }
}
