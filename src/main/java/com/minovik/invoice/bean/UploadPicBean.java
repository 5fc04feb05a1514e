package com.minovik.invoice.bean;

/**
 * Reply of upload: furl is the stored path sent back with upbill, url the address to show.
 */
public class UploadPicBean {

    private String furl;
    private String url;

    @Override
    public String toString() {
        return "UploadPicBean{" +
                "furl='" + furl + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String getFurl() {
        return furl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
