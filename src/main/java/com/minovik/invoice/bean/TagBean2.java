package com.minovik.invoice.bean;

/**
 * EventBus event posted when the folder screen's cancel button is tapped; tag is the screen's own
 * tag (3 hides the invoice lists' bottom bar).
 */
public class TagBean2 {

    private int tag;

    public TagBean2(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
