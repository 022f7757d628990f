/*
 * Event that carries a single int code, set once in the constructor and read-only after that.
 */
package com.drareza.common.event;

/**
 * 检查更新成功的handling
 */
public class CheckUpdateSuccessEvent  {


    private int code;


    public CheckUpdateSuccessEvent(int code) {
        this.code = code;
    }


    public int getCode() {
        return code;
    }
}
