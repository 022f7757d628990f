/*
 * Holds the tiers offered for a question as two lists, rate strings and DetailBean entries, read
 * by position. Both the class and its entries are Serializable, so the whole answer can be passed
 * as a Serializable extra.
 */
package com.drareza.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * SUBSCRIBE_VIP answer: the speed tiers of a question, one rate per tier.
 */
public class SubscribeVIP implements Serializable {
    private List<String> rate;
    private List<DetailBean> detail;

    public List<String> getRate() {
        return rate;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean implements Serializable {
        private String title;
        private String desc;
        private String tip;
        private String pub_tip;
        private int tag;
        /**
         * An int, so prices here carry no fraction; tag is likewise an int and reads as zero when
         * absent.
         */
        private int price;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getTip() {
            return tip;
        }

        public String getPub_tip() {
            return pub_tip;
        }

        public int getTag() {
            return tag;
        }

        public int getPrice() {
            return price;
        }
    }
}
