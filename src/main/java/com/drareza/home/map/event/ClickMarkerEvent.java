/*
 * Event holding one public, mutable string id set by the constructor.
 */
package com.drareza.home.map.event;

public class ClickMarkerEvent {
    public String id;

    public ClickMarkerEvent(String id) {
        this.id = id;
    }
}
