/*
 * Button whose real click listener is always a ClickListenerRelay, set through super in every
 * constructor.
 */
package com.mirelor.android.CustomerApp.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

//simple button
public class MButton extends Button {

    private ClickListenerRelay clickListener = new ClickListenerRelay();

    public MButton(Context context) {
        super(context);
        super.setOnClickListener(clickListener);
    }

    public MButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(clickListener);
    }

    public MButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(clickListener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Listeners set from outside go to the relay's registerListener, not onto the view, so the
        // relay stays installed.
        clickListener.registerListener(listener);
    }
}
