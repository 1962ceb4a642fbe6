package com.calrorio.freevideo.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops repeat taps arriving within half a second of the last one handled.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starting at -500 lets the first tap through. elapsedRealtime is unaffected by changes to the
     * wall clock.
     */
    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            // Only handled taps move the window; dropped taps do not extend it.
            lastClickTime = now;
            singleClick(v);
        }
    }

    public abstract void singleClick(View v);
}
