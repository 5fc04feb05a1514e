package com.minovik.invoice.listener;

/**
 * Receives the value handed to PublicCallBack.showCallBack.
 */
public interface PublicListener {
    void callback(int type);
}
