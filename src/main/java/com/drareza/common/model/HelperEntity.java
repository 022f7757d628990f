/*
 * Holds one helper as strings that have getters only, plus a selected flag; the flag is the only
 * field with a setter, so it is the one value the app changes after the object is filled.
 */
package com.drareza.common.model;

/**
 * A helper who can be invited to a question.
 */
public class HelperEntity {
    private String userid;
    private String user_name;
    private String user_icon;
    private String uname;
    private String cname;
    private String question;
    /**
     * False until setSelected is called, so a new entry starts unselected.
     */
    private boolean selected;

    public String getUserid() {
        return userid;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUname() {
        return uname;
    }

    public String getCname() {
        return cname;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
