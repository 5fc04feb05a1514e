/*
 * Maps WeChat's getinvoiceinfo answer into three layers: the outer type and payee, a user_info
 * block with the invoice header and totals, and a list of line items inside that block. Field
 * names keep the answer's snake_case keys, which is why the getters read getUser_info or
 * getFee_without_tax. Money comes as int cents and the billing time as int seconds, so callers
 * convert before display; for example, a fee of 12345 shows as 123.45. Every method is a plain
 * read or write with no checks.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * WeChat's getinvoiceinfo answer: the invoice in the user's card package.
 */
public class InvoiceInformationBean {

    /**
     * The invoice type as text, not mapped to any enum.
     */
    private String type;
    private String payee;
    /**
     * Has no initializer, so it is null until set; callers check it before reading the invoice
     * fields.
     */
    private UserInfoBean user_info;

    @Override
    public String toString() {
        return "InvoiceInformationBean{" +
                "type='" + type + '\'' +
                ", payee='" + payee + '\'' +
                ", user_info=" + user_info +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * The invoice's details; fee, fee_without_tax and tax are in cents, billing_time a unix
     * time in seconds.
     */
    public static class UserInfoBean {

        /**
         * The total in cents as an int, so 12345 means 123.45, and dividing by 100 with integer
         * arithmetic would drop the 45.
         */
        private int fee;
        private String title;
        /**
         * Seconds as an int. Multiply by 1000L, not 1000, before building a millisecond time:
         * 1600000000 * 1000 overflows an int, while 1600000000 * 1000L gives 1600000000000.
         */
        private int billing_time;
        /**
         * The invoice number and code are kept as text, which preserves any leading zeros.
         */
        private String billing_no;
        private String billing_code;
        /**
         * Has no initializer, so it stays null until set; callers check it before iterating the
         * items.
         */
        private List<InfoBean> info;
        /**
         * Both are cents like fee, and nothing here checks that they add up to fee.
         */
        private int fee_without_tax;
        private int tax;
        /**
         * The check code as text, passed on unchanged.
         */
        private String check_code;
        /**
         * The address of the invoice PDF as text; it is not fetched or checked here.
         */
        private String pdf_url;
        /**
         * The buyer's tax number, combined address-and-phone line and bank account are each a
         * single string that this class does not split.
         */
        private String buyer_number;
        private String buyer_address_and_phone;
        private String buyer_bank_account;
        /**
         * The seller's three fields follow the same layout as the buyer's, each one unsplit text.
         */
        private String seller_number;
        private String seller_address_and_phone;
        private String seller_bank_account;
        private String remarks;

        @Override
        public String toString() {
            // Prints every field, including both parties' addresses, phones and bank accounts, and
            // nests each line item's own toString.
            return "UserInfoBean{" +
                    "fee=" + fee +
                    ", title='" + title + '\'' +
                    ", billing_time=" + billing_time +
                    ", billing_no='" + billing_no + '\'' +
                    ", billing_code='" + billing_code + '\'' +
                    ", info=" + info +
                    ", fee_without_tax=" + fee_without_tax +
                    ", tax=" + tax +
                    ", check_code='" + check_code + '\'' +
                    ", pdf_url='" + pdf_url + '\'' +
                    ", buyer_number='" + buyer_number + '\'' +
                    ", buyer_address_and_phone='" + buyer_address_and_phone + '\'' +
                    ", buyer_bank_account='" + buyer_bank_account + '\'' +
                    ", seller_number='" + seller_number + '\'' +
                    ", seller_address_and_phone='" + seller_address_and_phone + '\'' +
                    ", seller_bank_account='" + seller_bank_account + '\'' +
                    ", remarks='" + remarks + '\'' +
                    '}';
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getBilling_time() {
            return billing_time;
        }

        public void setBilling_time(int billing_time) {
            this.billing_time = billing_time;
        }

        public String getBilling_no() {
            return billing_no;
        }

        public void setBilling_no(String billing_no) {
            this.billing_no = billing_no;
        }

        public String getBilling_code() {
            return billing_code;
        }

        public void setBilling_code(String billing_code) {
            this.billing_code = billing_code;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public int getFee_without_tax() {
            return fee_without_tax;
        }

        public void setFee_without_tax(int fee_without_tax) {
            this.fee_without_tax = fee_without_tax;
        }

        public int getTax() {
            return tax;
        }

        public void setTax(int tax) {
            this.tax = tax;
        }

        public String getCheck_code() {
            return check_code;
        }

        public void setCheck_code(String check_code) {
            this.check_code = check_code;
        }

        public String getPdf_url() {
            return pdf_url;
        }

        public void setPdf_url(String pdf_url) {
            this.pdf_url = pdf_url;
        }

        public String getBuyer_number() {
            return buyer_number;
        }

        public void setBuyer_number(String buyer_number) {
            this.buyer_number = buyer_number;
        }

        public String getBuyer_address_and_phone() {
            return buyer_address_and_phone;
        }

        public void setBuyer_address_and_phone(String buyer_address_and_phone) {
            this.buyer_address_and_phone = buyer_address_and_phone;
        }

        public String getBuyer_bank_account() {
            return buyer_bank_account;
        }

        public void setBuyer_bank_account(String buyer_bank_account) {
            this.buyer_bank_account = buyer_bank_account;
        }

        public String getSeller_number() {
            return seller_number;
        }

        public void setSeller_number(String seller_number) {
            this.seller_number = seller_number;
        }

        public String getSeller_address_and_phone() {
            return seller_address_and_phone;
        }

        public void setSeller_address_and_phone(String seller_address_and_phone) {
            this.seller_address_and_phone = seller_address_and_phone;
        }

        public String getSeller_bank_account() {
            return seller_bank_account;
        }

        public void setSeller_bank_account(String seller_bank_account) {
            this.seller_bank_account = seller_bank_account;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * One line item; fee and price in cents.
         */
        public static class InfoBean {

            private String name;
            /**
             * A whole-number quantity, so fractional quantities cannot be held.
             */
            private int num;
            private String unit;
            /**
             * Both fee and price are cents as int, so 500 means 5.00; nothing here relates them to
             * num.
             */
            private int fee;
            private int price;

            @Override
            public String toString() {
                // Prints all five item fields, and this output appears inside UserInfoBean's
                // toString for each item.
                return "InfoBean{" +
                        "name='" + name + '\'' +
                        ", num=" + num +
                        ", unit='" + unit + '\'' +
                        ", fee=" + fee +
                        ", price=" + price +
                        '}';
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public int getFee() {
                return fee;
            }

            public void setFee(int fee) {
                this.fee = fee;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }
    }
}
