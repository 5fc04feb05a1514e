package com.minovik.invoice.bean;

/**
 * Reply of sendemail: code 0 means the mail went out, msg is shown as is.
 */
public class SendSuccessBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "SendSuccessBean{" +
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
