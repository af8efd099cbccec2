/*
 * Startup answer from the app platform: a status code, a message and the app's data. The presenter
 * checks the code against UpdateMode.ERROR_CODE; toString prints all of it for logging.
 */
package com.telvolio.webapp.modes;

// 应用平台返回的启动数据
public class InitDataMode {
    private String code;
    private String msg;
    private Datas datas;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // datas is printed through Datas.toString, or as "null" when absent.
        return "InitDataMode{code=" + code + ", msg=" + msg + ", datas=" + datas + "}";
    }

    public static class Datas {
        private String appid;
        private String app_name;
        private long v_no;

        @Override
        public String toString() {
            return "{appid=" + appid + ", app_name=" + app_name + ", v_no=" + v_no + "}";
        }
    }
}
