/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.minovik.invoice.bean;

public class InvoiceSuccessBean {
}
