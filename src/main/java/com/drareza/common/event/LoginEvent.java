/*
 * Marker event with no fields; receivers can tell it apart only by its type.
 */
package com.drareza.common.event;

/**
 * 登录事件
 * 
 */
public class LoginEvent {

    public LoginEvent() {
        super();
    }

}
