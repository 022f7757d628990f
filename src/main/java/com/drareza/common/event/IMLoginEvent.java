package com.drareza.common.event;

/**
 * 登录环信的事件
 * 
 */
public class IMLoginEvent {

}
