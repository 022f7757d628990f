package com.drareza.common.event;

/**
 * 更新用户学校list
 */
public class UpdateSchoolListEvent {

}
