package com.minovik.invoice.model.utils.markt;

import android.os.Build;

/**
 * Device facts read from android.os.Build.
 */
public class DeviceUtils {

    /**
     * The device's model name, e.g. "Pixel 5".
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
