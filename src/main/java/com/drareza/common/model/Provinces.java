/*
 * Holds a list of provinces, each an int id paired with a name string, all read-only.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GETPROVINCE answer.
 */
public class Provinces {
    private List<Province> provinceList;

    public List<Province> getProvinceList() {
        return provinceList;
    }

    public static class Province {
        /**
         * An int, unlike most ids in these models, which are strings; an absent id reads as zero.
         */
        private int province_id;
        private String province;

        public int getProvince_id() {
            return province_id;
        }

        public String getProvince() {
            return province;
        }
    }
}
