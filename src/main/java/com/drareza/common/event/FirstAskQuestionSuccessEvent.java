package com.drareza.common.event;

/**
 * 第一次提问成功
 *
 */
public class FirstAskQuestionSuccessEvent {

}
