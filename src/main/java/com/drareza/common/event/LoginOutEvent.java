/*
 * Stateless marker event; only its class tells receivers what happened.
 */
package com.drareza.common.event;

/**
 * 退出登录事件
 * 
 */
public class LoginOutEvent {

    public LoginOutEvent() {
        super();
    }

}
