/*
 * Holds one response with code, msg and a single result record whose fields are strings except
 * jin, the only int. Both classes only store and return values and print them through toString.
 */
package com.minovik.invoice.bean;

public class ExportEmailBean {

    private int code;
    private String msg;
    private ResultBean result;

    @Override
    public String toString() {
        return "ExportEmailBean{" +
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
     * Static nested type, separate from the other beans' ResultBean classes despite the shared
     * name.
     */
    public static class ResultBean {

        private String email;
        private String excel;
        /**
         * An int, so it reads 0 when never set and toString prints it unquoted as jin=0, unlike
         * the quoted string fields.
         */
        private int jin;
        private String exceljh;
        private String excelxx;
        private String compress;
        private String pdfplace;

        /**
         * Output follows field declaration order rather than the accessor order below; an unset
         * string shows as 'null'.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "email='" + email + '\'' +
                    ", excel='" + excel + '\'' +
                    ", jin=" + jin +
                    ", exceljh='" + exceljh + '\'' +
                    ", excelxx='" + excelxx + '\'' +
                    ", compress='" + compress + '\'' +
                    ", pdfplace='" + pdfplace + '\'' +
                    '}';
        }

        public String getExcel() {
            return excel;
        }

        public void setExcel(String excel) {
            this.excel = excel;
        }

        public int getJin() {
            return jin;
        }

        public void setJin(int jin) {
            this.jin = jin;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getExceljh() {
            return exceljh;
        }

        public void setExceljh(String exceljh) {
            this.exceljh = exceljh;
        }

        public String getExcelxx() {
            return excelxx;
        }

        public void setExcelxx(String excelxx) {
            this.excelxx = excelxx;
        }

        public String getCompress() {
            return compress;
        }

        public void setCompress(String compress) {
            this.compress = compress;
        }

        public String getPdfplace() {
            return pdfplace;
        }

        /**
         * Overwrites pdfplace as given; nothing here checks its format.
         */
        public void setPdfplace(String pdfplace) {
            this.pdfplace = pdfplace;
        }
    }
}
