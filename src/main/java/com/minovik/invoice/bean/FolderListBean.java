/*
 * Holds the indexfolder reply: code, msg and the user's folders. Each folder carries a numeric id,
 * a title, a money total, an invoice count, the user's role as text and an invite code. Every
 * method is a plain read or write with no checks, so the values are exactly as the reply gave
 * them.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of indexfolder: the user's folders, the default one (id 0) among them.
 */
public class FolderListBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "FolderListBean{" +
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
     * One folder: amount is the sum of its invoices, number how many it holds, power "0"
     * or "1" the user's role in it, invitecode the code others join it with.
     */
    public static class ResultBean {

        /**
         * An int, unlike most ids in these replies, which are strings; the default folder is the
         * one with id 0.
         */
        private int id;
        private String title;
        /**
         * Held as a double; any rounding for display is done outside this class.
         */
        private double amount;
        /**
         * The count of invoices in the folder, as an int.
         */
        private int number;
        /**
         * The role value, "0" or "1", is compared as a string, not parsed.
         */
        private String power;
        /**
         * Kept as text, so it is passed on exactly as received.
         */
        private String invitecode;

        @Override
        public String toString() {
            // Prints every folder field, and FolderListBean's toString nests this output for each
            // folder.
            return "ResultBean{" +
                    "id=" + id +
                    ", title='" + title + '\'' +
                    ", amount=" + amount +
                    ", number=" + number +
                    ", power='" + power + '\'' +
                    ", invitecode='" + invitecode + '\'' +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getInvitecode() {
            return invitecode;
        }

        public void setInvitecode(String invitecode) {
            this.invitecode = invitecode;
        }
    }
}
