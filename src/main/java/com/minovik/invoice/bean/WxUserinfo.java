/*
 * Maps four fields of the WeChat user-info reply onto a plain bean with getters and setters, and
 * toString prints all four.
 */
package com.minovik.invoice.bean;

/**
 * The WeChat account as /sns/userinfo answers it; carried by EventWxUserinfo and
 * EventWxUserinfoForBind.
 */
public class WxUserinfo {

    /**
     * The openid names the user within one app only, while unionid below stays the same across
     * apps under one open-platform account.
     */
    private String openid;
    private String nickname;
    /**
     * Holds the address of the profile picture as sent.
     */
    private String headimgurl;
    private String unionid;

    @Override
    public String toString() {
        return "WxUserinfo{" +
                "openid='" + openid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headimgurl='" + headimgurl + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
