package com.minovik.invoice.model.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.minovik.invoice.R;

/**
 * The "loading" dialog shown while a request runs. Back closes it; a tap outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.UtilLoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
