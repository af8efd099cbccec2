package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * An order the page asks to pay (Gson-built from the JS bridge's json or from a pay link's query)
 * and the page to load once the payment service has answered.
 */
public class PayModel implements Serializable {
    private String orderno;
    private String forwardurl;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    public void setForwardurl(String forwardurl) {
        this.forwardurl = forwardurl;
    }
}
