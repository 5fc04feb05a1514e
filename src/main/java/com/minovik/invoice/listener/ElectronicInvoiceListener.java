package com.minovik.invoice.listener;

/**
 * Receives the JSON of the invoice cards chosen in the WeChat card package.
 */
public interface ElectronicInvoiceListener {
    void callback(String msg);
}
