/*
 * Carries a reply made of a code, a message and a list of saved invoice titles. Each title is an
 * id plus six buy-prefixed fields, all held as strings and passed through plain accessors with no
 * checks. An empty list and a null list are both possible and are left for the reader of getResult
 * to tell apart.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of takelist: the invoice titles (buyer details) the user keeps for asking for invoices.
 */
public class MyInvoiceInfoBean {

    private int code;
    private String msg;
    /**
     * The reference is kept as given, so the caller's list and this field are the same object.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "MyInvoiceInfoBean{" +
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
     * One invoice title, by the fields the edit screen takes as extras.
     */
    public static class ResultBean {

        /**
         * Every field is text, so values that look numeric keep their exact characters, leading
         * zeros included, and are never parsed here.
         */
        private String id;
        private String buyname;
        private String buyduty;
        private String buyplace;
        private String buyphone;
        private String buybank;
        private String buybankcode;

        @Override
        public String toString() {
            // Prints all seven fields in declaration order, each in single quotes; a title with
            // only id "5" set shows id='5' followed by buyname='null' and the rest as 'null'.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", buyname='" + buyname + '\'' +
                    ", buyduty='" + buyduty + '\'' +
                    ", buyplace='" + buyplace + '\'' +
                    ", buyphone='" + buyphone + '\'' +
                    ", buybank='" + buybank + '\'' +
                    ", buybankcode='" + buybankcode + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBuyname() {
            return buyname;
        }

        public void setBuyname(String buyname) {
            this.buyname = buyname;
        }

        public String getBuyduty() {
            return buyduty;
        }

        public void setBuyduty(String buyduty) {
            this.buyduty = buyduty;
        }

        public String getBuyplace() {
            return buyplace;
        }

        public void setBuyplace(String buyplace) {
            this.buyplace = buyplace;
        }

        public String getBuyphone() {
            return buyphone;
        }

        public void setBuyphone(String buyphone) {
            this.buyphone = buyphone;
        }

        public String getBuybank() {
            return buybank;
        }

        public void setBuybank(String buybank) {
            this.buybank = buybank;
        }

        public String getBuybankcode() {
            return buybankcode;
        }

        public void setBuybankcode(String buybankcode) {
            this.buybankcode = buybankcode;
        }
    }
}
