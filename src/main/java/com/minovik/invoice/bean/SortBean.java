package com.minovik.invoice.bean;

/**
 * Reply of foldersort: code 0 means the new folder order was saved, msg is shown as is.
 */
public class SortBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "SortBean{" +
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
