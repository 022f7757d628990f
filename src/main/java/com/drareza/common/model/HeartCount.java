/*
 * Holds one int heart value, 0 until set, with a getter and setter.
 */
package com.drareza.common.model;

public class HeartCount  {


    private int heart;

    public int getHeart() {
        return heart;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }
}
