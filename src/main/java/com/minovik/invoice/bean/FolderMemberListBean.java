/*
 * Holds the userlist reply: code, msg and the members of one folder. FolderMemberAdapter reads
 * nickname, phone and uhead from each member to draw a row. The id is the value a removal sends
 * back.
 */
package com.minovik.invoice.bean;

import java.util.List;

/**
 * Reply of userlist: the members of a folder.
 */
public class FolderMemberListBean {

    private int code;
    private String msg;
    /**
     * Has no initializer, so it is null until set; FolderMemberAdapter shows no rows when handed a
     * null list.
     */
    private List<ResultBean> result;

    @Override
    public String toString() {
        return "FolderMemberListBean{" +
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
     * One member; id is the user id deluser takes as uid.
     */
    public static class ResultBean {

        private String id;
        /**
         * When PublicUtil.isEmpty judges this empty, FolderMemberAdapter shows phone in its place.
         */
        private String nickname;
        private String phone;
        /**
         * The avatar address; when it is empty, FolderMemberAdapter skips the Glide load and shows
         * the moren image.
         */
        private String uhead;

        @Override
        public String toString() {
            // Prints all four member fields, phone included, and FolderMemberListBean's toString
            // nests this output per member.
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", uhead='" + uhead + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUhead() {
            return uhead;
        }

        public void setUhead(String uhead) {
            this.uhead = uhead;
        }
    }
}
