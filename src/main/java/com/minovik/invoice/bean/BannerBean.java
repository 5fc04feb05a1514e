/*
 * Carries the banner reply: code and msg, then a list of banners. Each banner pairs an image
 * address with a target address.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of the banner list: photo is the image shown, photourl the page a tap opens.
 */
public class BannerBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "BannerBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One banner.
     */
    public static class ResultBean {

        /**
         * Both addresses are stored as plain strings, with no URL parsing or checks.
         */
        private String photo;
        private String photourl;

        @Override
        public String toString() {
            // Prints both addresses, and BannerBean's toString nests this output for each banner.
            return "ResultBean{" +
                    "photo='" + photo + '\'' +
                    ", photourl='" + photourl + '\'' +
                    '}';
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }
    }
}
