package com.minovik.invoice.bean;

/**
 * Reply of unthumbs (a photographed invoice filed into a folder): result names the new
 * invoice, by the id and typeid the detail screen is opened with.
 */
public class TakeInvoiceBean {

    private int code;
    private String msg;
    private ResultBean result;

    @Override
    public String toString() {
        return "TakeInvoiceBean{" +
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
     * The invoice just added.
     */
    public static class ResultBean {

        private String id;
        private String typeid;

        @Override
        public String toString() {
            return "ResultBean{" +
                    "id='" + id + '\'' +
                    ", typeid='" + typeid + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }
    }
}
