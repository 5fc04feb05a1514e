/*
 * Carries a reply made of a code, a message and a list of folders, each folder an id and a title
 * held as strings. Accessors pass values through unchanged, and the list keeps the order it was
 * set with.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of folderlist: the folders invoices can be moved or imported into, the default first.
 */
public class MoveFolderListBean {

    private int code;
    private String msg;
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "MoveFolderListBean{" +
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
     * Stores the given list reference itself, so later changes to that list show through
     * getResult; a null list is accepted.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One folder.
     */
    public static class ResultBean {

        private String id;
        private String title;

        @Override
        public String toString() {
            // For example, id "7" and title "Tax" print as ResultBean{id='7', title='Tax'}; a null
            // field prints as 'null' inside the quotes.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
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
    }
}
