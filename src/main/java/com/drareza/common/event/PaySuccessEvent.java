/*
 * Empty marker event class; it holds no data, so only its type matters.
 */
package com.drareza.common.event;

public class PaySuccessEvent {

}
