package com.mirelor.android.CustomerApp.common;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A click listener that passes each click on to every listener registered with it, in the order
 * they were registered.
 */
public class ClickListenerRelay implements View.OnClickListener {

    private final List<View.OnClickListener> mListeners = new ArrayList<>();

    public void registerListener(View.OnClickListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    @Override
    public void onClick(View v) {
        for (View.OnClickListener listener : new ArrayList<>(mListeners)) {
            listener.onClick(v);
        }
    }
}
