/*
 * Adds a row of two buttons below the content that DialogBase builds in mRoot, and offers
 * chainable setters for each button's text, text colour, background colour and click callback. The
 * setters return this, typed as LoadingDialog through DialogBase's type parameter, so calls can be
 * chained straight after construction. They only store values on the two DialogButton objects made
 * in the constructor.
 */
package com.mirelor.android.CustomerApp.common.libs.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;

/**
 * Question dialog: the coloured circle, title and message of DialogBase with two buttons,
 * negative on the left and positive on the right.
 */
public class LoadingDialog extends DialogBase<LoadingDialog> {

    /**
     * Both buttons are created once in the constructor and kept for the setters below.
     */
    private final DialogButton mPositive;
    private final DialogButton mNegative;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(24);
        // addView without an index appends, so the row comes after every view super(context) has
        // already put in mRoot.
        mRoot.addView(buttons, buttonsParams);

        mNegative = new DialogButton();
        // Zero width with weight 1 on both buttons makes them split the row's width equally.
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        negativeParams.rightMargin = dp(8);
        // Added before the positive button, so it comes first in the horizontal row.
        buttons.addView(mNegative.mButton, negativeParams);

        mPositive = new DialogButton();
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Each button has a dp(8) margin on its inner side only, so the gap between them is twice
        // dp(8).
        positiveParams.leftMargin = dp(8);
        buttons.addView(mPositive.mButton, positiveParams);
    }

    public LoadingDialog setPositiveButtonText(String text) {
        mPositive.mButton.setText(text);
        return this;
    }

    public LoadingDialog setPositiveButtonTextColor(int colorRes) {
        mPositive.mButton.setTextColor(color(colorRes));
        return this;
    }

    public LoadingDialog setPositiveButtonbackgroundColor(int colorRes) {
        mPositive.mBackground.setColor(color(colorRes));
        return this;
    }

    /**
     * Replaces any callback set earlier on this button.
     */
    public LoadingDialog setPositiveButtonClick(ActionCallback callback) {
        mPositive.mCallback = callback;
        return this;
    }

    public LoadingDialog setNegativeButtonText(String text) {
        mNegative.mButton.setText(text);
        return this;
    }

    public LoadingDialog setNegativeButtonTextColor(int colorRes) {
        mNegative.mButton.setTextColor(color(colorRes));
        return this;
    }

    public LoadingDialog setNegativeButtonbackgroundColor(int colorRes) {
        mNegative.mBackground.setColor(color(colorRes));
        return this;
    }

    public LoadingDialog setNegativeButtonClick(ActionCallback callback) {
        mNegative.mCallback = callback;
        return this;
    }
}
