/*
 * Holds one server reply as a numeric code, a message and a nested user record. Every field is
 * read and written through plain accessors that do no checks, so any field can still be null, or 0
 * for the code, until it is set. The nested ResultBean keeps four strings, and each class's
 * toString lists its own fields.
 */
package com.minovik.invoice.bean;

/**
 * Reply of login and yijian: result is the signed-in user, whose token goes into every later
 * request header.
 */
public class LoginBean {

    /**
     * This is a primitive, so a reply that never set it reads as 0 rather than null.
     */
    private int code;
    private String msg;
    private ResultBean result;

    @Override
    public String toString() {
        // Concatenation calls result's toString, or writes null when no user is set; for example
        // code 0, msg "ok" and no user give LoginBean{code=0, msg='ok', result=null}.
        return "LoginBean{" +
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
     * The signed-in user.
     */
    public static class ResultBean {

        /**
         * Returned by getToken exactly as stored, since nothing here trims, checks or clears it.
         */
        private String token;
        private String id;
        private String nickname;
        private String phone;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "token='" + token + '\'' +
                    ", id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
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
    }
}
