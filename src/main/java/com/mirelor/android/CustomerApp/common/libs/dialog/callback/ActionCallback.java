package com.mirelor.android.CustomerApp.common.libs.dialog.callback;

/**
 * Action run by a dialog button after the dialog has been dismissed.
 */
public interface ActionCallback {
    void exec();
}
