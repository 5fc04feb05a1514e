/*
 * Holds the orderlist reply: code, msg and a list of purchases. Each purchase has a title, an
 * amount, a time and a state, all kept as strings. No method converts or checks anything.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of orderlist: the user's purchases.
 */
public class BuyRecordBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "BuyRecordBean{" +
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
     * One purchase; state "1" means the payment completed.
     */
    public static class ResultBean {

        private String title;
        /**
         * The amount is text, not a number, so any sum or comparison needs parsing first.
         */
        private String money;
        /**
         * The reply's time string is kept as is, with no parsing or time-zone handling here.
         */
        private String etime;
        /**
         * A string, so the completed value "1" must be matched as text; any other value means the
         * payment did not complete.
         */
        private String state;

        @Override
        public String toString() {
            // Prints all four fields, and BuyRecordBean's toString nests this output per purchase.
            return "ResultBean{" +
                    "title='" + title + '\'' +
                    ", money='" + money + '\'' +
                    ", etime='" + etime + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
