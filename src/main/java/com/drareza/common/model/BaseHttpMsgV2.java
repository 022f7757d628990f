package com.drareza.common.model;

/**
 * Common answer: result code "rs" (1 = done) and a message for the user.
 */
public class BaseHttpMsgV2 {
    private int rs;
    private String msg;

    public int getRs() {
        return rs;
    }

    public String getMsg() {
        return msg;
    }
}
