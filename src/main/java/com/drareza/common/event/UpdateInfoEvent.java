package com.drareza.common.event;

/**
 * 更新个人信息
 *
 */
public class UpdateInfoEvent {

}
