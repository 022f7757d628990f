/*
 * Bean with three public string fields that any caller can change directly.
 */
package com.drareza.common.model;

/**
 * 专家信息bean
 */
public class GuessInfoBean {

    public String guessUicon;
    public String guessUname;
    public String guessUcode;

    /**
     * Arguments come in name, code, icon order, which differs from the order the fields are
     * declared.
     */
    public GuessInfoBean(String guessUname, String guessUcode, String guessUicon) {
        super();
        this.guessUicon = guessUicon;
        this.guessUname = guessUname;
        this.guessUcode = guessUcode;
    }

}
