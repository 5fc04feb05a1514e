/*
 * Carries a reply made of a code, a message and a list of folders, each an id, a title and a hide
 * flag held as strings. The list keeps the order it was set with, and nothing here reorders or
 * checks it.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of pailist: the user's folders in their current order.
 */
public class SortFolderListBean {

    private int code;
    private String msg;
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "SortFolderListBean{" +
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
     * The reference is stored as given, so reordering the caller's list also reorders what
     * getResult returns.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One folder; hide "1" means hidden from other members, "0" shown.
     */
    public static class ResultBean {

        private String id;
        private String title;
        /**
         * Compared as exact text; any value other than "1" or "0" is stored as is, since nothing
         * here validates it.
         */
        private String hide;

        @Override
        public String toString() {
            // For example, id "3", title "Trips" and hide "0" print as ResultBean{id='3',
            // title='Trips', hide='0'}.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", hide='" + hide + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHide() {
            return hide;
        }

        public void setHide(String hide) {
            this.hide = hide;
        }
    }
}
