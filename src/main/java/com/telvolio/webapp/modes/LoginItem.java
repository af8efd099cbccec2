package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * A page's sign-in request: the platform to sign in on (qq, weixin, sina) and the name of the
 * page's JS function that gets the outcome. Built by Gson from the JS bridge's json or from a
 * login link's query.
 */
public class LoginItem implements Serializable {
    private String platform;
    private String callback;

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
