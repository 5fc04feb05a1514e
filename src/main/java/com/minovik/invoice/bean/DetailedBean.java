/*
 * Holds one response whose result is a list of records, each a flat set of 27 string fields mixing
 * the seller and buyer fields of the other beans with name, idcard, frompl, topl, mileage,
 * seattype, billnumber and amountsum. Nothing is parsed or checked; values are stored as given.
 */
package com.minovik.invoice.bean;

import java.util.List;

public class DetailedBean {

    private int code;
    private String msg;
    /**
     * A List rather than a single object; null until setResult, and it may be empty, so iterating
     * callers must handle both null and zero records.
     */
    private List<ResultBean> result;

    /**
     * Concatenates result directly, so a standard Java list prints as [ResultBean{...}, ...], an
     * empty one as result=[] and a null one as result=null.
     */
    @Override
    public String toString() {
        return "DetailedBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Reads 0 when code was never set, since the field is a primitive int.
     */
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
     * Returns the stored list itself, not a copy, so adding or removing records through it changes
     * this bean.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show up here too.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Static nested type distinct from the other beans' ResultBean classes; it lacks id, uid,
     * photourl, ctime and the folder fields.
     */
    public static class ResultBean {

        private String invoicetype;
        private String photodate;
        private String opendate;
        private String consumetype;
        private String billcode;
        private String invoicecode;
        /**
         * pretax, taxamount and amount are strings; totals need parsing first, since "3" + "4" as
         * strings gives "34", not 7.
         */
        private String pretax;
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
        private String name;
        private String idcard;
        private String frompl;
        private String topl;
        /**
         * Kept as a string, so numbers must be parsed before comparing; as strings "9" sorts after
         * "10".
         */
        private String mileage;
        private String seattype;
        private String remarks;
        private String billnumber;
        /**
         * amountsum is a plain string with no link to the per-record amounts, so it is not
         * recomputed when amount or taxamount change.
         */
        private String amountsum;

        /**
         * pretax, taxamount and amount are printed without quotes, so an amount of "9.00" appears
         * as amount=9.00 and an unset one as amount=null, while unset text fields appear as
         * 'null'.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "invoicetype='" + invoicetype + '\'' +
                    ", photodate='" + photodate + '\'' +
                    ", opendate='" + opendate + '\'' +
                    ", consumetype='" + consumetype + '\'' +
                    ", billcode='" + billcode + '\'' +
                    ", invoicecode='" + invoicecode + '\'' +
                    ", pretax=" + pretax +
                    ", taxamount=" + taxamount +
                    ", amount=" + amount +
                    ", checkcode='" + checkcode + '\'' +
                    ", salename='" + salename + '\'' +
                    ", saleduty='" + saleduty + '\'' +
                    ", saleplace='" + saleplace + '\'' +
                    ", salebank='" + salebank + '\'' +
                    ", buyname='" + buyname + '\'' +
                    ", buyduty='" + buyduty + '\'' +
                    ", buyplace='" + buyplace + '\'' +
                    ", buybank='" + buybank + '\'' +
                    ", name='" + name + '\'' +
                    ", idcard='" + idcard + '\'' +
                    ", frompl='" + frompl + '\'' +
                    ", topl='" + topl + '\'' +
                    ", mileage='" + mileage + '\'' +
                    ", seattype='" + seattype + '\'' +
                    ", remarks='" + remarks + '\'' +
                    ", billnumber='" + billnumber + '\'' +
                    ", amountsum='" + amountsum + '\'' +
                    '}';
        }

        /**
         * Placed first but behaves like every other accessor: returns the field, or overwrites it
         * with no check.
         */
        public String getBillnumber() {
            return billnumber;
        }

        public void setBillnumber(String billnumber) {
            this.billnumber = billnumber;
        }

        public String getAmountsum() {
            return amountsum;
        }

        public void setAmountsum(String amountsum) {
            this.amountsum = amountsum;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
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

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getSeattype() {
            return seattype;
        }

        public void setSeattype(String seattype) {
            this.seattype = seattype;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            // Overwrites remarks with whatever is passed, null included; no other field changes.
            this.remarks = remarks;
        }
    }
}
