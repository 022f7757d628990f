package com.drareza.common.model;

/**
 * Answer carrying only "status" (1 = done).
 */
public class Status {
    private int status;

    public int getStatus() {
        return status;
    }
}
