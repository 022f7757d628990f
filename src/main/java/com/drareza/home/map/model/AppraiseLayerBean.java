/*
 * Carries ten String fields between Android components through a Parcel. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order. Getters and setters expose each field, and toString prints all of them.
 */
package com.drareza.home.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor is protected and takes a Parcel, so outside code gets instances from a
 * Parcel through CREATOR.
 */
public class AppraiseLayerBean implements Parcelable{

    /**
     *
     comStatus	是否需要评论
     questionId	问题Id
     answerSex	回答者性别
     guestToken	guest_token
     answerName	答主名
     answerIcon	答主头像
     answerUname	答主用户名
     answerCname	答主名片名
     question	问题
     red	红包金额
     *
     *
     */

    private String comStatus;
    private String questionId;
    private String answerSex;
    private String guestToken;
    private String answerName;
    private String answerIcon;
    private String answerUname;
    private String answerCname;
    private String question;
    private String red;

    /**
     * Parcel strings carry no names, so the reads must follow the write order exactly; swapping
     * two reads would put, for example, questionId's value into answerSex.
     */
    protected AppraiseLayerBean(Parcel in) {
        comStatus = in.readString();
        questionId = in.readString();
        answerSex = in.readString();
        guestToken = in.readString();
        answerName = in.readString();
        answerIcon = in.readString();
        answerUname = in.readString();
        answerCname = in.readString();
        question = in.readString();
        red = in.readString();
    }

    /**
     * A new field must be written here and read in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(comStatus);
        dest.writeString(questionId);
        dest.writeString(answerSex);
        dest.writeString(guestToken);
        dest.writeString(answerName);
        dest.writeString(answerIcon);
        dest.writeString(answerUname);
        dest.writeString(answerCname);
        dest.writeString(question);
        dest.writeString(red);
    }

    /**
     * Returns 0 because only strings are written and no file descriptors are involved.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the object through this static field named CREATOR, which hands the Parcel
     * to the protected constructor.
     */
    public static final Creator<AppraiseLayerBean> CREATOR = new Creator<AppraiseLayerBean>() {
        @Override
        public AppraiseLayerBean createFromParcel(Parcel in) {
            return new AppraiseLayerBean(in);
        }

        @Override
        public AppraiseLayerBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel framework to fill.
            return new AppraiseLayerBean[size];
        }
    };

    /**
     * Each getter can return null, because a null string written to the Parcel reads back as null.
     */
    public String getComStatus() {
        return comStatus;
    }

    /**
     * Setters do no checks; any value, including null, is stored and later parcelled as it is.
     */
    public void setComStatus(String comStatus) {
        this.comStatus = comStatus;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getAnswerSex() {
        return answerSex;
    }

    public void setAnswerSex(String answerSex) {
        this.answerSex = answerSex;
    }

    public String getGuestToken() {
        return guestToken;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public String getAnswerIcon() {
        return answerIcon;
    }

    public void setAnswerIcon(String answerIcon) {
        this.answerIcon = answerIcon;
    }

    public String getAnswerUname() {
        return answerUname;
    }

    public void setAnswerUname(String answerUname) {
        this.answerUname = answerUname;
    }

    public String getAnswerCname() {
        return answerCname;
    }

    public void setAnswerCname(String answerCname) {
        this.answerCname = answerCname;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * The value is kept as a String, so any numeric handling is left to callers.
     */
    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    /**
     * Every field is printed, and a null field shows as the text null.
     */
    @Override
    public String toString() {
        return "AppraiseLayerBean{" +
                "comStatus='" + comStatus + '\'' +
                ", questionId='" + questionId + '\'' +
                ", answerSex='" + answerSex + '\'' +
                ", guestToken='" + guestToken + '\'' +
                ", answerName='" + answerName + '\'' +
                ", answerIcon='" + answerIcon + '\'' +
                ", answerUname='" + answerUname + '\'' +
                ", answerCname='" + answerCname + '\'' +
                ", question='" + question + '\'' +
                ", red='" + red + '\'' +
                '}';
    }
}
