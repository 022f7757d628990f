/*
 * Empty event type with no fields; only its class carries meaning.
 */
package com.drareza.home.map.event;

public class ClickDetailsReturnEvent {
    public ClickDetailsReturnEvent() {
    }
}
