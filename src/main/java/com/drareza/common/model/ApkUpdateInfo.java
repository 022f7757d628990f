package com.drareza.common.model;

/**
 * CHECK_FOR_UPDATE answer: code 1 when a newer release exists, its notes in msg, the APK in data.
 */
public class ApkUpdateInfo {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String md5;
        private String url;

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }
}
