/*
 * Declares a single native method, init, that returns a String and is implemented outside Java.
 */
package com.drareza.common.utils.uninstalldemos;

public class NativeClass {
    public native String init();
}
