/*
 * Holds a reply's numeric code and message through plain accessors; toString prints both, so code
 * 1 and msg "done" give RecordUserBean{code=1, msg='done'}.
 */
package com.minovik.invoice.bean;

/**
 * Reply of useridfa; the caller only logs it.
 */
public class RecordUserBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "RecordUserBean{" +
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
