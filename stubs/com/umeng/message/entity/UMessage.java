// Stand-in for Umeng push (com.umeng.message, not served here): a pushed message.
package com.umeng.message.entity;

public class UMessage {

    public String title;
    public String text;
    public String after_open;
    public String custom;
    public String url;
    public String activity;
}
