package com.drareza.common.model;

/**
 * JSON body of QUESTION_REASK: the expired question to post again.
 */
public class ReAsk {
    private String id;
    private String xztoken;
    private String latitude;
    private String longitude;

    public ReAsk(String id, String xztoken, String latitude, String longitude) {
        this.id = id;
        this.xztoken = xztoken;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
