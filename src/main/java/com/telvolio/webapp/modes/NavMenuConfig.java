/*
 * Navigation-bar buttons read from a config file; each button carries an id that picks its action,
 * plus an icon, a color and a name.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * 导航栏菜单配置(nav_menu.json)
 */
public class NavMenuConfig {
    /**
     * Null when the config has no such list.
     */
    private List<NavigtionMenu> navigtionMenu;

    public List<NavigtionMenu> getNavigtionMenu() {
        return navigtionMenu;
    }

    /**
     * id: 100 分享 200 扫描
     */
    public static class NavigtionMenu {
        private int id;
        private String icon;
        private String color;
        private String name;

        public int getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }
    }
}
