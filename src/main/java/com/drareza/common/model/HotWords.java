/*
 * Wraps one list of words, which stays null until something fills the field.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GETHOTWORDS answer.
 */
public class HotWords {
    private List<String> hotWordList;

    public List<String> getHotWordList() {
        return hotWordList;
    }
}
