package com.minovik.invoice.bean;

/**
 * One stored search text. id is the database row id; it stays null until the row is read back.
 */
public class SearchHistoryBean {

    private Long id;
    private String title;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
