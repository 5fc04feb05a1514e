/*
 * Holds one response with code, msg and a single result record of 27 string fields: identifiers,
 * photo and date fields, amounts, seller and buyer details, remarks, a time field and folder
 * fields. Both classes only store and return values, without validation or conversion, and
 * toString prints the whole nested structure.
 */
package com.minovik.invoice.bean;

public class ElertronicBean {

    /**
     * Primitive, so a bean whose setCode was never called reports 0.
     */
    private int code;
    private String msg;
    /**
     * Null until setResult; toString then prints result=null instead of a ResultBean block.
     */
    private ResultBean result;

    /**
     * Uses string concatenation, so a null msg becomes msg='null' and the nested record prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return "ElertronicBean{" +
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

    /**
     * Returns the held record itself, so setters called on it change this bean's result.
     */
    public ResultBean getResult() {
        return result;
    }

    /**
     * Stores the given record reference; passing null clears the result.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Static nested class with the same field names as CheckInvoiceBean.ResultBean minus
     * checkstate; as separate types, one cannot be passed where the other is expected.
     */
    public static class ResultBean {

        /**
         * id and uid are separate strings with nothing here relating them.
         */
        private String id;
        private String uid;
        private String typeid;
        /**
         * Stored as given; nothing here checks that it is a well-formed address.
         */
        private String photourl;
        private String invoicetype;
        private String photodate;
        private String opendate;
        private String consumetype;
        private String billcode;
        private String invoicecode;
        /**
         * Amounts are strings, so "5" and "5.00" differ under equals even though they name the
         * same number.
         */
        private String pretax;
        private String invoicename;
        private String taxamount;
        private String amount;
        private String checkcode;
        private String salename;
        private String saleduty;
        private String saleplace;
        private String salebank;
        private String buyname;
        private String buyduty;
        private String buyplace;
        private String buybank;
        private String remarks;
        /**
         * ctime is text like the date fields, so ordering records by it depends on the string
         * format received.
         */
        private String ctime;
        private String folderid;
        private String foldername;

        /**
         * Prints all 27 fields in declaration order, each in single quotes, so an empty string
         * shows as '' and an unset field as 'null', keeping the two cases apart in logs.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", uid='" + uid + '\'' +
                    ", typeid='" + typeid + '\'' +
                    ", photourl='" + photourl + '\'' +
                    ", invoicetype='" + invoicetype + '\'' +
                    ", photodate='" + photodate + '\'' +
                    ", opendate='" + opendate + '\'' +
                    ", consumetype='" + consumetype + '\'' +
                    ", billcode='" + billcode + '\'' +
                    ", invoicecode='" + invoicecode + '\'' +
                    ", pretax='" + pretax + '\'' +
                    ", invoicename='" + invoicename + '\'' +
                    ", taxamount='" + taxamount + '\'' +
                    ", amount='" + amount + '\'' +
                    ", checkcode='" + checkcode + '\'' +
                    ", salename='" + salename + '\'' +
                    ", saleduty='" + saleduty + '\'' +
                    ", saleplace='" + saleplace + '\'' +
                    ", salebank='" + salebank + '\'' +
                    ", buyname='" + buyname + '\'' +
                    ", buyduty='" + buyduty + '\'' +
                    ", buyplace='" + buyplace + '\'' +
                    ", buybank='" + buybank + '\'' +
                    ", remarks='" + remarks + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", folderid='" + folderid + '\'' +
                    ", foldername='" + foldername + '\'' +
                    '}';
        }

        /**
         * Each accessor pair returns its field or replaces it outright; no setter trims, validates
         * or notifies.
         */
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

        public String getPhotourl() {
            return photourl;
        }

        public void setPhotourl(String photourl) {
            this.photourl = photourl;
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

        public String getConsumetype() {
            return consumetype;
        }

        public void setConsumetype(String consumetype) {
            this.consumetype = consumetype;
        }

        public String getBillcode() {
            return billcode;
        }

        public void setBillcode(String billcode) {
            this.billcode = billcode;
        }

        public String getInvoicecode() {
            return invoicecode;
        }

        public void setInvoicecode(String invoicecode) {
            this.invoicecode = invoicecode;
        }

        public String getPretax() {
            return pretax;
        }

        public void setPretax(String pretax) {
            this.pretax = pretax;
        }

        public String getInvoicename() {
            return invoicename;
        }

        public void setInvoicename(String invoicename) {
            this.invoicename = invoicename;
        }

        public String getTaxamount() {
            return taxamount;
        }

        public void setTaxamount(String taxamount) {
            this.taxamount = taxamount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCheckcode() {
            return checkcode;
        }

        public void setCheckcode(String checkcode) {
            this.checkcode = checkcode;
        }

        public String getSalename() {
            return salename;
        }

        public void setSalename(String salename) {
            this.salename = salename;
        }

        public String getSaleduty() {
            return saleduty;
        }

        public void setSaleduty(String saleduty) {
            this.saleduty = saleduty;
        }

        public String getSaleplace() {
            return saleplace;
        }

        public void setSaleplace(String saleplace) {
            this.saleplace = saleplace;
        }

        public String getSalebank() {
            return salebank;
        }

        public void setSalebank(String salebank) {
            this.salebank = salebank;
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

        public String getBuybank() {
            return buybank;
        }

        public void setBuybank(String buybank) {
            this.buybank = buybank;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getFolderid() {
            return folderid;
        }

        public void setFolderid(String folderid) {
            this.folderid = folderid;
        }

        public String getFoldername() {
            return foldername;
        }

        /**
         * Overwrites foldername without touching folderid.
         */
        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }
    }
}
