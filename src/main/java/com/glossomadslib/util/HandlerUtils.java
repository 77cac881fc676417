/*
 * Wraps Handler calls so that a null handler or runnable skips the call instead of throwing.
 */
package com.glossomadslib.util;

import android.os.Handler;

/**
 * Handler calls that do nothing when there is no handler.
 */
public final class HandlerUtils {
    private HandlerUtils() {
    }

    public static boolean post(Handler handler, Runnable runnable) {
        // Short-circuits to false when either argument is null. Otherwise it returns
        // Handler.post's own result.
        return handler != null && runnable != null && handler.post(runnable);
    }

    public static boolean postDelayed(Handler handler, Runnable runnable, long delayMillis) {
        return handler != null && runnable != null && handler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Handler handler, Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
