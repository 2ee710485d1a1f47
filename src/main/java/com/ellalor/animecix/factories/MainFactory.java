/*
 * Gives the request factories a shared retry path: retry reposts the work after 3000 ms on a
 * handler tied to the thread that built the factory, and after two such retries calls onError,
 * which subclasses override. destroy cancels pending posts and turns later retries into no-ops.
 */
package com.ellalor.animecix.factories;

import android.os.Handler;

class MainFactory {
    Handler handler = new Handler();
    /**
     * Counts over the instance's whole life and is never reset, so after two retries every later
     * failure goes straight to onError.
     */
    private int retryCount = 0;

    // Retries twice after a delay, then hands over to onError
    void retry(Runnable runnable) {
        if (retryCount >= 2) {
            if (handler != null) {
                onError(runnable);
            }
        } else {
            if (handler != null) {
                handler.postDelayed(runnable, 3000);
                retryCount++;
            }
        }
    }

    public void onError(Runnable runnable) {
    }


    public void destroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
