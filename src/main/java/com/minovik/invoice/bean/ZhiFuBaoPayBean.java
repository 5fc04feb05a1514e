package com.minovik.invoice.bean;

/**
 * Reply of alipay and alipaycs: result is the signed order string handed to the Alipay SDK.
 */
public class ZhiFuBaoPayBean {

    private int code;
    private String msg;
    private String result;

    @Override
    public String toString() {
        return "ZhiFuBaoPayBean{" +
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
