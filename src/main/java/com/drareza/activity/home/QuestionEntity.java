/*
 * Holds one question record as Gson builds it from the list response. @SerializedName maps the
 * server's snake_case keys onto fields, and unannotated fields match keys by their own names.
 * QuestionApi creates and fills it, replacing its image list with trimmed URLs; QuestionAdapter
 * reads it to draw a card. Every member is a plain field with a getter and setter and no logic of
 * its own.
 */
package com.drareza.activity.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionEntity {
    @SerializedName("create_ts")    private String createTime;
    @SerializedName("claim_ts")     private String claimTime;
    @SerializedName("solve_ts")     private String solveTime;
    @SerializedName("host_uid")     private String hostUid;
    @SerializedName("userid")        private String userId;
    /**
     * Sent in RePostQuestionEvent when a status "1" row's strip is tapped.
     */
    private String id;
    /**
     * Space-separated keywords, which the adapter splits into one tag per word.
     */
    @SerializedName("key_words")    private String keyWords;
    /**
     * Code that selects the status styling in the adapter's switch, which handles "1" through "5";
     * it must be non-null when the list is not history.
     */
    @SerializedName("qa_status")    private String qaStatus;
    private String question;
    /**
     * A numeric string; the adapter parses it as a double and shows the reward label only when the
     * value is non-zero.
     */
    private String red;
    private String ver;
    private Object ucode;

    /**
     * Shown in the status text of status "2" rows and used as the format argument of the share
     * text.
     */
    @SerializedName("claim_num")    private int claimNum;
    @SerializedName("claim_last")   private int claimLast;
    @SerializedName("solve_last")   private int solveLast;
    /**
     * Shown in the date label only when isShowDate is true.
     */
    @SerializedName("create_date")  private String createDate;
    @SerializedName("claim_date")   private String claimDate;
    @SerializedName("claim_day")    private String claimDay;
    @SerializedName("solve_date")   private String solveDate;
    @SerializedName("solve_day")    private String solveDay;

    /**
     * Shown as the time on every card.
     */
    @SerializedName("create_day")   private String createDay;
    /**
     * The value "2" switches the card from the status block to the share block; it must be
     * non-null for the adapter's equals call.
     */
    @SerializedName("auto_confirm") private String autoConfirm;
    @SerializedName("red_cent")     private String redCent;     //红包金额

    private String userName;     //用户昵称
    private String userIcon;     //用户头像
    /**
     * Only "female" is checked; every other value gets the other icon.
     */
    private String userSex;
    private String userXztoken;

    /**
     * After QuestionApi runs, this holds the URLs cut at their first '@'; the adapter requires it
     * to be non-null.
     */
    private List<String> imgs;

    private boolean isShowDate;

    public boolean isShowDate() {
        return isShowDate;
    }

    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public void setClaimTime(String claimTime) {
        this.claimTime = claimTime;
    }

    public String getSolveTime() {
        return solveTime;
    }

    public void setSolveTime(String solveTime) {
        this.solveTime = solveTime;
    }

    public String getHostUid() {
        return hostUid;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getQaStatus() {
        return qaStatus;
    }

    public void setQaStatus(String qaStatus) {
        this.qaStatus = qaStatus;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Object getUcode() {
        return ucode;
    }

    public void setUcode(Object ucode) {
        this.ucode = ucode;
    }

    public int getClaimNum() {
        return claimNum;
    }

    public void setClaimNum(int claimNum) {
        this.claimNum = claimNum;
    }

    public int getClaimLast() {
        return claimLast;
    }

    public void setClaimLast(int claimLast) {
        this.claimLast = claimLast;
    }

    public int getSolveLast() {
        return solveLast;
    }

    public void setSolveLast(int solveLast) {
        this.solveLast = solveLast;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getClaimDate() {
        return claimDate;
    }

    public void setClaimDate(String claimDate) {
        this.claimDate = claimDate;
    }

    public String getClaimDay() {
        return claimDay;
    }

    public void setClaimDay(String claimDay) {
        this.claimDay = claimDay;
    }

    public String getSolveDate() {
        return solveDate;
    }

    public void setSolveDate(String solveDate) {
        this.solveDate = solveDate;
    }

    public String getSolveDay() {
        return solveDay;
    }

    public void setSolveDay(String solveDay) {
        this.solveDay = solveDay;
    }

    public String getCreateDay() {
        return createDay;
    }

    public void setCreateDay(String createDay) {
        this.createDay = createDay;
    }

    public String getRedCent() {
        return redCent;
    }

    public void setRedCent(String redCent) {
        this.redCent = redCent;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserXztoken() {
        return userXztoken;
    }

    public void setUserXztoken(String userXztoken) {
        this.userXztoken = userXztoken;
    }

    /**
     * Returns the stored list itself, so QuestionApi's clear() empties the entity's own list
     * before setImgs replaces it.
     */
    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Stores the given list by reference; the adapter's image rows read it without copying.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getAutoConfirm() {
        return autoConfirm;
    }

    public void setAutoConfirm(String autoConfirm) {
        this.autoConfirm = autoConfirm;
    }
}
