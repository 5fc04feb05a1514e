package com.minovik.invoice.bean;

/**
 * Reply of weibill (an invoice from the WeChat card package saved to a folder): code 0
 * means saved. result carries nothing the app needs and is usually null.
 */
public class PublicSuccessBean {

    private int code;
    private String msg;
    private String result;

    @Override
    public String toString() {
        return "PublicSuccessBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
