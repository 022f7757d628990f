/*
 * Holds the user's collected documents as one list of FileInfoBean, each a read-only record of one
 * file: its ids and key, name, counts, size, times, owner names, price and a send flag. The list
 * and every field stay null, zero or false until something fills them, since there are getters
 * only.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GET_MY_CLOOECTIONS answer: the user's collected documents.
 */
public class MyCollections {
    private List<FileInfoBean> fileInfo;

    public List<FileInfoBean> getFileInfo() {
        return fileInfo;
    }

    public static class FileInfoBean {
        private String file_id;
        private String file_name;
        private String file_downs;
        private String file_views;
        /**
         * The one floating-point size field; counts and price stay strings, so a caller must parse
         * them before doing arithmetic and handle text that is not a number.
         */
        private double file_size;
        private String file_time;
        private String file_key;
        private String file_index;
        private String uname;
        private String cname;
        private String user_id;
        private String file_extension;
        /**
         * Its name starts with a capital, unlike the other fields, and its getter drops no
         * letters, so any lookup by field name must use it exactly as written.
         */
        private String FormatedFileTime;
        private String user_name;
        private String price;
        /**
         * An int rather than a boolean, so it is zero when the answer leaves it out.
         */
        private int can_send;
        /**
         * Kept apart from file_time; the two times are separate strings and are not compared here.
         */
        private String collect_time;

        public String getFile_id() {
            return file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getFile_downs() {
            return file_downs;
        }

        public String getFile_views() {
            return file_views;
        }

        public double getFile_size() {
            return file_size;
        }

        public String getFile_time() {
            return file_time;
        }

        public String getFile_key() {
            return file_key;
        }

        public String getFile_index() {
            return file_index;
        }

        public String getUname() {
            return uname;
        }

        public String getCname() {
            return cname;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getFile_extension() {
            return file_extension;
        }

        public String getFormatedFileTime() {
            return FormatedFileTime;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPrice() {
            return price;
        }

        public int getCan_send() {
            return can_send;
        }

        public String getCollect_time() {
            return collect_time;
        }
    }
}
