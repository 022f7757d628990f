/*
 * Callback that receives one typed result value from a dialog.
 */
package com.drareza.base.component.dialogfragment;

public interface IDialogResultListener<T> {
    void onDataResult(T data);
}
