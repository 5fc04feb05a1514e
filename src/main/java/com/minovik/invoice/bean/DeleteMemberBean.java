package com.minovik.invoice.bean;

/**
 * Reply of deluser: code 0 means the member was removed, msg is shown as is.
 */
public class DeleteMemberBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "DeleteMemberBean{" +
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
