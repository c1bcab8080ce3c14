package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * STAND-IN for the Adjust attribution SDK, which is not served here. Only the member the app
 * calls: it answers on the main thread with null, as the SDK does on a device without Google
 * Play services.
 */
public class Adjust {

    public static void getGoogleAdId(Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDeviceIdsRead.onGoogleAdIdRead(null);
            }
        });
    }
}
