package com.telvolio.webapp.modes;

// An order to pay (from a pay link or the JS bridge's json) and the page to load once it is answered.
public class PayModel {
    private String orderno;
    private String forwardurl;

    public PayModel(String orderno, String forwardurl) {
        this.orderno = orderno;
        this.forwardurl = forwardurl;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    /**
     * Only forwardurl can change after construction; an empty one means no page loads after
     * paying.
     */
    public void setForwardurl(String forwardurl) {
        this.forwardurl = forwardurl;
    }
}
