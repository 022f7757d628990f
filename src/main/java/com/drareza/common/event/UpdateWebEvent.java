package com.drareza.common.event;

/**
 * 刷新web
 *
 */
public class UpdateWebEvent {

}
