package com.telvolio.webapp.modes;

// 检查更新的返回结果
public class UpdateMode {
    // code of an answer for an app id the platform does not serve
    public static final String ERROR_CODE = "-1";

    private String code;
    private String msg;
    private Datas datas;

    /**
     * Compared as text against ERROR_CODE; a null code does not count as the error code.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {
        private long v_no;
        private String path;

        public long getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }
    }
}
