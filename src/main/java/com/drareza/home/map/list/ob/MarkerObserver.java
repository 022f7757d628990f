/*
 * Callback that MarkerObservable calls each time its count reaches three.
 */
package com.drareza.home.map.list.ob;

/**
 *      Marker观察者
 */
public interface MarkerObserver {
    void onUpdate();
}
