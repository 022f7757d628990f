/*
 * Result listener: onSuccess gets the parsed value, onError carries no details.
 */
package com.drareza.common.api;

public interface Callback<T>{
    public void onError();

    public void onSuccess(T t);
}
