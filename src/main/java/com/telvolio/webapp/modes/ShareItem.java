package com.telvolio.webapp.modes;

// What a page shares, from a share link or the JS bridge's json; a digits-only imageurl is a resource id.
public class ShareItem {
    private String title;
    private String content;
    private String imageurl;
    private String targeturl;

    public ShareItem(String title, String content, String imageurl, String targeturl) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targeturl = targeturl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * An image url or, when all digits, a resource id as text; handed to the share sheet as is.
     */
    public String getImageurl() {
        return imageurl;
    }

    public String getTargeturl() {
        return targeturl;
    }
}
