/*
 * Holds one chat user record read from JSON with Gson, where each SerializedName gives the
 * snake_case key a field is filled from. Keys absent from the JSON leave booleans false and
 * strings null, so callers reading canTalk or canRemind get false when the server omits them. The
 * getters and setters only read and write the fields.
 */
package com.drareza.tim.model;

import com.google.gson.annotations.SerializedName;

public class ChatUsersInfo {

    @SerializedName("can_talk")
    private boolean canTalk;

    @SerializedName("can_remind")
    private boolean canRemind;

    @SerializedName("from_token")
    private String fromToken;

    @SerializedName("to_token")
    private String toToken;

    @SerializedName("detail_url")
    private String detailUrl;

    @SerializedName("qid")
    private String qid;

    /**
     * The to_uname key fills toUniversityName and to_cname fills toCollegeName, so the JSON and
     * Java names differ here.
     */
    @SerializedName("to_uname")
    private String toUniversityName;

    @SerializedName("to_cname")
    private String toCollegeName;

    public boolean isCanTalk() {
        return canTalk;
    }

    public void setCanTalk(boolean canTalk) {
        this.canTalk = canTalk;
    }

    public boolean isCanRemind() {
        return canRemind;
    }

    public void setCanRemind(boolean canRemind) {
        this.canRemind = canRemind;
    }

    public String getFromToken() {
        return fromToken;
    }

    public void setFromToken(String fromToken) {
        this.fromToken = fromToken;
    }

    public String getToToken() {
        return toToken;
    }

    public void setToToken(String toToken) {
        this.toToken = toToken;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getToUniversityName() {
        return toUniversityName;
    }

    public void setToUniversityName(String toUniversityName) {
        this.toUniversityName = toUniversityName;
    }

    public String getToCollegeName() {
        return toCollegeName;
    }

    public void setToCollegeName(String toCollegeName) {
        this.toCollegeName = toCollegeName;
    }
}
