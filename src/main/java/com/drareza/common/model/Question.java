/*
 * Question wraps a list of RecordBean entries held in record. Each entry is a flat bag of question
 * data, mostly Strings, with no behaviour beyond getters and setters. Question is Serializable
 * through BaseModle. The list is passed in and handed out by reference, so edits made through
 * either side show up in the other.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * 问题列表
 * 
 */
public class Question extends BaseModle {
    /**
     * 问题记录
     */
    private List<RecordBean> record;

    /**
     * Returns the stored list itself, which is null until setRecord is called.
     */
    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * Keeps the caller's list without copying it, so later changes to that list are visible here.
     */
    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    /**
     * Static nested class, so instances exist without an enclosing Question. Every field is
     * private and reached only through its getter and setter pair.
     */
    public static class RecordBean {

        /**
         * guest_uid and host_uid are separate string ids; nothing here links them to the hostUser*
         * or answerUser* fields.
         */
        private String guest_uid;
        private String qa_status;
        private String ucode;
        /**
         * question and answer are independent text fields; setting one leaves the other as it was.
         */
        private String question;
        /**
         * red and red_cent are both Strings set independently, so changing one does not update the
         * other.
         */
        private String red;
        /**
         * create_ts, create_day and create_date are three independent strings. No method derives
         * day or date from ts, so each must be set on its own.
         */
        private String create_ts;
        private String create_day;
        private String create_date;
        /**
         * The claim_ triple follows the same rule as create_: three separate strings with no
         * derivation between them.
         */
        private String claim_ts;
        private String claim_day;
        private String claim_date;
        /**
         * The solve_ triple is likewise three unrelated strings, and each must be set explicitly.
         */
        private String solve_ts;
        private String solve_day;
        private String solve_date;
        private String host_uid;
        private String ccode;
        /**
         * weight is text, so comparing "10" with "9" as strings puts "10" first; parse it before
         * ordering.
         */
        private String weight;
        private String type;
        private String ext;
        /**
         * files is one String while imgs is a List<String>; nothing keeps the two in step.
         */
        private String files;
        /**
         * show_num, claim_last and solve_last are the only int fields here, so they read 0 rather
         * than null when never set.
         */
        private int show_num;
        private int claim_last;
        private int solve_last;
        /**
         * lat and lng are strings and null when unset; convert them, for example with
         * Double.parseDouble, before doing arithmetic.
         */
        private String lat;
        private String lng;
        private String channel;
        /**
         * key_words is stored as a single string; no splitting into separate words happens here.
         */
        private String key_words;
        /**
         * The hostUser group has name, icon, sex, uname and xztoken fields.
         */
        private String hostUserName;
        private String hostUserIcon;
        private String hostUserSex;
        private String hostUserUname;
        private String hostUserXztoken;
        /**
         * The answerUser group mirrors the hostUser group but has no uname field.
         */
        private String answerUserName;
        private String answerUserIcon;
        private String answerUserSex;
        private String answerUserXztoken;
        private String red_cent;
        private String answer;
        /**
         * id is declared last, yet its accessors come first among the getters and setters.
         */
        private String id;
        /**
         * imgs is held by reference and stays null until setImgs is called.
         */
        private List<String> imgs;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGuest_uid() {
            return guest_uid;
        }

        public void setGuest_uid(String guest_uid) {
            this.guest_uid = guest_uid;
        }

        public String getQa_status() {
            return qa_status;
        }

        public void setQa_status(String qa_status) {
            this.qa_status = qa_status;
        }

        public String getUcode() {
            return ucode;
        }

        public void setUcode(String ucode) {
            this.ucode = ucode;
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

        public String getCreate_ts() {
            return create_ts;
        }

        public void setCreate_ts(String create_ts) {
            this.create_ts = create_ts;
        }

        public String getCreate_day() {
            return create_day;
        }

        public void setCreate_day(String create_day) {
            this.create_day = create_day;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public String getClaim_ts() {
            return claim_ts;
        }

        public void setClaim_ts(String claim_ts) {
            this.claim_ts = claim_ts;
        }

        public String getClaim_day() {
            return claim_day;
        }

        public void setClaim_day(String claim_day) {
            this.claim_day = claim_day;
        }

        public String getClaim_date() {
            return claim_date;
        }

        public void setClaim_date(String claim_date) {
            this.claim_date = claim_date;
        }

        public String getSolve_ts() {
            return solve_ts;
        }

        public void setSolve_ts(String solve_ts) {
            this.solve_ts = solve_ts;
        }

        public String getSolve_day() {
            return solve_day;
        }

        public void setSolve_day(String solve_day) {
            this.solve_day = solve_day;
        }

        public String getSolve_date() {
            return solve_date;
        }

        public void setSolve_date(String solve_date) {
            this.solve_date = solve_date;
        }

        public String getHost_uid() {
            return host_uid;
        }

        public void setHost_uid(String host_uid) {
            this.host_uid = host_uid;
        }

        public String getCcode() {
            return ccode;
        }

        public void setCcode(String ccode) {
            this.ccode = ccode;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFiles() {
            return files;
        }

        public void setFiles(String files) {
            this.files = files;
        }

        /**
         * Returns 0 when setShow_num was never called, because the field is a primitive int.
         */
        public int getShow_num() {
            return show_num;
        }

        public void setShow_num(int show_num) {
            this.show_num = show_num;
        }

        public int getClaim_last() {
            return claim_last;
        }

        public void setClaim_last(int claim_last) {
            this.claim_last = claim_last;
        }

        public int getSolve_last() {
            return solve_last;
        }

        public void setSolve_last(int solve_last) {
            this.solve_last = solve_last;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getKey_words() {
            return key_words;
        }

        public void setKey_words(String key_words) {
            this.key_words = key_words;
        }

        public String getHostUserName() {
            return hostUserName;
        }

        public void setHostUserName(String hostUserName) {
            this.hostUserName = hostUserName;
        }

        public String getHostUserIcon() {
            return hostUserIcon;
        }

        public void setHostUserIcon(String hostUserIcon) {
            this.hostUserIcon = hostUserIcon;
        }

        public String getHostUserSex() {
            return hostUserSex;
        }

        public void setHostUserSex(String hostUserSex) {
            this.hostUserSex = hostUserSex;
        }

        public String getHostUserUname() {
            return hostUserUname;
        }

        public void setHostUserUname(String hostUserUname) {
            this.hostUserUname = hostUserUname;
        }

        public String getHostUserXztoken() {
            return hostUserXztoken;
        }

        public void setHostUserXztoken(String hostUserXztoken) {
            this.hostUserXztoken = hostUserXztoken;
        }

        public String getAnswerUserName() {
            return answerUserName;
        }

        public void setAnswerUserName(String answerUserName) {
            this.answerUserName = answerUserName;
        }

        public String getAnswerUserIcon() {
            return answerUserIcon;
        }

        public void setAnswerUserIcon(String answerUserIcon) {
            this.answerUserIcon = answerUserIcon;
        }

        public String getAnswerUserSex() {
            return answerUserSex;
        }

        public void setAnswerUserSex(String answerUserSex) {
            this.answerUserSex = answerUserSex;
        }

        public String getAnswerUserXztoken() {
            return answerUserXztoken;
        }

        public void setAnswerUserXztoken(String answerUserXztoken) {
            this.answerUserXztoken = answerUserXztoken;
        }

        public String getRed_cent() {
            return red_cent;
        }

        public void setRed_cent(String red_cent) {
            this.red_cent = red_cent;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        /**
         * Hands back the stored list itself, not a copy.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }
    }
}
