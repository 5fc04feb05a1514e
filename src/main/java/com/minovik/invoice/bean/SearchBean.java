/*
 * Carries one search reply in three levels: the envelope of code, message and result; a result
 * holding a total and a page list; and a list entry per invoice. Every value below the envelope is
 * a string with plain accessors, so sums, dates and amounts are never parsed here. Each level's
 * toString calls the next level's, so printing the envelope prints the whole page.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of billss: one page of invoices matching the search text.
 */
public class SearchBean {

    private int code;
    private String msg;
    /**
     * If this is null, the total and the list are both unreachable, and getResult().getList()
     * throws NullPointerException in the caller.
     */
    private ResultBean result;

    @Override
    public String toString() {
        return "SearchBean{" +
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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * total is the sum of the matches' amounts, as text; list the page.
     */
    public static class ResultBean {

        /**
         * The total is text covering all matches, not just this page, so it need not equal the sum
         * of the amounts in list; for example it can read "250.00" while the page shows two
         * invoices of 50.00.
         */
        private String total;
        /**
         * The list is the one page as given; an empty list means no matches on this page, and null
         * is also accepted.
         */
        private List<ListBean> list;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "total='" + total + '\'' +
                    ", list=" + list +
                    '}';
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One invoice found; amount is text, searched for like the buyer's name.
         */
        public static class ListBean {

            /**
             * id and typeid together are the pair that identifies the invoice, both kept as text.
             */
            private String id;
            private String typeid;
            private String invoicename;
            /**
             * The amount is kept as text, for example "50.00"; it has to be parsed before it can
             * take part in any arithmetic.
             */
            private String amount;
            /**
             * Kept as received, with no date parsing done here.
             */
            private String photodate;
            private String buyname;
            private String billcode;
            private String photourl;

            @Override
            public String toString() {
                // Prints all eight fields in declaration order, each quoted, with a null shown as
                // 'null'.
                return "ListBean{" +
                        "id='" + id + '\'' +
                        ", typeid='" + typeid + '\'' +
                        ", invoicename='" + invoicename + '\'' +
                        ", amount='" + amount + '\'' +
                        ", photodate='" + photodate + '\'' +
                        ", buyname='" + buyname + '\'' +
                        ", billcode='" + billcode + '\'' +
                        ", photourl='" + photourl + '\'' +
                        '}';
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getInvoicename() {
                return invoicename;
            }

            public void setInvoicename(String invoicename) {
                this.invoicename = invoicename;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getPhotodate() {
                return photodate;
            }

            public void setPhotodate(String photodate) {
                this.photodate = photodate;
            }

            public String getBuyname() {
                return buyname;
            }

            public void setBuyname(String buyname) {
                this.buyname = buyname;
            }

            public String getBillcode() {
                return billcode;
            }

            public void setBillcode(String billcode) {
                this.billcode = billcode;
            }

            public String getPhotourl() {
                return photourl;
            }

            public void setPhotourl(String photourl) {
                this.photourl = photourl;
            }
        }
    }
}
