/*
 * Request body whose snake_case field names are the JSON keys, so a mapper that writes fields by
 * name sends card_id and encrypt_code.
 */
package com.minovik.invoice.bean;

/**
 * JSON body of WeChat's getinvoiceinfo request: the card picked and its encrypted code.
 */
public class InvoiceInforParameter {

    private String card_id;
    /**
     * Passed through as received; nothing here decrypts or checks it.
     */
    private String encrypt_code;

    @Override
    public String toString() {
        return "InvoiceInforParameter{" +
                "card_id='" + card_id + '\'' +
                ", encrypt_code='" + encrypt_code + '\'' +
                '}';
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getEncrypt_code() {
        return encrypt_code;
    }

    public void setEncrypt_code(String encrypt_code) {
        this.encrypt_code = encrypt_code;
    }
}
