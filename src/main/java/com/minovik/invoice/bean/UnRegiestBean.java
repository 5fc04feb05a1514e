package com.minovik.invoice.bean;

/**
 * Reply of withdraw: code 0 means the account was closed, msg is shown as is.
 */
public class UnRegiestBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "UnRegiestBean{" +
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
