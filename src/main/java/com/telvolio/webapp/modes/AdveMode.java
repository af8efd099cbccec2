/*
 * Holds the launch-screen ad answer from the platform: the image, its link and how long it shows,
 * all wrapped in datas. Both classes are Serializable, so the whole object can be turned into a
 * string and kept in SharedPreferences between launches.
 */
package com.telvolio.webapp.modes;

import java.io.Serializable;

// 启动页广告，序列化后存入SharedPreferences供下次启动展示
public class AdveMode implements Serializable {
    /**
     * A fixed id keeps stored objects readable after the class changes, as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public static class Datas implements Serializable {
        private static final long serialVersionUID = 1L;

        private String ad_img;
        private String ad_url;
        // 广告显示时间，毫秒
        private Long ad_delay_time;

        public String getAd_img() {
            return ad_img;
        }

        public String getAd_url() {
            return ad_url;
        }

        /**
         * Boxed Long, so it is null when the answer carried no value; unboxing it then throws.
         */
        public Long getAd_delay_time() {
            return ad_delay_time;
        }
    }
}
