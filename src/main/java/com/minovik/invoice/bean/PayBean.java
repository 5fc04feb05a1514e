/*
 * Carries a reply made of a code, a message and a list of plans. Each plan holds its id, title,
 * two prices and an image address as strings, with plain accessors and no checks. Any price
 * arithmetic needs the caller to parse the text first.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of goodlist: the VIP plans on sale.
 */
public class PayBean {

    private int code;
    private String msg;
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "PayBean{" +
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
     * One plan: id "1" to "4", rulprice the list price, product the price paid,
     * photourl the card background.
     */
    public static class ResultBean {

        private String id;
        private String title;
        /**
         * Both prices are text; for example rulprice "30.00" and product "18.00" differ by 12.00
         * only after being parsed, and a non-numeric value fails when parsed, not when set.
         */
        private String rulprice;
        private String product;
        private String photourl;

        @Override
        public String toString() {
            // Lists all five fields in declaration order, each quoted, with a null shown as
            // 'null'.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", rulprice='" + rulprice + '\'' +
                    ", product='" + product + '\'' +
                    ", photourl='" + photourl + '\'' +
                    '}';
        }

        /**
         * The id is text, so matching a plan means string equality such as "1".equals(getId()),
         * not ==.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRulprice() {
            return rulprice;
        }

        public void setRulprice(String rulprice) {
            this.rulprice = rulprice;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
        }
    }
}
