package com.minovik.invoice.bean;

/**
 * Reply of incode: code 0 means the user joined the folder, msg is shown as is.
 */
public class InviteMemberBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "InviteMemberBean{" +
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
