package com.minovik.invoice.bean;

/**
 * Reply of folderdel: code 0 means the folder is gone, msg is shown as is.
 */
public class DeleteFolderBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "DeleteFolderBean{" +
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
