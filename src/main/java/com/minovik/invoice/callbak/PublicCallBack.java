package com.minovik.invoice.callbak;

import com.minovik.invoice.listener.PublicListener;

/**
 * Static holder of a listener that gets a plain int value.
 */
public class PublicCallBack {

    private static PublicListener mListener;

    public static void setListener(PublicListener listener) {
        mListener = listener;
    }

    /**
     * Hands the value to the listener last set; nothing happens when none is set.
     */
    public static void showCallBack(int type) {
        if (mListener != null) {
            mListener.callback(type);
        }
    }
}
