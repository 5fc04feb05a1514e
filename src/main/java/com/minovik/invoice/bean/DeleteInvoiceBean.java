package com.minovik.invoice.bean;

/**
 * Reply of billdel: code 0 means the invoices are gone, msg is shown as is.
 */
public class DeleteInvoiceBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "DeleteInvoiceBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
