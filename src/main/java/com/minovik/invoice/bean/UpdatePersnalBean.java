/*
 * Maps the JSON reply to a profile change onto three plain fields with getters and setters, and
 * toString prints all three on one line.
 */
package com.minovik.invoice.bean;

/**
 * Reply of combination (profile change). Its callers test status, not code: status 0 is
 * success.
 */
public class UpdatePersnalBean {

    private int code;
    private String msg;
    /**
     * This is the field callers test for success, so read it rather than code when handling this
     * reply.
     */
    private int status;

    @Override
    public String toString() {
        return "UpdatePersnalBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", status=" + status +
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
