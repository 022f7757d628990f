/*
 * Wraps a list of University entries. University is an inner, non-static class, so each instance
 * needs an enclosing Universities object. The accessors getuniversityList and setuniversityList
 * keep the lowercase u as written.
 */
package com.drareza.common.model;

import java.util.List;

public class Universities {

 
    /**
     * Stored and returned by reference; it is null until setuniversityList is called.
     */
    private List<University> universityList;

    public List<University> getuniversityList() {
        return this.universityList;
    }

    public void setuniversityList(List<University> universityList) {
        this.universityList = universityList;
    };

    /**
     * Appends each university's toString with no separator inside "Universitys [universitys=...]".
     */
    public String toString() {

        StringBuffer sb = new StringBuffer();
        for (University university : universityList) {
            sb.append(university.toString());
        }
        String ret = "Universitys [universitys=" + sb.toString() + "]";

        return ret;
    }

    /**
     * Extends BaseModle, so it is Serializable, while the enclosing Universities is not.
     */
    public class  University extends  BaseModle {

        /**
         * An int, so it reads 0 when never set.
         */
        private int university_id;
        private String name;
        private String uicon;


        public int getUniversity_id() {
            return this.university_id;
        }

        public void setUniversity_id(int university_id) {
            this.university_id = university_id;
        }

        public String getName() {
            return this.name;
        }
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Prints id and name only and leaves out uicon. Id 3 named A gives "University
         * [university_id=3, name=A]".
         */
        public String toString() {
            return "University [university_id=" + university_id + ", name=" + name + "]";
        }

        /**
         * @return uicon
         */
        public String getUicon() {
            return this.uicon;
        }

        /**
         * 设置uicon
         *
         * @param uicon
         *            uicon
         */
        public void setUicon(String uicon) {
            this.uicon = uicon;
        }
    }

}
