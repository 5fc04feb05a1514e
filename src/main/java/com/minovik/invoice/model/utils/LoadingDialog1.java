package com.minovik.invoice.model.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.minovik.invoice.R;

/**
 * The dialog the scan screen shows while it looks up a scanned code. Back closes it; a tap
 * outside does not.
 */
public class LoadingDialog1 extends Dialog {

    public LoadingDialog1(Context context) {
        super(context, R.style.UtilLoadingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.tv_loading_message)).setText(R.string.util_loading_scan);
        setCanceledOnTouchOutside(false);
    }
}
