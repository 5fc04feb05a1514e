/*
 * Same shape as EventWxUserinfo, holding one WxUserinfo; only the class type tells the two apart.
 */
package com.minovik.invoice.bean;

public class EventWxUserinfoForBind {

    private WxUserinfo wxUserinfo;

    public EventWxUserinfoForBind(WxUserinfo wxUserinfo) {
        this.wxUserinfo = wxUserinfo;
    }

    public WxUserinfo getWxUserinfo() {
        return wxUserinfo;
    }

    public void setWxUserinfo(WxUserinfo wxUserinfo) {
        this.wxUserinfo = wxUserinfo;
    }
}
