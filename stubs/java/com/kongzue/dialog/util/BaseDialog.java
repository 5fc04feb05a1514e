package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the kongzue dialog v3 library's dialog base class, which no registry serves: it
 * holds the Android dialog on screen and closes it.
 */
public abstract class BaseDialog {
    protected AlertDialog dialog;

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
