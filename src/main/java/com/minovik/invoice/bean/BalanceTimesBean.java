/*
 * Holds the cinumber reply: a status code and message, then a list of packages, each with an id, a
 * title and a price. Every method is a plain read or write of its field, with no checks or
 * conversion.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of cinumber: the packages of inspection counts on sale.
 */
public class BalanceTimesBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "BalanceTimesBean{" +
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
     * One package: id is the product id paid for, rulprice the price as shown.
     */
    public static class ResultBean {

        /**
         * Text rather than a number, so it is passed on without conversion.
         */
        private String id;
        private String title;
        /**
         * A display string, not a number; any arithmetic on it needs parsing first.
         */
        private String rulprice;

        @Override
        public String toString() {
            // Prints every package field, and BalanceTimesBean's own toString embeds this output
            // for each list entry.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", rulprice='" + rulprice + '\'' +
                    '}';
        }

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
    }
}
