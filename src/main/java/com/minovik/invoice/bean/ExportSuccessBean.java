package com.minovik.invoice.bean;

/**
 * EventBus event from the export screen to its invoice lists: tag 1 checks every invoice, 0
 * unchecks them all.
 */
public class ExportSuccessBean {

    private int tag;

    public ExportSuccessBean(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
