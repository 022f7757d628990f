/*
 * Wraps one list of question strings, which stays null until something fills the field.
 */
package com.drareza.common.model;

import java.util.List;

/**
 * GET_HOT_QUESTION answer: sample questions.
 */
public class PreQueBean {
    private List<String> qs;

    public List<String> getQs() {
        return qs;
    }
}
