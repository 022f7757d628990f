/*
 * Extends Rs with an id plus guest and host tokens and uids. Gson's @SerializedName binds the
 * snake_case keys to these fields, so a JSON guest_token fills guestToken. id carries no
 * annotation, so by default it binds to the key id.
 */
package com.drareza.common.model;

import com.google.gson.annotations.SerializedName;

public class RsWithQid extends Rs {


    private String id;
    @SerializedName("guest_token")
    private String guestToken;
    @SerializedName("host_token")
    private String hostToken;

    /**
     * The annotation applies to guestUid despite the blank line, because Java attaches it to the
     * next declaration.
     */
    @SerializedName("guest_uid")

    private String guestUid;
    @SerializedName("host_uid")
    private String hostUid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuestToken() {
        return guestToken;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public String getHostToken() {
        return hostToken;
    }

    public void setHostToken(String hostToken) {
        this.hostToken = hostToken;
    }

    public String getGuestUid() {
        return guestUid;
    }

    public void setGuestUid(String guestUid) {
        this.guestUid = guestUid;
    }

    public String getHostUid() {
        return hostUid;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }
}
