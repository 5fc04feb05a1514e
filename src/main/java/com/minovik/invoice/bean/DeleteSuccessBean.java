/*
 * Empty class with no fields or methods; only its type is usable.
 */
package com.minovik.invoice.bean;

public class DeleteSuccessBean {
}
