package com.minovik.invoice.bean;

/**
 * Reply of upbill: code 0 means the invoice was saved, msg is shown as is.
 */
public class UpdateInvoiceBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "UpdateInvoiceBean{" +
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
