package com.drareza.common.model;

/**
 * Answer carrying only the result code "rs".
 */
public class Rs {
    private int rs;

    public int getRs() {
        return rs;
    }
}
