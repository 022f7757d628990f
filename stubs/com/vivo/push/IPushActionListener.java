// Stand-in for the vivo push SDK: hears the outcome of a push switch change (0 = done).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
