/*
 * One menu entry: style picks between icon with text, icon only and text only, alongside its name,
 * title, target url and the icon for the normal and pressed states. Only getters exist, so values
 * come in from outside the class.
 */
package com.telvolio.webapp.modes;

/**
 * 菜单项 style: 1 图标加文字，2 纯图标，3 纯文字
 */
public class MenuItem2 {
    private int style;
    private String name;
    private String title;
    private String url;
    private String iconNormal;
    private String iconPress;

    public int getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconPress() {
        return iconPress;
    }
}
