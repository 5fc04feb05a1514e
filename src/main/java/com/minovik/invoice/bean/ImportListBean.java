/*
 * Holds the pldaoru reply: code, msg and a list of batch PDF imports. Each import has an id, its
 * folder's name, a creation time, a numeric state and an error text. Callers branch on state to
 * show progress, reading erolist only for the error case.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of pldaoru: the batch PDF imports and how far each got.
 */
public class ImportListBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "ImportListBean{" +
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
     * One import: state 0 unprocessed, 1 done, 2 in progress, 3 error (erolist then says
     * what went wrong), anything else waiting.
     */
    public static class ResultBean {

        private String id;
        private String foldername;
        /**
         * The creation time as the reply's text, not parsed here.
         */
        private String ctime;
        /**
         * An int, unlike most codes in these replies. Any value outside 0 to 3, such as 4 or -1,
         * counts as waiting.
         */
        private int state;
        /**
         * Read only for the error state; nothing in this class clears it when state changes.
         */
        private String erolist;

        @Override
        public String toString() {
            // Prints all five import fields, and ImportListBean's toString nests this output per
            // import.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", foldername='" + foldername + '\'' +
                    ", ctime='" + ctime + '\'' +
                    ", state=" + state +
                    ", erolist='" + erolist + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFoldername() {
            return foldername;
        }

        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getErolist() {
            return erolist;
        }

        public void setErolist(String erolist) {
            this.erolist = erolist;
        }
    }
}
