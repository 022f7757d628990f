package com.drareza.common.event;

/**
 * 更新可抢问题数量
 * 
 */
public class UpdateRedsEvent {

}
