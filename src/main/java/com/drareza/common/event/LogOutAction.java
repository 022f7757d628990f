package com.drareza.common.event;

/**
 * 用来退出操作的action
 * 
 */
public class LogOutAction {

}
