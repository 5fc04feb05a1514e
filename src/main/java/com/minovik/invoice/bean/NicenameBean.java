package com.minovik.invoice.bean;

/**
 * EventBus event posted after the user changed the nickname; the home and mine screens show it.
 */
public class NicenameBean {

    private String nickname;

    public NicenameBean(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
