package com.minovik.invoice.bean;

/**
 * EventBus event from the folder screen to its invoice lists: tag is the edit mode to switch to
 * (0 off, 1 all checked, 2 editing).
 */
public class TagBean {

    private int tag;

    public TagBean(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
