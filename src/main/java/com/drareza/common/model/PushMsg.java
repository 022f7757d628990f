/*
 * Holds a push message's type as a string and one Data object, so callers compare the type as
 * text, not as a number.
 */
package com.drareza.common.model;

/**
 * The "extras" of a push message: type 1 question, 2 document, 3 web page.
 */
public class PushMsg {
    private String type;
    private Data data;

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    /**
     * One shape for every message type; fields a message does not carry stay null, so a reader
     * must check the ones its type needs.
     */
    public static class Data {
        private String id;
        private String file_key;
        private String url;
        private String title;

        public String getId() {
            return id;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
