package com.minovik.invoice.bean;

/**
 * Reply of movebill (and of pdfadd and batch): code 0 means done, msg is shown as is.
 */
public class AddFolderBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "AddFolderBean{" +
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
