/*
 * Holds a reply's numeric code and message through plain accessors; toString prints both, so code
 * 0 and msg "sent" give PhoneCodeBean{code=0, msg='sent'}.
 */
package com.minovik.invoice.bean;

/**
 * Reply of sendcode: msg is shown whatever the code.
 */
public class PhoneCodeBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "PhoneCodeBean{" +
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
