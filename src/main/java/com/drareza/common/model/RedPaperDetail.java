/*
 * Holds one statement line as read-only strings; amount is text too, so it must be parsed before
 * any sum.
 */
package com.drareza.common.model;

/**
 * One line of the red-packet statement.
 */
public class RedPaperDetail {
    private String sn;
    private String datetime;
    private String info;
    private String detail;
    private String mark;
    private String amount;
    /**
     * Null when the answer leaves it out, as with every field here.
     */
    private String qid;

    public String getSn() {
        return sn;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getInfo() {
        return info;
    }

    public String getDetail() {
        return detail;
    }

    public String getMark() {
        return mark;
    }

    public String getAmount() {
        return amount;
    }

    public String getQid() {
        return qid;
    }
}
