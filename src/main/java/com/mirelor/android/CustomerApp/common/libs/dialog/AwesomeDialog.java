/*
 * Adds one full-width button below the shared layout from DialogBase, plus setters for its text,
 * colours and click callback that return the dialog for chaining. Pressing the button dismisses
 * the dialog, then runs the callback if one is set.
 */
package com.mirelor.android.CustomerApp.common.libs.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.mirelor.android.CustomerApp.common.libs.dialog.callback.ActionCallback;

/**
 * Message dialog: the coloured circle, title and message of DialogBase with one neutral button.
 */
public class AwesomeDialog extends DialogBase<AwesomeDialog> {

    /**
     * Created after super, so the button lands below the title and message that DialogBase has
     * already added to mRoot.
     */
    private final DialogButton mNeutral;

    public AwesomeDialog(Context context) {
        super(context);
        mNeutral = new DialogButton();
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(24);
        mRoot.addView(mNeutral.mButton, buttonParams);
    }

    public AwesomeDialog setNeutralButtonText(String text) {
        mNeutral.mButton.setText(text);
        return this;
    }

    /**
     * Takes a colour resource id, resolved through the context, not an ARGB value; the same holds
     * for the background setter.
     */
    public AwesomeDialog setNeutralButtonTextColor(int colorRes) {
        mNeutral.mButton.setTextColor(color(colorRes));
        return this;
    }

    public AwesomeDialog setNeutralButtonbackgroundColor(int colorRes) {
        mNeutral.mBackground.setColor(color(colorRes));
        return this;
    }

    public AwesomeDialog setNeutralButtonClick(ActionCallback callback) {
        mNeutral.mCallback = callback;
        return this;
    }
}
