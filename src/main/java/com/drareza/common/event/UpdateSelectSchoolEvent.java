package com.drareza.common.event;

/**
 * 更新学校选择
 */
public class UpdateSelectSchoolEvent {
}
