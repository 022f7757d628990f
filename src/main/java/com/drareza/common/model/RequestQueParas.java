package com.drareza.common.model;

/**
 * The two tokens of a question: asker (host) and helper (guest); "0" when unset.
 */
public class RequestQueParas {
    private String host_token;
    private String guest_token;

    public String getHost_token() {
        return host_token;
    }

    public String getGuest_token() {
        return guest_token;
    }
}
