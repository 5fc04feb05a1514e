/*
 * Carries the six values of a WeChat payment order as plain fields with getters and setters, and
 * toString prints every one of them, sign included.
 */
package com.minovik.invoice.bean;

/**
 * Reply of wxpay and wxpaycs: the signed order the WeChat SDK's PayReq is filled from.
 */
public class WXPayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Held as a number while the other values are strings, so it must be turned into text when
     * copied into PayReq, whose fields are strings.
     */
    private long timestamp;
    /**
     * This is a signature over the order's other values, so copy it exactly as received, because
     * it matches only the values it was made for.
     */
    private String sign;

    @Override
    public String toString() {
        return "WXPayBean{" +
                "appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                '}';
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
