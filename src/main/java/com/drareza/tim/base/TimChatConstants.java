/*
 * Holds a constant string that names the chat preference store.
 */
package com.drareza.tim.base;

public class TimChatConstants {

    public final static String CHAT_PREFERENCE_NAME = "TIM_CHAT_PREFERENCE";

}
