/*
 * Carries the profile reply as a code, a message and one nested record of nine string fields. No
 * field is parsed or checked, so flags, dates and counts all stay as the text they were set with.
 * The outer toString prints the nested record through its own toString.
 */
package com.minovik.invoice.bean;

/**
 * Reply of userinfo: the signed-in user's profile.
 */
public class PersnolInfoBean {

    private int code;
    private String msg;
    /**
     * May be null, in which case getResult().getNickname() throws NullPointerException in the
     * caller.
     */
    private ResultBean result;

    @Override
    public String toString() {
        return "PersnolInfoBean{" +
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
     * The profile. uvip "1" means a VIP until totime; frequency is the inspections left
     * and totalnum those bought, both numbers in text.
     */
    public static class ResultBean {

        private String uhead;
        private String nickname;
        private String phone;
        private String email;
        private String openid;
        /**
         * Only the exact text counts: "1" differs from " 1" or "01", since nothing here trims or
         * parses it.
         */
        private String uvip;
        /**
         * Kept as received, with no date parsing or comparison done here.
         */
        private String totime;
        /**
         * frequency and totalnum are both text; for example "3" and "10" mean 3 of 10 only once
         * parsed, and Integer.parseInt throws on null or empty text.
         */
        private String frequency;
        private String totalnum;

        @Override
        public String toString() {
            // Prints all nine fields in declaration order, each in single quotes.
            return "ResultBean{" +
                    "uhead='" + uhead + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", phone='" + phone + '\'' +
                    ", email='" + email + '\'' +
                    ", openid='" + openid + '\'' +
                    ", uvip='" + uvip + '\'' +
                    ", totime='" + totime + '\'' +
                    ", frequency='" + frequency + '\'' +
                    ", totalnum='" + totalnum + '\'' +
                    '}';
        }

        public String getUhead() {
            return uhead;
        }

        public void setUhead(String uhead) {
            this.uhead = uhead;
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUvip() {
            return uvip;
        }

        public void setUvip(String uvip) {
            this.uvip = uvip;
        }

        public String getTotime() {
            return totime;
        }

        public void setTotime(String totime) {
            this.totime = totime;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public String getTotalnum() {
            return totalnum;
        }

        public void setTotalnum(String totalnum) {
            this.totalnum = totalnum;
        }
    }
}
