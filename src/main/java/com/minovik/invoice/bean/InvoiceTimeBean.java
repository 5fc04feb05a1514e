/*
 * Models a grouped response: code and msg at the top, a list of ResultBean groups, and in each
 * group a list of ListBean rows. It has the same three levels as FolderInfoBean but types
 * kindamount as a double. It also adds a private ischeck flag to both the group and the row, plus
 * invoicename and source on the row. Both flags start false and are independent, so setting a
 * group's flag does not touch its rows; keeping them in step is left to callers.
 */
package com.minovik.invoice.bean;

import java.util.List;

public class InvoiceTimeBean {

    /**
     * An int that defaults to 0; no success value is defined here.
     */
    private int code;
    private String msg;
    /**
     * Null until setResult, so toString prints result=null and getResult returns null, not an
     * empty list.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "InvoiceTimeBean{" +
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
     * One group; toString prints ischeck last even though it is declared fourth.
     */
    public static class ResultBean {

        private String numgs;
        private String yearmoth;
        /**
         * A double, so a missing value reads as 0.0. toString wraps it in quotes, so 350.0 prints
         * as kindamount='350.0'.
         */
        private double kindamount;
        /**
         * Group flag, false by default and never derived from the rows' ischeck values.
         */
        private boolean ischeck;
        private List<ListBean> list;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "yearmoth='" + yearmoth + '\'' +
                    ", kindamount='" + kindamount + '\'' +
                    ", numgs='" + numgs + '\'' +
                    ", list=" + list +
                    ", ischeck=" + ischeck +
                    '}';
        }

        public String getNumgs() {
            return numgs;
        }

        public void setNumgs(String numgs) {
            this.numgs = numgs;
        }

        public boolean isIscheck() {
            return ischeck;
        }

        /**
         * Changes only this group's flag; the rows in list keep their own ischeck.
         */
        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public String getYearmoth() {
            return yearmoth;
        }

        public void setYearmoth(String yearmoth) {
            this.yearmoth = yearmoth;
        }

        public double getKindamount() {
            return kindamount;
        }

        public void setKindamount(double kindamount) {
            this.kindamount = kindamount;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the caller's list reference, so edits to that list are visible here.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Row type: amount and pretax are doubles that default to 0.0, and the strings default to
         * null.
         */
        public static class ListBean {

            private String id;
            private String uid;
            private String typeid;
            private String invoicetype;
            private String photodate;
            private String opendate;
            private String photourl;
            private double amount;
            private double pretax;
            private String checkbill;
            private String checkstate;
            private String buyname;
            private String billcode;
            private String invoicename;//发票名称
            private String source;//来源
            /**
             * Private here, unlike in FolderInfoBean's ListBean, so it is reached only through
             * isIscheck and setIscheck.
             */
            private boolean ischeck;

            /**
             * Prints all 16 fields. amount and pretax are not quoted, so 12.5 prints as
             * amount=12.5. ischeck comes right after checkbill rather than in declaration order.
             */
            @Override
            public String toString() {
                return "ListBean{" +
                        "id='" + id + '\'' +
                        ", uid='" + uid + '\'' +
                        ", typeid='" + typeid + '\'' +
                        ", invoicetype='" + invoicetype + '\'' +
                        ", photodate='" + photodate + '\'' +
                        ", opendate='" + opendate + '\'' +
                        ", photourl='" + photourl + '\'' +
                        ", amount=" + amount +
                        ", pretax=" + pretax +
                        ", checkbill='" + checkbill + '\'' +
                        ", ischeck=" + ischeck +
                        ", checkstate='" + checkstate + '\'' +
                        ", buyname='" + buyname + '\'' +
                        ", billcode='" + billcode + '\'' +
                        ", invoicename='" + invoicename + '\'' +
                        ", source='" + source + '\'' +
                        '}';
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getInvoicename() {
                return invoicename;
            }

            public void setInvoicename(String invoicename) {
                this.invoicename = invoicename;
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

            public String getCheckstate() {
                return checkstate;
            }

            public void setCheckstate(String checkstate) {
                this.checkstate = checkstate;
            }

            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getTypeid() {
                return typeid;
            }

            public void setTypeid(String typeid) {
                this.typeid = typeid;
            }

            public String getInvoicetype() {
                return invoicetype;
            }

            public void setInvoicetype(String invoicetype) {
                this.invoicetype = invoicetype;
            }

            public String getPhotodate() {
                return photodate;
            }

            public void setPhotodate(String photodate) {
                this.photodate = photodate;
            }

            public String getOpendate() {
                return opendate;
            }

            public void setOpendate(String opendate) {
                this.opendate = opendate;
            }

            public String getPhotourl() {
                return photourl;
            }

            public void setPhotourl(String photourl) {
                this.photourl = photourl;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getPretax() {
                return pretax;
            }

            /**
             * No check ties pretax to amount; either can be set alone.
             */
            public void setPretax(double pretax) {
                this.pretax = pretax;
            }

            public String getCheckbill() {
                return checkbill;
            }

            public void setCheckbill(String checkbill) {
                this.checkbill = checkbill;
            }
        }
    }
}
