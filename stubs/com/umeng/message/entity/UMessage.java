// Stand-in for Umeng push (com.umeng.message, not served here): a pushed message. after_open
// names what a tap does: "go_custom" (custom), "go_url" (url), "go_activity" (activity, a class
// name), "go_app".
package com.umeng.message.entity;

public class UMessage {

    public String title;
    public String text;
    public String after_open;
    public String custom;
    public String url;
    public String activity;
}
