package com.mivitec.app.looper_tasbeeh.viewholders.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The countdown that ticks a running timer card's display: from start() until cancel(), the
 * listener's onTick runs on the main looper every TICK_MILLIS. The card reads the time left from
 * its data on each tick, so a late or missed tick loses no time.
 */
public class LooperCardTimer {

    public interface OnTickListener {
        void onTick();
    }

    private static final long TICK_MILLIS = 100;

    private final Handler handler;
    private final Runnable tickRunnable;

    public LooperCardTimer(final OnTickListener listener) {
        handler = new Handler(Looper.getMainLooper());

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted first, so an onTick that cancels the countdown (the last
                // loop has ended) also removes it.
                handler.postDelayed(this, TICK_MILLIS);
                listener.onTick();
            }
        };
    }

    public void start() {
        cancel();
        handler.post(tickRunnable);
    }

    public void cancel() {
        handler.removeCallbacks(tickRunnable);
    }
}
