/*
 * Timber tree that discards every message at every priority.
 */
package com.mirelor.android.CustomerApp.common.logging;

import timber.log.Timber;

public class NullLogTree extends Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        switch (priority) {
            default:
                return;
        }
    }
}
