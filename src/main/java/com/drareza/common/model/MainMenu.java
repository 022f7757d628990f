/*
 * Wraps the list of home menu entries, each carrying text, description and icon strings.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GET_MAIN_MENU answer: the home menu entries.
 */
public class MainMenu {
    private List<MenuBean> menu;

    public List<MenuBean> getMenu() {
        return menu;
    }

    /**
     * Static, so entries exist without a MainMenu; unlike the outer list, every one of its fields
     * has a setter.
     */
    public static class MenuBean {
        private String text;
        private String desc;
        private String icon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
