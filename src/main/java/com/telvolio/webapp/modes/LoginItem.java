package com.telvolio.webapp.modes;

// A page's sign-in request (from a login link or the JS bridge's json) and its JS callback.
public class LoginItem {
    private String platform;
    private String callback;

    /**
     * callback is the name of the page's JS function that receives the sign-in outcome.
     */
    public LoginItem(String platform, String callback) {
        this.platform = platform;
        this.callback = callback;
    }

    public String getPlatform() {
        return platform;
    }

    public String getCallback() {
        return callback;
    }
}
