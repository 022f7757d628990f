/*
 * Holds a list of colleges, each an id with its name. No field has a setter, so unset ones stay
 * null or 0.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GETCOLLEGES answer.
 */
public class Colleges {
    private List<College> collegeList;

    public List<College> getCollegeList() {
        return collegeList;
    }

    public static class College {
        private int college_id;
        private String college;

        public int getCollege_id() {
            return college_id;
        }

        public String getCollege() {
            return college;
        }
    }
}
