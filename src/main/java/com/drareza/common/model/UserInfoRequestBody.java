package com.drareza.common.model;

/**
 * JSON body of USER_UPDATE: sets the user's field "tar" to "val".
 */
public class UserInfoRequestBody {
    private String xztoken;
    private String tar;
    private String val;
    private String longitude;
    private String latitude;

    public UserInfoRequestBody(String xztoken, String tar, String val, String longitude, String latitude) {
        this.xztoken = xztoken;
        this.tar = tar;
        this.val = val;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
