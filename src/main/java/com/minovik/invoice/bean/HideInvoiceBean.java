package com.minovik.invoice.bean;

/**
 * Reply of folderhide: code 0 means the folder's hide flag changed, msg is shown as is.
 */
public class HideInvoiceBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "HideInvoiceBean{" +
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
