/*
 * Wraps one WxUserinfo reference, set at construction and replaceable through the setter.
 */
package com.minovik.invoice.bean;

public class EventWxUserinfo {

    private WxUserinfo wxUserinfo;

    public EventWxUserinfo(WxUserinfo wxUserinfo) {
        this.wxUserinfo = wxUserinfo;
    }

    public WxUserinfo getWxUserinfo() {
        return wxUserinfo;
    }

    public void setWxUserinfo(WxUserinfo wxUserinfo) {
        this.wxUserinfo = wxUserinfo;
    }
}
