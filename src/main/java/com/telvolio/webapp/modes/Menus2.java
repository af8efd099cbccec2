/*
 * Menu layout read from a config file: the list of entries, which one starts selected, and
 * separate normal and pressed colors for the item background and for its text.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * 菜单配置(bottom.json / left_menu.json)
 */
public class Menus2 {
    private List<MenuItem2> items;
    /**
     * Index into items of the entry selected at start; nothing here checks it against the list's
     * size.
     */
    private int defIndex;
    /**
     * Colors are kept as strings; nothing here checks their format.
     */
    private String itemNormalColor;
    private String itemPressColor;
    private String textNormalColor;
    private String textPressColor;

    public List<MenuItem2> getItems() {
        return items;
    }

    public int getDefIndex() {
        return defIndex;
    }

    public String getItemNormalColor() {
        return itemNormalColor;
    }

    public String getItemPressColor() {
        return itemPressColor;
    }

    public String getTextNormalColor() {
        return textNormalColor;
    }

    public String getTextPressColor() {
        return textPressColor;
    }
}
