package com.kongzue.dialog.util;

import android.util.Log;

/**
 * Stand-in for the kongzue dialog v3 library's global settings, which no registry serves: it
 * keeps the chosen style; the stand-in dialogs all draw as plain AppCompat alert dialogs.
 */
public class DialogSettings {
    private static final String TAG = "DialogSettings";

    public enum STYLE {
        STYLE_IOS
    }

    public static STYLE style;

    public static void init() {
        Log.d(TAG, "init style=" + style);
    }
}
