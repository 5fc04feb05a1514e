package com.minovik.invoice.callbak;

import com.minovik.invoice.listener.ElectronicInvoiceListener;

/**
 * Static holder of the listener for chosen WeChat invoice cards; the WeChat callback screen fires
 * it with the cards' JSON.
 */
public class ElectronicInvoiceCallBack {

    private static ElectronicInvoiceListener mListener;

    public static void setListener(ElectronicInvoiceListener listener) {
        mListener = listener;
    }

    /**
     * Hands the cards' JSON to the listener last set; nothing happens when none is set.
     */
    public static void showCallBack(String msg) {
        if (mListener != null) {
            mListener.callback(msg);
        }
    }
}
