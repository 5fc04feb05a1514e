package com.minovik.invoice.util;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the holder of the TT/Pangle ad SDK, which no registry serves: init only
 * logs; no ads are set up or shown.
 */
public class TTAdManagerHolder {
    private static final String TAG = "TTAdManagerHolder";

    public static void init(Context context) {
        Log.d(TAG, "init: no ad SDK here, nothing to set up");
    }
}
