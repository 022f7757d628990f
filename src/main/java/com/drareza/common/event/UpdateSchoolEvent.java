package com.drareza.common.event;

/**
 * 更新学校name
 */
public class UpdateSchoolEvent {

}
