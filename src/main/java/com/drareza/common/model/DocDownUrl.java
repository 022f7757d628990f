package com.drareza.common.model;

/**
 * BUILD_DOWNLOAD_URL answer: "rs" 1 with the print message, else the error message.
 */
public class DocDownUrl {
    private int rs;
    private String msg;

    public int getRs() {
        return rs;
    }

    public String getMsg() {
        return msg;
    }
}
