package com.minovik.invoice.bean;

/**
 * Reply of folderxg: code 0 means the folder was renamed, msg is shown as is.
 */
public class UpdateFolderNameBean {

    private int code;
    private String msg;

    @Override
    public String toString() {
        return "UpdateFolderNameBean{" +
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
