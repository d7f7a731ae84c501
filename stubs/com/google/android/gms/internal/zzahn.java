/*
 * Stand-in for the ad service client's internal helper that ListViewAdapterForTextMessages calls:
 * runs a Runnable on the main thread.
 */
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzahn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
