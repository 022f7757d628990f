/*
 * Counts calls to up; on every third call it resets the count to zero and notifies the single
 * registered observer, if one is set.
 */
package com.drareza.home.map.list.ob;

/**
 *       计数满3次后通知观察者
 */
public class MarkerObservable {

    private int i = 0;

    private MarkerObserver mObserver;

    public void up() {
        i++;
        if (i == 3) {
            i = 0;
            if (null != mObserver) {
                mObserver.onUpdate();
            }
        }
    }

    public void setListener(MarkerObserver observer) {
        mObserver = observer;
    }
}
