package com.minovik.invoice.bean;

/**
 * Reply of unthumbs (a photographed invoice filed into a folder): the same envelope as a scan's,
 * whose result names the new invoice by the id and typeid the detail screen is opened with.
 */
public class TakeInvoiceBean extends ScanBean {
}
