/*
 * Flat question record with string fields, an Object-typed xztoken, and a local isMask flag that
 * starts false. toString prints seven fields and leaves out uname, create_time and isMask.
 */
package com.drareza.common.model;

public class QuestionEntity {


    private String hostUserIcon;
    private String hostUserXztoken;
    private String question;
    private String id;
    /**
     * Typed as Object, so whatever value the setter receives is kept as it is. toString prints it
     * without quotes.
     */
    private Object xztoken;
    private String qa_status;
    private String red;
    private String uname;
    private String create_time;

    /**
     * 默认不模糊
     */
    private boolean isMask = false;

    public String getHostUserIcon() {
        return hostUserIcon;
    }

    public void setHostUserIcon(String hostUserIcon) {
        this.hostUserIcon = hostUserIcon;
    }

    public String getHostUserXztoken() {
        return hostUserXztoken;
    }

    public void setHostUserXztoken(String hostUserXztoken) {
        this.hostUserXztoken = hostUserXztoken;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getXztoken() {
        return xztoken;
    }

    public void setXztoken(Object xztoken) {
        this.xztoken = xztoken;
    }

    public String getQa_status() {
        return qa_status;
    }

    public void setQa_status(String qa_status) {
        this.qa_status = qa_status;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        // String fields print inside quotes and xztoken prints bare. With only id "5" set, the
        // output contains hostUserIcon='null' and id='5' but xztoken=null.
        return "QuestionEntity{" +
                "hostUserIcon='" + hostUserIcon + '\'' +
                ", hostUserXztoken='" + hostUserXztoken + '\'' +
                ", question='" + question + '\'' +
                ", id='" + id + '\'' +
                ", xztoken=" + xztoken +
                ", qa_status='" + qa_status + '\'' +
                ", red='" + red + '\'' +
                '}';
    }

    /**
     * The getter isMask and the setter setMask together form the boolean property mask under
     * JavaBeans naming.
     */
    public boolean isMask() {
        return isMask;
    }

    public void setMask(boolean mask) {
        isMask = mask;
    }
}
