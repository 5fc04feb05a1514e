/*
 * Holds a three-level response: an int code and a String msg at the top, then a list of ResultBean
 * groups, each with its yearmoth, kindamount and numgs strings and its own list of ListBean rows.
 * Every level is a mutable holder built by the implicit no-argument constructor, with private
 * fields behind get/set pairs. Each toString folds the nested levels into one line by converting
 * the children to strings during concatenation. Nothing is checked or computed, so readers must
 * handle null lists and amounts that read 0.0 only because they were never set.
 */
package com.minovik.invoice.bean;

import java.util.List;

public class FolderInfoBean {

    /**
     * Starts at 0 until setCode runs; no value is checked or given a meaning here.
     */
    private int code;
    private String msg;
    /**
     * Stays null until setResult runs, so getResult then returns null rather than an empty list.
     */
    private List<ResultBean> result;

    /**
     * Concatenation turns a null msg into msg='null' and a null result into result=null; a
     * non-null result is turned to text, which pulls in each ResultBean and ListBean.
     */
    @Override
    public String toString() {
        return "FolderInfoBean{" +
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

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getResult.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One group inside result. kindamount is a String here, while the field of the same name in
     * InvoiceTimeBean.ResultBean is a double, so any sum must be parsed by the caller.
     */
    public static class ResultBean {

        /**
         * yearmoth, kindamount and numgs are kept exactly as set; nothing here parses or checks
         * them.
         */
        private String yearmoth;
        private String kindamount;
        private String numgs;
        /**
         * Null until setList is called; toString then prints list=null.
         */
        private List<ListBean> list;

        public String getNumgs() {
            return numgs;
        }

        public void setNumgs(String numgs) {
            this.numgs = numgs;
        }

        public String getYearmoth() {
            return yearmoth;
        }

        public void setYearmoth(String yearmoth) {
            this.yearmoth = yearmoth;
        }

        public String getKindamount() {
            return kindamount;
        }

        public void setKindamount(String kindamount) {
            this.kindamount = kindamount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Prints the three strings in quotes and then the nested list, so one call renders the
         * whole group.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "yearmoth='" + yearmoth + '\'' +
                    ", kindamount='" + kindamount + '\'' +
                    ", numgs='" + numgs + '\'' +
                    ", list=" + list +
                    '}';
        }

        /**
         * One row of a group. amount and pretax are doubles that default to 0.0, so an unset value
         * cannot be told apart from a real zero. Every other field is a String that stays null
         * until set.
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
            /**
             * Public, yet also wrapped by isIscheck and setIscheck, so writes through the field
             * and through the setter change the same value; it starts false.
             */
            public boolean ischeck;

            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public String getBillcode() {
                return billcode;
            }

            public void setBillcode(String billcode) {
                this.billcode = billcode;
            }

            public String getBuyname() {
                return buyname;
            }

            public void setBuyname(String buyname) {
                this.buyname = buyname;
            }

            /**
             * Prints only id through amount, so pretax, checkbill, checkstate, buyname, billcode
             * and ischeck never appear. amount is put in quotes although it is a double, so 12.5
             * prints as amount='12.5'.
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
                        ", amount='" + amount + '\'' +
                        '}';
            }

            public String getCheckstate() {
                return checkstate;
            }

            public void setCheckstate(String checkstate) {
                this.checkstate = checkstate;
            }


            /**
             * No range check: negative or NaN amounts are stored as given.
             */
            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getAmount() {
                return amount;
            }

            public double getPretax() {
                return pretax;
            }

            public void setPretax(double pretax) {
                this.pretax = pretax;
            }

            public String getCheckbill() {
                return checkbill;
            }

            public void setCheckbill(String checkbill) {
                this.checkbill = checkbill;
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

        }
    }
}
