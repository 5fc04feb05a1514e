package com.minovik.invoice.bean;

/**
 * Reply of folderadd: code 0 means the folder was created, msg is shown as is.
 */
public class AddInvoiceFolderBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "AddInvoiceFolderBean{" +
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
