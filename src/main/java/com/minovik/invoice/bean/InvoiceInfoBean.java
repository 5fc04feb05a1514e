/*
 * Holds a response with code, msg and one ResultBean whose 38 String fields describe a single
 * record. The fields fall into groups by prefix: ids and folder (id, uid, typeid, folderid,
 * foldername), sale-side and buy-side details, money values kept as text, frompl, topl, seattype
 * with name and idcard, and the remind, remindtime and reminddate trio. As in the other holders,
 * setters store what they receive and getters return it. toString renders the nested content on
 * one line, and no field is derived from another.
 */
package com.minovik.invoice.bean;

public class InvoiceInfoBean {

    /**
     * Zero until setCode; no success value is defined in this class.
     */
    private int code;
    private String msg;
    /**
     * A single object that stays null until setResult runs, and toString then prints result=null.
     */
    private ResultBean result;

    /**
     * Relies on ResultBean.toString for the nested part, so one call shows every field that method
     * chooses to print.
     */
    @Override
    public String toString() {
        return "InvoiceInfoBean{" +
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
     * Carries the field set of InspectionBean.ResultBean without checkstate, plus name, idcard,
     * frompl, topl, seattype, remind, remindtime, reminddate, pdf and mileage. All values default
     * to null.
     */
    public static class ResultBean {

        private String id;
        private String uid;
        private String typeid;
        private String photourl;
        private String invoicetype;
        private String photodate;
        private String opendate;
        private String consumetype;
        private String billcode;
        private String invoicecode;
        /**
         * pretax, taxamount and amount are Strings, so any numeric work needs parsing, and a null
         * or non-numeric value reaches the caller unchanged.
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
        private String ctime;
        private String folderid;
        private String name;
        private String idcard;
        /**
         * frompl and topl are independent strings; nothing checks that both are set or that they
         * differ.
         */
        private String frompl;
        private String topl;
        private String seattype;
        private String foldername;
        private String checkbill;
        /**
         * remind, remindtime and reminddate are three separate strings; setting one leaves the
         * others as they were.
         */
        private String remind;
        private String remindtime;
        private String reminddate;
        /**
         * pdf sits next to photourl with no rule tying the two together.
         */
        private String pdf;
        /**
         * mileage has a getter and a setter but is the one field that toString leaves out.
         */
        private String mileage;//行驶里程

        /**
         * Prints 37 of the 38 fields, each in quotes, in declaration order rather than in the
         * order of the accessors below it.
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
                    ", name='" + name + '\'' +
                    ", idcard='" + idcard + '\'' +
                    ", frompl='" + frompl + '\'' +
                    ", topl='" + topl + '\'' +
                    ", seattype='" + seattype + '\'' +
                    ", foldername='" + foldername + '\'' +
                    ", checkbill='" + checkbill + '\'' +
                    ", remind='" + remind + '\'' +
                    ", remindtime='" + remindtime + '\'' +
                    ", reminddate='" + reminddate + '\'' +
                    ", pdf='" + pdf + '\'' +
                    '}';
        }

        /**
         * The accessors below do not follow the field order; each simply reads or replaces one
         * field and touches nothing else.
         */
        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public String getRemindtime() {
            return remindtime;
        }

        public void setRemindtime(String remindtime) {
            this.remindtime = remindtime;
        }

        public String getReminddate() {
            return reminddate;
        }

        public void setReminddate(String reminddate) {
            this.reminddate = reminddate;
        }

        public String getCheckbill() {
            return checkbill;
        }

        public void setCheckbill(String checkbill) {
            this.checkbill = checkbill;
        }

        public String getPdf() {
            return pdf;
        }

        /**
         * Takes any string, null included; no format or extension check is made.
         */
        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        public String getMileage() {
            return mileage;
        }

        /**
         * mileage stays text, so a numeric distance must be parsed by the caller.
         */
        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getFoldername() {
            return foldername;
        }

        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }

        public String getSeattype() {
            return seattype;
        }

        public void setSeattype(String seattype) {
            this.seattype = seattype;
        }

        public String getFrompl() {
            return frompl;
        }

        public void setFrompl(String frompl) {
            this.frompl = frompl;
        }

        public String getTopl() {
            return topl;
        }

        public void setTopl(String topl) {
            this.topl = topl;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        /**
         * Stores the folder id only; foldername is not updated to match.
         */
        public void setFolderid(String folderid) {
            this.folderid = folderid;
        }
    }
}
