package com.minovik.invoice.bean;

/**
 * EventBus event posted when the folder screen's edit button is tapped; tag is the screen's own
 * tag (3 shows the invoice lists' bottom bar).
 */
public class TagBean1 {

    private int tag;

    public TagBean1(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
