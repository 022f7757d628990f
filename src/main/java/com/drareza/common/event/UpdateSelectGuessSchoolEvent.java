package com.drareza.common.event;

/**
 * 更新猜你所在的学校
 */
public class UpdateSelectGuessSchoolEvent {

}
