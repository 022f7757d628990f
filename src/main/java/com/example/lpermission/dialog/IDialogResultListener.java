/*
 * Callback that receives one result value of type T from a dialog.
 */
package com.example.lpermission.dialog;

public interface IDialogResultListener<T> {
    void onDataResult(T data);
}
