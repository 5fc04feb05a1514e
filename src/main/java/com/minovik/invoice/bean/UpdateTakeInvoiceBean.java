package com.minovik.invoice.bean;

/**
 * Reply of takeup: code 0 means the invoice title was saved, msg is shown as is.
 */
public class UpdateTakeInvoiceBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "UpdateTakeInvoiceBean{" +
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
