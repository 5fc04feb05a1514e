/*
 * Holds the dcwms reply: code, msg and the whole conversation as a list of messages. Each message
 * has a type marking its sender and the message text. Because the reply carries the full
 * conversation, a screen can replace its rows with it rather than append.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of dcwms: the feedback conversation after the new message was stored.
 */
public class FeedBackBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it stays null until set; callers check it before iterating.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "FeedBackBean{" +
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
     * One message; type "0" is the user's own, "1" the answer.
     */
    public static class ResultBean {

        /**
         * Kept as text, so "0" and "1" are matched as strings, not numbers.
         */
        private String type;
        private String content;

        @Override
        public String toString() {
            // Prints sender type and text, and FeedBackBean's toString nests this output for each
            // message.
            return "ResultBean{" +
                    "type='" + type + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
