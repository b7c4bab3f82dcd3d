package com.jalretor.radiolib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the radio library's blinker: from its construction until stop(), calls onBlink on
 * the main thread every half second, pair alternating (true first).
 */
public class MyBlinker {
    public interface OnEventBlinker {
        void onBlink(boolean pair);
    }

    private static final long PERIOD_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnEventBlinker listener;
    private boolean pair = false;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            pair = !pair;
            listener.onBlink(pair);
            handler.postDelayed(this, PERIOD_MS);
        }
    };

    public MyBlinker(OnEventBlinker listener) {
        this.listener = listener;
        handler.post(blink);
    }

    public void stop() {
        handler.removeCallbacks(blink);
    }
}
